/*
 * Holds the server rules as one ordered list, which the static initializer fills once when the
 * class loads, plus a fixed array of banned mod names. Each section is a header entry added by
 * sec, which carries only a title key. The header is followed by rows added by of, each with a
 * number label, a text key and an optional punishment key. A row is tied to its header only by its
 * position, so grouping requires walking RULES in order. The text fields are lang keys to be
 * translated, not display text.
 */
package oml.example.zwhelper.client;

import java.util.ArrayList;
import java.util.List;

/** Данные правил сервера. Тексты ссылаются на lang-ключи rule.*. */
public final class RulesData {
    private RulesData() {}

    /**
     * Every entry, header or row, carries its own category, so one category can span several
     * sections and filtering by category keeps each header with its rows.
     */
    public enum Category { BASIC, FINES, MAPARTS, BANNED }

    /**
     * Each entry has one of two shapes: a header, with only title set, or a row, with num and text
     * set and title null.
     */
    public static final class RuleEntry {
        public final Category category;
        /**
         * True for entries created by sec; check it before using num, text or punish, which are
         * null on headers.
         */
        public final boolean header;
        /**
         * A display label, not a sort key. It may be a section number such as 3.12., a bullet, a
         * dash, an asterisk or empty, and labels repeat across sections, as 1.1. does under
         * several headers.
         */
        public final String num;
        public final String title; // lang-ключ
        public final String text;  // lang-ключ
        /**
         * Lang key for the penalty, or null when the row states none. When present it shares the
         * row's number, as rule.t13 pairs with rule.p13.
         */
        public final String punish;

        /**
         * Private, so sec and of are the only sources of entries and the two shapes above always
         * hold.
         */
        private RuleEntry(Category cat, boolean header, String num, String title, String text, String punish) {
            this.category = cat;
            this.header = header;
            this.num = num;
            this.title = title;
            this.text = text;
            this.punish = punish;
        }
    }

    /**
     * Appends a header without starting a new list, so it must be called before the rows that
     * belong under it.
     */
    private static void sec(Category cat, String titleKey) {
        RULES.add(new RuleEntry(cat, true, null, titleKey, null, null));
    }

    /**
     * Appends a row after whatever entry was added last; that entry's section becomes the row's
     * section.
     */
    private static void of(Category cat, String num, String textKey, String punishKey) {
        RULES.add(new RuleEntry(cat, false, num, null, textKey, punishKey));
    }

    /**
     * Declared above the static block so that it is already initialised when the block runs,
     * because static initialisers run in textual order; below the block, RULES would still be null
     * inside sec and of. Key numbers rise by one per entry across the whole list, headers
     * included, so the entry whose key number is n sits at index n - 1: rule.h1 is at 0, rule.h7
     * at 6 and rule.t157 at 156.
     */
    public static final List<RuleEntry> RULES = new ArrayList<>();

    static {
        // The opening rows are labelled with a bullet and single letters, and none of them has a
        // punishment key.
        sec(Category.BASIC, "rule.h1");
        of(Category.BASIC, "•", "rule.t2", null);
        of(Category.BASIC, "Z.", "rule.t3", null);
        of(Category.BASIC, "E.", "rule.t4", null);
        of(Category.BASIC, "R.", "rule.t5", null);
        of(Category.BASIC, "O.", "rule.t6", null);

        // In this section rows 1.1. to 1.5. have no punishment key, and every row from 1.6. on has
        // one.
        sec(Category.BASIC, "rule.h7");
        of(Category.BASIC, "1.1.", "rule.t8", null);
        of(Category.BASIC, "1.2.", "rule.t9", null);
        of(Category.BASIC, "1.3.", "rule.t10", null);
        of(Category.BASIC, "1.4.", "rule.t11", null);
        of(Category.BASIC, "1.5.", "rule.t12", null);
        of(Category.BASIC, "1.6.", "rule.t13", "rule.p13");
        of(Category.BASIC, "1.7.", "rule.t14", "rule.p14");
        of(Category.BASIC, "1.8.", "rule.t15", "rule.p15");
        of(Category.BASIC, "1.9.", "rule.t16", "rule.p16");
        of(Category.BASIC, "1.10.", "rule.t17", "rule.p17");
        of(Category.BASIC, "1.11.", "rule.t18", "rule.p18");
        of(Category.BASIC, "1.12.", "rule.t19", "rule.p19");
        of(Category.BASIC, "1.13.", "rule.t20", "rule.p20");

        sec(Category.BASIC, "rule.h21");
        of(Category.BASIC, "2.1.", "rule.t22", "rule.p22");
        of(Category.BASIC, "2.2.", "rule.t23", "rule.p23");
        of(Category.BASIC, "2.3.", "rule.t24", "rule.p24");
        of(Category.BASIC, "2.4.", "rule.t25", "rule.p25");
        of(Category.BASIC, "2.5.", "rule.t26", "rule.p26");
        of(Category.BASIC, "2.6.", "rule.t27", "rule.p27");
        of(Category.BASIC, "2.7.", "rule.t28", "rule.p28");
        of(Category.BASIC, "2.8.", "rule.t29", "rule.p29");
        of(Category.BASIC, "2.9.", "rule.t30", "rule.p30");
        of(Category.BASIC, "2.10.", "rule.t31", "rule.p31");
        of(Category.BASIC, "2.11.", "rule.t32", "rule.p32");
        of(Category.BASIC, "2.12.", "rule.t33", "rule.p33");

        // Rows 3.9. and 3.15. are the only ones in this section without a punishment key.
        sec(Category.BASIC, "rule.h34");
        of(Category.BASIC, "3.1.", "rule.t35", "rule.p35");
        of(Category.BASIC, "3.2.", "rule.t36", "rule.p36");
        of(Category.BASIC, "3.3.", "rule.t37", "rule.p37");
        of(Category.BASIC, "3.4.", "rule.t38", "rule.p38");
        of(Category.BASIC, "3.5.", "rule.t39", "rule.p39");
        of(Category.BASIC, "3.6.", "rule.t40", "rule.p40");
        of(Category.BASIC, "3.7.", "rule.t41", "rule.p41");
        of(Category.BASIC, "3.8.", "rule.t42", "rule.p42");
        of(Category.BASIC, "3.9.", "rule.t43", null);
        of(Category.BASIC, "3.10.", "rule.t44", "rule.p44");
        of(Category.BASIC, "3.11.", "rule.t45", "rule.p45");
        of(Category.BASIC, "3.12.", "rule.t46", "rule.p46");
        of(Category.BASIC, "3.13.", "rule.t47", "rule.p47");
        of(Category.BASIC, "3.14.", "rule.t48", "rule.p48");
        of(Category.BASIC, "3.15.", "rule.t49", null);
        of(Category.BASIC, "3.16.", "rule.t50", "rule.p50");
        of(Category.BASIC, "3.17.", "rule.t51", "rule.p51");
        of(Category.BASIC, "3.18.", "rule.t52", "rule.p52");
        of(Category.BASIC, "3.19.", "rule.t53", "rule.p53");
        of(Category.BASIC, "3.20.", "rule.t54", "rule.p54");
        of(Category.BASIC, "3.21.", "rule.t55", "rule.p55");
        of(Category.BASIC, "3.22.", "rule.t56", "rule.p56");
        of(Category.BASIC, "3.23.", "rule.t57", "rule.p57");
        of(Category.BASIC, "3.24.", "rule.t58", "rule.p58");

        // Rows may lack a punishment key, as 4.1. does here and 5.4. does in the next section.
        sec(Category.BASIC, "rule.h59");
        of(Category.BASIC, "4.1.", "rule.t60", null);
        of(Category.BASIC, "4.2.", "rule.t61", "rule.p61");

        sec(Category.BASIC, "rule.h62");
        of(Category.BASIC, "5.1.", "rule.t63", "rule.p63");
        of(Category.BASIC, "5.2.", "rule.t64", "rule.p64");
        of(Category.BASIC, "5.3.", "rule.t65", "rule.p65");
        of(Category.BASIC, "5.4.", "rule.t66", null);
        of(Category.BASIC, "5.5.", "rule.t67", "rule.p67");
        of(Category.BASIC, "5.6.", "rule.t68", "rule.p68");
        of(Category.BASIC, "5.7.", "rule.t69", "rule.p69");
        of(Category.BASIC, "5.8.", "rule.t70", "rule.p70");
        of(Category.BASIC, "5.9.", "rule.t71", "rule.p71");
        of(Category.BASIC, "5.10.", "rule.t72", "rule.p72");
        of(Category.BASIC, "5.11.", "rule.t73", "rule.p73");

        // Numbering restarts at a plain 1. and runs to 32., and none of these rows has a
        // punishment key.
        sec(Category.BASIC, "rule.h74");
        of(Category.BASIC, "1.", "rule.t75", null);
        of(Category.BASIC, "2.", "rule.t76", null);
        of(Category.BASIC, "3.", "rule.t77", null);
        of(Category.BASIC, "4.", "rule.t78", null);
        of(Category.BASIC, "5.", "rule.t79", null);
        of(Category.BASIC, "6.", "rule.t80", null);
        of(Category.BASIC, "7.", "rule.t81", null);
        of(Category.BASIC, "8.", "rule.t82", null);
        of(Category.BASIC, "9.", "rule.t83", null);
        of(Category.BASIC, "10.", "rule.t84", null);
        of(Category.BASIC, "11.", "rule.t85", null);
        of(Category.BASIC, "12.", "rule.t86", null);
        of(Category.BASIC, "13.", "rule.t87", null);
        of(Category.BASIC, "14.", "rule.t88", null);
        of(Category.BASIC, "15.", "rule.t89", null);
        of(Category.BASIC, "16.", "rule.t90", null);
        of(Category.BASIC, "17.", "rule.t91", null);
        of(Category.BASIC, "18.", "rule.t92", null);
        of(Category.BASIC, "19.", "rule.t93", null);
        of(Category.BASIC, "20.", "rule.t94", null);
        of(Category.BASIC, "21.", "rule.t95", null);
        of(Category.BASIC, "22.", "rule.t96", null);
        of(Category.BASIC, "23.", "rule.t97", null);
        of(Category.BASIC, "24.", "rule.t98", null);
        of(Category.BASIC, "25.", "rule.t99", null);
        of(Category.BASIC, "26.", "rule.t100", null);
        of(Category.BASIC, "27.", "rule.t101", null);
        of(Category.BASIC, "28.", "rule.t102", null);
        of(Category.BASIC, "29.", "rule.t103", null);
        of(Category.BASIC, "30.", "rule.t104", null);
        of(Category.BASIC, "31.", "rule.t105", null);
        of(Category.BASIC, "32.", "rule.t106", null);

        // The single row here has an empty label, so code that draws num must handle an empty
        // string.
        sec(Category.FINES, "rule.h107");
        of(Category.FINES, "", "rule.t108", null);

        sec(Category.FINES, "rule.h109");
        of(Category.FINES, "1.1.", "rule.t110", "rule.p110");
        of(Category.FINES, "1.2.", "rule.t111", "rule.p111");
        of(Category.FINES, "1.3.", "rule.t112", "rule.p112");
        of(Category.FINES, "1.4.", "rule.t113", "rule.p113");
        of(Category.FINES, "1.5.", "rule.t114", "rule.p114");
        of(Category.FINES, "1.6.", "rule.t115", "rule.p115");

        sec(Category.FINES, "rule.h116");
        of(Category.FINES, "2.1.", "rule.t117", null);
        of(Category.FINES, "2.2.", "rule.t118", "rule.p118");
        of(Category.FINES, "2.3.", "rule.t119", "rule.p119");

        sec(Category.FINES, "rule.h120");
        of(Category.FINES, "3.1.", "rule.t121", "rule.p121");
        of(Category.FINES, "3.2.", "rule.t122", "rule.p122");
        of(Category.FINES, "3.3.", "rule.t123", "rule.p123");
        of(Category.FINES, "3.4.", "rule.t124", "rule.p124");
        of(Category.FINES, "3.5.", "rule.t125", "rule.p125");
        of(Category.FINES, "3.6.", "rule.t126", "rule.p126");
        of(Category.FINES, "3.7.", "rule.t127", "rule.p127");
        of(Category.FINES, "3.8.", "rule.t128", "rule.p128");
        of(Category.FINES, "3.9.", "rule.t129", "rule.p129");
        of(Category.FINES, "3.10.", "rule.t130", "rule.p130");
        of(Category.FINES, "3.11.", "rule.t131", "rule.p131");
        of(Category.FINES, "3.12.", "rule.t132", "rule.p132");

        // This header is followed directly by another header, so a section may have no rows at
        // all.
        sec(Category.MAPARTS, "rule.h133");

        sec(Category.MAPARTS, "rule.h134");
        of(Category.MAPARTS, "1.1.", "rule.t135", "rule.p135");
        of(Category.MAPARTS, "1.2.", "rule.t136", "rule.p136");
        of(Category.MAPARTS, "1.3.", "rule.t137", "rule.p137");
        of(Category.MAPARTS, "1.4.", "rule.t138", "rule.p138");
        of(Category.MAPARTS, "1.5.", "rule.t139", "rule.p139");

        sec(Category.MAPARTS, "rule.h140");
        of(Category.MAPARTS, "•", "rule.t141", null);

        // Only the first row here has a number and a punishment key; the rest are dash-labelled
        // items, ending with an asterisk note.
        sec(Category.BANNED, "rule.h142");
        of(Category.BANNED, "5.1.", "rule.t143", "rule.p143");
        of(Category.BANNED, "—", "rule.t144", null);
        of(Category.BANNED, "—", "rule.t145", null);
        of(Category.BANNED, "—", "rule.t146", null);
        of(Category.BANNED, "—", "rule.t147", null);
        of(Category.BANNED, "—", "rule.t148", null);
        of(Category.BANNED, "—", "rule.t149", null);
        of(Category.BANNED, "—", "rule.t150", null);
        of(Category.BANNED, "—", "rule.t151", null);
        of(Category.BANNED, "—", "rule.t152", null);
        of(Category.BANNED, "—", "rule.t153", null);
        of(Category.BANNED, "—", "rule.t154", null);
        of(Category.BANNED, "—", "rule.t155", null);
        of(Category.BANNED, "—", "rule.t156", null);
        of(Category.BANNED, "*", "rule.t157", null);
    }

    /** Запрещённые моды списком. */
    public static final String[] BANNED_MODS_LIST = {
            "Wurst", "Meteor", "Inertia", "Impact", "Aristois", "X-Ray", "DiamondGen",
            "Auto Clicker", "AutoAttack", "Auto Mine", "Auto Fish",
            "Baritone", "Librarian Trade Finder", "SeedCracker", "SeedMapper", "Tweakeroo",
            "Client Tweaks", "ChestESP", "Litematica Printer", "FastBreak",
            "Accurate Block Placement", "Autototem", "Elytra Swap", "InventoryTotem",
            "Health Indicators", "Neat", "TslatEntityStatus", "MobHealthBar", "Damage Indicators",
            "Freecam", "Camera Utils", "Modify Camera Collision", "Camera Tweaks", "CMDCam",
            "ChunkAnimator", "Marlow's Crystal Optimizer", "Hero's Anchor Optimizer", "BetterPvP",
            "CleanCut", "No Fog", "Lava Clear", "InvMove", "Wall-Jump", "Accessible Step",
            "Mouse Wheelie", "Inventory Profiles Next", "BedrockMiner", "Client Vein Miner",
            "Trajectory Preview",
    };
}
