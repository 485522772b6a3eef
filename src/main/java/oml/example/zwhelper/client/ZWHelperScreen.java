/*
 * Draws a client-side helper screen: a sidebar of tabs (news, rules, commands, mods, info, stuff,
 * plus a history page opened from info) next to a content panel, most of it drawn by hand each
 * frame rather than built from widgets. init works out the layout and builds the real widgets for
 * the current state: the welcome page, a tutorial step, or the active tab's search boxes, filter
 * buttons and command rows. It is called again after most state changes. extractRenderState then
 * animates the sidebar, moves those widgets into place and calls one render method for the active
 * tab, and each of those methods sets maxScrollY for the shared smooth scroll, scrollbar and
 * back-to-top button. Hand-drawn controls count a click only when mouseDown is true in this frame
 * and wasMousePressed, saved at the end of the previous frame, is false; news text goes through a
 * small markdown parser and a word-wrapping layout.
 */
package oml.example.zwhelper.client;

import java.io.File;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.gui.screens.ConfirmLinkScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import net.minecraft.util.Util;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

import ru.kelcuprum.alinlib.gui.components.builder.button.ButtonBuilder;
import ru.kelcuprum.alinlib.gui.components.buttons.Button;

/**
 * Static fields keep the active tab, sidebar expansion, the one-time icon request and the logo
 * click counter across instances, so a newly opened screen resumes them; all other state starts
 * fresh with each instance.
 */
public class ZWHelperScreen extends Screen {
    /**
     * Tab id compared against the ids in MenuConfig.tabOrder and against the switch cases in
     * rendering; "news" is also the default branch there, so an id with no case of its own draws
     * the news list.
     */
    private static String activeTab = "news";

    /**
     * Layout sizes computed in init from the window size and the MenuConfig scale factors; every
     * fill, text position and hit test derives its coordinates from these, so init must run before
     * the first frame.
     */
    private int sidebarW;
    private int panelW, panelH;
    private int gap;

    /**
     * Top-left corner of the whole block, sidebar plus gap plus panel, centred in the window.
     */
    private int left, top;
    /**
     * Left edge of the content panel, always left + sidebarW + gap once init has run.
     */
    private int panelX;

    /**
     * Fixed heights in GUI pixels: the panel title bar, one card in the mods, commands and info
     * lists, the space between cards, and the vertical step between wrapped text lines.
     */
    private static final int TITLE_H = 26;
    private static final int CARD_H = 44;
    private static final int CARD_GAP = 6;
    private static final int LINE_H = 11;

    /**
     * Colours are ARGB ints with alpha in the top byte, as the fill and text calls expect; the
     * low-alpha ones such as C_CARD and C_BORDER tint whatever is drawn below them.
     */
    private static final int C_SIDEBAR    = 0xF0121417;
    private static final int C_PANEL      = 0xE00E0F12;
    private static final int C_TITLEBAR   = 0xF01A1C20;
    private static final int C_CARD       = 0x55000000;
    private static final int C_GREEN      = 0xFF4DDB6E;
    private static final int C_RED        = 0xFFE0796B;
    private static final int C_SUB        = 0xFF9A9A9A;
    private static final int C_BORDER     = 0x33FFFFFF;
    private static final int C_WHITE      = 0xFFFFFFFF;
    private static final int C_ACTIVE_DARK = 0x60000000;

    private static final boolean USE_CUSTOM_FONT = false;
    private static final Identifier FONT = Identifier.fromNamespaceAndPath("zwhelper", "main");
    /**
     * Logo texture, drawn at LOGO_SIZE in the sidebar corner and at 64 pixels on the welcome page.
     */
    private static final Identifier LOGO = Identifier.fromNamespaceAndPath("zwhelper", "textures/gui/logo.png");

    private static final int LOGO_SIZE = 22;
    /**
     * Payload of the copy-address info card; handleLink puts it on the clipboard.
     */
    private static final String SERVER_IP = "mc.server.example";

    /**
     * Each tag carries a translation key, shown as the badge tooltip, and an ARGB colour used for
     * the badge frame and glyph and, for a card's first tag, its left stripe.
     */
    public enum ModTag {
        MANDATORY("mod.tag.mandatory", 0xFFE0796B),
        RECOMMENDED("mod.tag.recommended", 0xFFE8D374),
        COSMETIC("mod.tag.cosmetic", 0xFFD874E8);

        final String label; final int color;
        ModTag(String label, int color) { this.label = label; this.color = color; }
    }
    /**
     * One mod card. slug is both the Modrinth project id passed to ModrinthApi.fetchProject and
     * the tail of the page URL a click opens; modId is checked with FabricLoader to add the
     * installed suffix; icon and iconSize are filled in later by the fetch callback, so rendering
     * checks both before drawing.
     */
    private static class ModCard {
        final String slug;
        final String modId;
        Identifier icon;
        int iconSize;
        String title; String description; final java.util.List<ModTag> tags;
        ModCard(String slug, String modId, String title, String description, java.util.List<ModTag> tags) {
            this.slug = slug; this.modId = modId; this.title = title; this.description = description; this.tags = tags;
        }
    }
    /**
     * List row that is either a section header (title is a translation key, card null) or a mod
     * card (title null); isHeader tells renderMods which field to read.
     */
    private static class ModEntry {
        final boolean isHeader; final String title; final ModCard card;
        ModEntry(String title) { this.isHeader = true; this.title = title; this.card = null; }
        ModEntry(ModCard card) { this.isHeader = false; this.title = null; this.card = card; }
    }
    /**
     * List.of turns the varargs into an immutable tag list. Tag order matters: the first tag
     * colours the card stripe, and badges are placed from the last tag leftwards, so on screen
     * they read left to right in list order.
     */
    private static ModCard mod(String slug, String modId, String title, String description, ModTag... tags) {
        return new ModCard(slug, modId, title, description, java.util.List.of(tags));
    }

    /**
     * Shared by all instances; the async icon callbacks write into these card objects. Headers
     * come before the cards they introduce, and renderMods shows a header only if at least one
     * card after it, up to the next header, passes the active filter and search.
     */
    private static final java.util.List<ModEntry> MOD_ENTRIES = java.util.List.of(
        new ModEntry("mods.header.mandatory"),
        new ModEntry(mod("plasmo-voice", "plasmovoice", "PlasmoVoice", "mods.desc.plasmovoice", ModTag.MANDATORY)),
        new ModEntry(mod("emotecraft", "emotecraft", "EmoteCraft", "mods.desc.emotecraft", ModTag.MANDATORY)),
        new ModEntry(mod("fabric-api", "fabric", "Fabric-API", "mods.desc.fabricapi", ModTag.MANDATORY)),
        new ModEntry("mods.header.recommended"),
        new ModEntry(mod("sodium", "sodium", "Sodium", "mods.desc.sodium", ModTag.RECOMMENDED)),
        new ModEntry(mod("entitytexturefeatures", "entity_texture_features", "[ETF] Entity Texture Features", "mods.desc.etf", ModTag.COSMETIC)),
        new ModEntry(mod("entity-model-features", "entity_model_features", "[EMF] Entity Model Features", "mods.desc.emf", ModTag.COSMETIC)),
        new ModEntry(mod("cit-resewn-continuation", "citresewn", "CIT Resewn", "mods.desc.citresewn", ModTag.COSMETIC)),
        new ModEntry(mod("replaymod", "replaymod", "ReplayMod", "mods.desc.replaymod", ModTag.RECOMMENDED)),
        new ModEntry(mod("remove-reloading-screen", "removereloadingscreen", "Remove Reloading Screen", "mods.desc.removereloading", ModTag.COSMETIC)),
            new ModEntry(mod("clickthrough", "clickthrough", "ClickThrough Plus", "mods.desc.clickthrough", ModTag.RECOMMENDED)),
            new ModEntry(mod("map-tooltip", "maptooltip", "Map Tooltip", "mods.desc.maptooltip", ModTag.RECOMMENDED)),
            new ModEntry(mod("allow-portal-guis", "allowportalgui", "Allow Portal GUIs", "mods.desc.allowportalgui", ModTag.RECOMMENDED)),
            new ModEntry(mod("streamotes", "streamotes", "Streamotes", "mods.desc.streamotes", ModTag.COSMETIC))
    );

    /**
     * labelKey is the action text drawn in the bottom-right corner of an info card; for
     * OPEN_HISTORY renderInfo shows "info.read" instead.
     */
    private enum LinkAction { OPEN("menu.zwhelper.open_link"), COPY_IP("menu.zwhelper.copy_ip"), OPEN_HISTORY("menu.zwhelper.open_link"), OPEN_FEEDBACK("menu.zwhelper.open_link"); final String labelKey; LinkAction(String labelKey) { this.labelKey = labelKey; } }
    /**
     * payload is read only by the OPEN action (as a URL) and the COPY_IP action (as clipboard
     * text); title and desc are translation keys.
     */
    private static class LinkCard {
        final String title, payload, desc; final LinkAction action;
        LinkCard(String title, String payload, String desc, LinkAction action) { this.title = title; this.payload = payload; this.desc = desc; this.action = action; }
        static LinkCard open(String title, String url, String desc) { return new LinkCard(title, url, desc, LinkAction.OPEN); }
        static LinkCard copyIp(String title, String ip, String desc) { return new LinkCard(title, ip, desc, LinkAction.COPY_IP); }
    }
    /**
     * Cards are drawn top to bottom in this order, each CARD_H high with CARD_GAP between them.
     */
    private static final java.util.List<LinkCard> LINKS = java.util.List.of(
        LinkCard.copyIp("info.copyip.title", SERVER_IP, "info.copyip.desc"),
        LinkCard.open("info.wiki.title", "https://wiki.server.example", "info.wiki.desc"),
        LinkCard.open("info.rules.title", "https://wiki.server.example/rules", "info.rules.desc"),
        new LinkCard("info.history.title", "", "info.history.desc", LinkAction.OPEN_HISTORY),
        LinkCard.open("info.discord.title", "https://discord.gg/INVITE_CODE", "info.discord.desc"),
        LinkCard.open("info.shop.title", "https://shop.server.example", "info.shop.desc"),
        new LinkCard("info.feedback.title", "", "info.feedback.desc", LinkAction.OPEN_FEEDBACK)
    );

    /**
     * A null category means no filtering. init and renderRules index values()[i] for i from 0 to
     * 4, so declaration order is the left-to-right order of the five filter buttons.
     */
    private enum RuleFilter { ALL("rules.filter.all", null), BASIC("rules.filter.basic", RulesData.Category.BASIC), FINES("rules.filter.fines", RulesData.Category.FINES), MAPARTS("rules.filter.maparts", RulesData.Category.MAPARTS), BANNED("rules.filter.banned", RulesData.Category.BANNED); final String title; final RulesData.Category category; RuleFilter(String title, RulesData.Category category) { this.title = title; this.category = category; } }
    /**
     * Same scheme as RuleFilter with four buttons; a null tag shows every card.
     */
    private enum ModFilter { ALL("mods.filter.all", null), MANDATORY("mods.filter.mandatory", ModTag.MANDATORY), RECOMMENDED("mods.filter.recommended", ModTag.RECOMMENDED), COSMETIC("mods.filter.cosmetic", ModTag.COSMETIC); final String title; final ModTag tag; ModFilter(String title, ModTag tag) { this.title = title; this.tag = tag; } }
    /**
     * cat is compared with each news item's category string; items with no category are hidden by
     * every filter except ALL, whose cat is null.
     */
    private enum NewsFilter { ALL("news.filter.all", null), NEWS("news.filter.news", "news"), KINGDOM("news.filter.kingdom", "kingdom"), PRESS("news.filter.press", "press"), EVENTS("news.filter.events", "events"); final String title; final String cat; NewsFilter(String title, String cat) { this.title = title; this.cat = cat; } }

    /**
     * Filters belong to the instance, so each newly opened screen starts on ALL.
     */
    private RuleFilter currentRuleFilter = RuleFilter.ALL;
    private ModFilter currentModFilter = ModFilter.ALL;
    private NewsFilter currentNewsFilter = NewsFilter.ALL;
    /**
     * Target state of the news filter drawer; newsDrawerAnim eases toward 1 or 0 to match it.
     */
    private boolean isNewsFilterExpanded = false;

    /**
     * Lower-cased text of the rules or mods search box; each filter lower-cases its own text
     * before testing contains, so matching ignores case.
     */
    private String query = "";
    private EditBox search;
    private EditBox modsSearch;
    private EditBox commandInput;
    /**
     * Mode stored with the next command the user adds: true means the command is only put into the
     * chat box when run, not sent.
     */
    private boolean addChatOnly = false;
    /**
     * Static, so the icon fetches in the constructor start only for the first instance created
     * while the class is loaded.
     */
    private static boolean modsRequested = false;
    /**
     * Time and count of recent logo clicks, kept static so they survive a rebuild of the screen.
     */
    private static long lastLogoClick = 0;
    private static int logoClicks = 0;
    /**
     * Built-in commands. A command's index here plus one selects its description key, so /help
     * uses "menu.zwhelper.commands.1.desc".
     */
    private static final String[] COMMANDS = {"/help", "/streak", "/hub"};
    /**
     * Commands in display order, favourites first; rebuilt each time init runs with the commands
     * tab active.
     */
    private final java.util.List<String> orderedCommands = new java.util.ArrayList<>();
    /**
     * Per-command widget row in the order init adds them: star, run, copy, delete. renderCommands
     * reads them by those indexes.
     */
    private final Map<String, java.util.List<Button>> commandButtons = new HashMap<>();
    private final long openTime = System.currentTimeMillis();
    /**
     * mouseDown as it was at the end of the previous frame; a hand-drawn control fires only on the
     * frame where mouseDown is true and this is false, so holding the button clicks once.
     */
    private boolean wasMousePressed = false;
    /**
     * mouseDown is set in mouseClicked and cleared in mouseReleased or when another screen replaces
     * this one. Hand-drawn controls sample it once per frame.
     */
    private boolean mouseDown = false;
    /**
     * Clearing the flag also ends a scrollbar drag, because the next frame sees isMousePressed
     * false and resets isDraggingScrollbar.
     */
    @Override
    public boolean mouseReleased(net.minecraft.client.input.MouseButtonEvent event) { mouseDown = false; return super.mouseReleased(event); }

    /**
     * Command card currently under the mouse and the time the hover started; renderCommands uses
     * the elapsed time to slide in the delete button.
     */
    private String hoverCommand = null;
    private long hoverCommandStart = 0;
    /**
     * Set by buildRuleLines when nothing matched; renderRules then centres the message and
     * disables scrolling.
     */
    private boolean rulesShowEmpty = false;
    /**
     * Tab ids from MenuConfig.tabOrder minus hidden ones. The first three sit in fixed sidebar
     * slots; the rest appear only while the sidebar is expanded.
     */
    private final java.util.List<String> visibleTabs = new java.util.ArrayList<>();
    private final Map<String, Button> tabButtons = new HashMap<>();
    /**
     * Toggle for the hidden tabs, built on every init but added as a widget only when more than
     * three tabs are visible.
     */
    private Button btnMore;

    /**
     * Static expansion state, so the sidebar stays open or closed across rebuilds and reopening;
     * expandAnim runs from 0 to 1, easing 20% of the remaining distance per frame.
     */
    private static boolean isExpanded = false;
    private static float expandAnim = 0f;
    /**
     * Opacity of the back-to-top button, 0 to 1, eased the same way.
     */
    private float scrollTopAlpha = 0f;
    /**
     * Tutorial page from 0 to 7; reset only by creating a new instance.
     */
    private int tutorialStep = 0;
    /**
     * True while the scrollbar thumb is held; then scrollY follows the mouse directly instead of
     * easing.
     */
    private boolean isDraggingScrollbar = false;

    /**
     * The first instance requests project data for every mod card. The callback may run later,
     * possibly after this screen is gone; it stores the icon and its size on the shared card, and
     * only when an icon arrived, so a failed request leaves the paper fallback in place.
     */
    public ZWHelperScreen() {
        super(Component.translatable("menu.zwhelper.title"));
        if (modsRequested) return;
        modsRequested = true;
        for (ModEntry e : MOD_ENTRIES) {
            if (!e.isHeader && e.card != null) {
                ModrinthApi.fetchProject(e.card.slug, (t, d, icon, size) -> {
                    if (icon != null) { e.card.icon = icon; e.card.iconSize = size; }
                });
            }
        }
    }

    /**
     * Returns t unchanged, so every title passed through it is drawn in the screen's normal font.
     */
    private Component font(Component t) {
        return t;
    }

    /**
     * List top for tabs without their own row of controls above the list.
     */
    private int contentTop() { return top + TITLE_H + 10; }

    /**
     * Has to match the listTop each tab renderer uses, because the scrollbar maps thumb positions
     * onto that range. Rules and mods reserve 48 pixels below the title bar: filter buttons at +6
     * to +22 and the search box at +26 to +42; commands reserve 28 for the input row, and the
     * stuff sub-views with a search or amount box do the same.
     */
    private int getListTop() {
        if (activeTab.equals("rules") || activeTab.equals("mods")) {
            return top + TITLE_H + 48;
        } else if (activeTab.equals("commands")) {
            return top + TITLE_H + 28;
        } else if (activeTab.equals("news")) {
            return top + TITLE_H + 10;
        } else if (activeTab.equals("stuff")) {
            return top + TITLE_H + (stuffView.equals("main") ? 10 : 28);
        }
        return contentTop();
    }

    /**
     * The wheel, the track and the back-to-top button move targetScrollY; each frame scrollY eases
     * 30% toward it; each tab renderer sets maxScrollY from its content height after drawing.
     */
    private double scrollY = 0.0;
    private double targetScrollY = 0.0;
    private double maxScrollY = 0.0;

    /**
     * Stuff tab sub-view, one of "main", "item_search" or "stack_calc"; it selects both the
     * widgets built in init and the drawing in renderStuff.
     */
    private String stuffView = "main";
    private String stuffQuery = "";
    private EditBox stuffSearchBox;
    /**
     * Registry items offered in the search grid, built on the first search frame of this instance
     * and then reused.
     */
    private java.util.List<Item> cachedItems = null;
    /**
     * Item waiting for confirmation in the popup; while set, the grid ignores further clicks.
     */
    private Item selectedConfirmItem = null;
    private EditBox calcInput;
    /**
     * Text shown under the stack calculator, rewritten by calculateStacks on every edit of the
     * amount box.
     */
    private String calcResult = "";

    private void playClick() {
        Minecraft.getInstance().getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0F));
    }

    /**
     * Setting both values jumps to the top at once instead of animating back.
     */
    private void resetScroll() {
        scrollY = 0;
        targetScrollY = 0;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        if (expandedImage != null) {
            // 0.15 per wheel unit, clamped to 1x to 5x; two units up from 1.0 give 1.3.
            imageZoom = Mth.clamp(imageZoom + (float)verticalAmount * 0.15f, 1.0f, 5.0f);
            return true;
        }
        // 35 pixels per wheel unit; scrolling down (negative amount) raises the offset. The clamp
        // uses maxScrollY from the last drawn frame.
        targetScrollY -= verticalAmount * 35;
        targetScrollY = Mth.clamp(targetScrollY, 0, maxScrollY);
        return super.mouseScrolled(mouseX, mouseY, horizontalAmount, verticalAmount);
    }

    @Override
    public boolean mouseClicked(net.minecraft.client.input.MouseButtonEvent event, boolean doubleClick) {
        mouseDown = true;
        var kids = children();
        // Walks the children from the last added to the first, so a widget added later gets the
        // press before anything added earlier; the first one to accept it becomes focused and
        // dragging and ends the search.
        for (int i = kids.size() - 1; i >= 0; i--) {
            GuiEventListener child = kids.get(i);
            if (child.mouseClicked(event, doubleClick)) { setFocused(child); setDragging(true); return true; }
        }
        return super.mouseClicked(event, doubleClick);
    }

    /**
     * Default commands not hidden in the config come first, then custom commands in config order;
     * a custom entry already present in the list is skipped, so no command appears twice.
     */
    private java.util.List<String> allCommands() {
        java.util.List<String> all = new java.util.ArrayList<>();
        for (String c : COMMANDS) if (!MenuConfig.get().isHidden(c)) all.add(c);
        for (String c : MenuConfig.get().customCommands) if (!all.contains(c)) all.add(c);
        return all;
    }

    /**
     * Two passes over the same list: favourites first, then the rest, each group keeping its order
     * from allCommands. With /help, /hub and a favourite /spawn the result is /spawn, /help, /hub.
     */
    private void rebuildCommands() {
        orderedCommands.clear();
        java.util.List<String> all = allCommands();
        for (String c : all) if (MenuConfig.get().isFavorite(c)) orderedCommands.add(c);
        for (String c : all) if (!MenuConfig.get().isFavorite(c)) orderedCommands.add(c);
    }

    /**
     * Returns -1 for custom commands, which renderCommands then draws without a description line.
     */
    private static int indexOfCommand(String c) {
        for (int i = 0; i < COMMANDS.length; i++) if (COMMANDS[i].equals(c)) return i;
        return -1;
    }

    /**
     * Sidebar icon per tab id; any id without its own case gets paper.
     */
    private Item getTabIcon(String tabId) {
        return switch (tabId) {
            case "news" -> Items.WRITABLE_BOOK;
            case "rules" -> Items.BOOK;
            case "commands" -> Items.COMMAND_BLOCK;
            case "mods" -> Items.CHEST;
            case "info" -> Items.PAPER;
            case "stuff" -> Items.AMETHYST_SHARD;
            default -> Items.PAPER;
        };
    }

    /**
     * Bounds are inclusive on all four edges, so the hit area is w + 1 by h + 1 pixels.
     */
    private boolean isHover(int mouseX, int mouseY, int x, int y, int w, int h) {
        return mouseX >= x && mouseX <= x + w && mouseY >= y && mouseY <= y + h;
    }

    /**
     * Splits an item count into stacks of 64 and a remainder, choosing the message key by which
     * parts are zero: 130 gives 2 stacks and 2, 128 gives just 2 stacks, and 10 gives just 10
     * pieces. Blank input clears the result.
     */
    private void calculateStacks(String text) {
        if (text == null || text.trim().isEmpty()) {
            calcResult = "";
            return;
        }
        try {
            long count = Long.parseLong(text.trim());
            // Negative counts get their own message instead of a split.
            if (count < 0) calcResult = I18n.get("stuff.calc.negative");
            else {
                long stacks = count / 64;
                long items = count % 64;
                if (stacks == 0) calcResult = I18n.get("stuff.calc.pcs", items);
                else if (items == 0) calcResult = I18n.get("stuff.calc.stacks", stacks);
                else calcResult = I18n.get("stuff.calc.stacks_and_pcs", stacks, items);
            }
        } catch (NumberFormatException e) {
            // Reached for anything Long.parseLong rejects, such as letters, a decimal point or a
            // value beyond the long range.
            calcResult = I18n.get("stuff.calc.invalid");
        }
    }

    @Override
    protected void init() {
        // Without this each call to init would stack another copy of every widget on top of the
        // old ones.
        clearWidgets();
        this.gap = 8;
        int maxW = this.width - 20;
        int maxH = this.height - 20;
        // Panel width is two thirds of the window, clamped to 420..600, scaled by the config, then
        // kept within the window. At 854x480 and scale 1.0: totalW 564, sidebarW 118, panelW 438,
        // panelH 384, left 145, top 48, panelX 271.
        int totalW = Mth.clamp(Math.round(this.width * 0.66f), 420, 600);
        totalW = Math.round(totalW * MenuConfig.get().uiScaleW);
        totalW = Mth.clamp(totalW, 320, maxW);
        // Sidebar takes about a fifth of the width, held between 104 and 132 pixels.
        this.sidebarW = Mth.clamp(Math.round(totalW * 0.21f), 104, 132);
        // The panel gets what the sidebar and gap leave, but never less than 120 pixels, even if
        // that pushes past the window edge.
        this.panelW = Math.max(120, Math.min(totalW - this.sidebarW - this.gap, maxW - this.sidebarW - this.gap));
        // Panel height is 80% of the window clamped to 280..420, then scaled and kept at least 220
        // and no more than 20 pixels short of the window height.
        this.panelH = Mth.clamp(Math.round(this.height * 0.80f), 280, 420);
        this.panelH = Math.round(this.panelH * MenuConfig.get().uiScaleH);
        this.panelH = Mth.clamp(this.panelH, 220, maxH);
        this.left = (this.width - totalW) / 2;
        this.top = (this.height - panelH) / 2;
        this.panelX = left + sidebarW + gap;

        // Until the welcome page is confirmed only its OK button exists, and the rest of init is
        // skipped.
        if (!MenuConfig.get().hasSeenWelcome) {
            ButtonBuilder okBtn = new ButtonBuilder(Component.translatable("welcome.ok"), p -> {
                // Saving first means the welcome page is not shown again; calling init then moves
                // on to the tutorial or the tabs.
                playClick(); MenuConfig.get().hasSeenWelcome = true; MenuConfig.get().save(); init();
            });
            int okW = Math.min(150, panelW - 40);
            okBtn.setPosition(this.width / 2 - okW / 2, top + panelH - 30);
            okBtn.setSize(okW, 20);
            addRenderableWidget(okBtn.build());
            return;
        }

        // Tutorial stage: only skip and next buttons, centred on the window rather than laid out
        // beside the sidebar.
        if (!MenuConfig.get().hasSeenTutorial) {
            int maxSteps = 8;
            ButtonBuilder skipBtn = new ButtonBuilder(Component.translatable("tutorial.skip"), p -> {
                playClick(); MenuConfig.get().hasSeenTutorial = true; MenuConfig.get().save(); init();
            });
            int tutBtnW = Math.min(150, (panelW - 30) / 2);
            int tutBtnX = this.width / 2 - panelW / 2;
            skipBtn.setPosition(tutBtnX + 10, top + panelH - 30);
            skipBtn.setSize(tutBtnW, 20);
            addRenderableWidget(skipBtn.build());

            // On the last page (step 7 of 8) the next button reads "open" because pressing it
            // finishes the tutorial.
            String nextText = I18n.get(tutorialStep >= maxSteps - 1 ? "tutorial.open" : "tutorial.next");
            ButtonBuilder nextBtn = new ButtonBuilder(Component.literal(nextText), p -> {
                playClick(); tutorialStep++;
                // Reaching step 8 marks the tutorial seen and saves it; the following init then
                // builds the normal tab layout.
                if (tutorialStep >= maxSteps) { MenuConfig.get().hasSeenTutorial = true; MenuConfig.get().save(); }
                init();
            });
            nextBtn.setPosition(tutBtnX + panelW - 10 - tutBtnW, top + panelH - 30);
            nextBtn.setSize(tutBtnW, 20);
            addRenderableWidget(nextBtn.build());
            return;
        }

        // Rebuilt on each init so config changes to tab order or hidden tabs apply as soon as the
        // screen is rebuilt.
        visibleTabs.clear();
        for (String t : MenuConfig.get().tabOrder) {
            if (!MenuConfig.get().hiddenTabs.contains(t)) visibleTabs.add(t);
        }
        // "history" is kept even when it is not among visibleTabs, because the info tab opens it;
        // any other tab that has been hidden falls back to the first visible one. If no tab is
        // visible, activeTab stays as it is.
        if (!visibleTabs.contains(activeTab) && !activeTab.equals("history")) {
            if (!visibleTabs.isEmpty()) { activeTab = visibleTabs.get(0); resetScroll(); }
        }

        tabButtons.clear();
        // Tab buttons start off screen at y = -1000; extractRenderState sets their real y every
        // frame from the expand animation.
        for (String tabId : visibleTabs) {
            ButtonBuilder button = new ButtonBuilder(font(Component.translatable("menu.zwhelper." + tabId)), p -> {
                // A press on a tab past the first three is ignored while the sidebar is collapsed,
                // so a tab still visible during the closing animation cannot be chosen.
                int idx = visibleTabs.indexOf(tabId); if (idx >= 3 && !isExpanded) return; playClick(); activeTab = tabId; resetScroll(); init();
            });
            button.setPosition(left, -1000);
            button.setSize(sidebarW, 26);
            Button w = button.build();
            addRenderableWidget(w);
            tabButtons.put(tabId, w);
        }

        // Its y is placed here below the third slot and moved every frame as the hidden tabs slide
        // open.
        btnMore = (Button) new ButtonBuilder(font(Component.translatable(isExpanded ? "menu.more.expanded" : "menu.more.collapsed")), p -> {
            playClick(); isExpanded = !isExpanded;
        }).setPosition(left, top + TITLE_H + 18 + (3 * 30)).setSize(sidebarW, 26).build();
        // With three or fewer visible tabs the button is built but not added, so it is neither
        // drawn nor clickable.
        if (visibleTabs.size() > 3) { btnMore.visible = true; btnMore.active = true; addRenderableWidget(btnMore); }

        ButtonBuilder close = new ButtonBuilder(font(Component.translatable("menu.zwhelper.close")), p -> { playClick(); onClose(); });
        close.setPosition(left, top + panelH - 28);
        close.setSize(sidebarW, 24);
        addRenderableWidget(close.build());

        if (activeTab.equals("stuff")) {
            if (stuffView.equals("item_search")) {
                // The item search box is built empty each time init runs; its responder
                // lower-cases the text into stuffQuery and jumps back to the top of the grid.
                stuffSearchBox = new EditBox(font, panelX + 10, top + TITLE_H + 6, panelW - 60, 16, Component.translatable("menu.zwhelper.search"));
                stuffSearchBox.setHint(Component.translatable("stuff.search_item_placeholder"));
                stuffSearchBox.setResponder(s -> { stuffQuery = s.toLowerCase(); resetScroll(); });
                addRenderableWidget(stuffSearchBox);
                ButtonBuilder backBtn = new ButtonBuilder(font(Component.translatable("menu.zwhelper.back")), p -> {
                    playClick(); stuffView = "main"; init();
                });
                backBtn.setPosition(panelX + panelW - 46, top + TITLE_H + 6); backBtn.setSize(36, 16);
                addRenderableWidget(backBtn.build());
            } else if (stuffView.equals("stack_calc")) {
                calcInput = new EditBox(font, panelX + 10, top + TITLE_H + 6, panelW - 60, 16, Component.literal(""));
                calcInput.setHint(Component.translatable("stuff.amount_placeholder"));
                // Fifteen characters cannot exceed the long range, so only non-digit input reaches
                // the invalid message.
                calcInput.setMaxLength(15);
                // The calculator runs on every edit of the box, so the result follows the typed
                // amount.
                calcInput.setResponder(this::calculateStacks);
                addRenderableWidget(calcInput);
                ButtonBuilder backBtn = new ButtonBuilder(font(Component.translatable("menu.zwhelper.back")), p -> {
                    playClick(); stuffView = "main"; init();
                });
                backBtn.setPosition(panelX + panelW - 46, top + TITLE_H + 6); backBtn.setSize(36, 16);
                addRenderableWidget(backBtn.build());
            }
        } else if (activeTab.equals("mods")) {
            // As in rules, a new search box is built empty, so the search query is cleared.
            query = "";
            // Four filter buttons share the row minus 10-pixel margins and three 4-pixel gaps;
            // with panelW 438 each is 101 wide. renderMods draws the active outline with the same
            // formula.
            int filterW = (panelW - 20 - 12) / 4;
            for (int i = 0; i < 4; i++) {
                final ModFilter filter = ModFilter.values()[i];
                ButtonBuilder fb = new ButtonBuilder(Component.translatable(filter.title), p -> { playClick(); currentModFilter = filter; resetScroll(); init(); });
                fb.setPosition(panelX + 10 + i * (filterW + 4), top + TITLE_H + 6); fb.setSize(filterW, 16); addRenderableWidget(fb.build());
            }
            // Search box on the second row at +26, which is why mods and rules lists start at +48.
            modsSearch = new EditBox(font, panelX + 10, top + TITLE_H + 26, panelW - 20, 16, Component.translatable("menu.zwhelper.search"));
            modsSearch.setHint(Component.translatable("mods.search_placeholder"));
            modsSearch.setResponder(s -> { query = s.toLowerCase(); resetScroll(); });
            addRenderableWidget(modsSearch);
        } else if (activeTab.equals("commands")) {
            // Rows are rebuilt from the config so added, removed or re-starred commands appear
            // right after the init each of those buttons triggers.
            commandButtons.clear(); rebuildCommands();
            int addBtnW = 56, modeBtnW = 60;
            int btnGap = 4;
            // Width leaves room on the right for the 60-pixel mode button, the 56-pixel add button
            // and two 4-pixel gaps.
            commandInput = new EditBox(font, panelX + 10, top + TITLE_H + 6, panelW - 20 - addBtnW - modeBtnW - btnGap * 2, 16, Component.translatable("menu.zwhelper.add_command"));
            commandInput.setHint(Component.translatable("menu.zwhelper.add_command")); commandInput.setMaxLength(64); addRenderableWidget(commandInput);
            ButtonBuilder mode = new ButtonBuilder(font(Component.translatable(addChatOnly ? "menu.zwhelper.cmd_chat" : "menu.zwhelper.cmd_send")), p -> {
                playClick(); addChatOnly = !addChatOnly; init();
            });
            mode.setPosition(panelX + panelW - 10 - addBtnW - btnGap - modeBtnW, top + TITLE_H + 6); mode.setSize(modeBtnW, 16); addRenderableWidget(mode.build());
            ButtonBuilder add = new ButtonBuilder(font(Component.translatable("menu.zwhelper.add")), p -> { playClick(); addCustomCommand(); });
            add.setPosition(panelX + panelW - 10 - addBtnW, top + TITLE_H + 6); add.setSize(addBtnW, 16); addRenderableWidget(add.build());
            for (int i = 0; i < orderedCommands.size(); i++) {
                final String command = orderedCommands.get(i);
                java.util.List<Button> rowBtns = new java.util.ArrayList<>();
                // Star shows filled for favourites; toggling calls init so the order from
                // rebuildCommands and the star glyph are refreshed.
                ButtonBuilder star = new ButtonBuilder(Component.literal(MenuConfig.get().isFavorite(command) ? "★" : "☆"), p -> { playClick(); MenuConfig.get().toggleFavorite(command); init(); });
                // All row buttons start off screen; renderCommands moves them onto their card
                // every frame, or off screen again when the card leaves the list area.
                star.setPosition(-1000, -1000); star.setSize(18, 18);
                Button starBtn = star.build(); addRenderableWidget(starBtn); rowBtns.add(starBtn);
                ButtonBuilder run = new ButtonBuilder(font(Component.translatable("menu.zwhelper.run")), p -> { playClick(); runCommand(command); });
                run.setPosition(-1000, -1000); run.setSize(70, 16);
                Button runBtn = run.build(); addRenderableWidget(runBtn); rowBtns.add(runBtn);
                ButtonBuilder copy = new ButtonBuilder(font(Component.translatable("menu.zwhelper.copy")), p -> { playClick(); Minecraft.getInstance().keyboardHandler.setClipboard(command); });
                copy.setPosition(-1000, -1000); copy.setSize(70, 16);
                Button copyBtn = copy.build(); addRenderableWidget(copyBtn); rowBtns.add(copyBtn);
                // Removing a command rebuilds the whole screen so its row and widgets disappear.
                ButtonBuilder del = new ButtonBuilder(Component.literal("✕"), p -> { playClick(); MenuConfig.get().removeCommand(command); init(); });
                del.setPosition(-1000, -1000); del.setSize(18, 16);
                Button delBtn = del.build(); addRenderableWidget(delBtn); rowBtns.add(delBtn);
                commandButtons.put(command, rowBtns);
            }
        } else if (activeTab.equals("rules")) {
            // Five filter buttons: with panelW 438 each is (438 - 36) / 5 = 80 pixels; renderRules
            // uses the same width for the active outline.
            query = ""; int filterW = (panelW - 20 - 16) / 5;
            for (int i = 0; i < 5; i++) {
                final RuleFilter filter = RuleFilter.values()[i];
                ButtonBuilder fb = new ButtonBuilder(Component.translatable(filter.title), p -> { playClick(); currentRuleFilter = filter; resetScroll(); init(); });
                fb.setPosition(panelX + 10 + i * (filterW + 4), top + TITLE_H + 6); fb.setSize(filterW, 16); addRenderableWidget(fb.build());
            }
            search = new EditBox(font, panelX + 10, top + TITLE_H + 26, panelW - 20, 16, Component.translatable("menu.zwhelper.search"));
            search.setHint(Component.translatable("menu.zwhelper.search"));
            search.setResponder(s -> { query = s.toLowerCase(); resetScroll(); });
            addRenderableWidget(search);
        } else if (activeTab.equals("news")) {
            // Switching to news always starts with the filter drawer closed and its animation at
            // rest.
            isNewsFilterExpanded = false;
            newsDrawerAnim = 0f;
        }
    }

    /**
     * Every link goes through a confirmation screen. The URI is opened only when confirmed, but
     * the return to this screen runs in both cases, since the if covers only the first statement.
     */
    private void openLink(String url) {
        Minecraft mc = Minecraft.getInstance();
        mc.setScreenAndShow(new ConfirmLinkScreen(confirmed -> {
            if (confirmed) Util.getPlatform().openUri(URI.create(url)); mc.setScreenAndShow(this);
        }, url, true));
    }

    /**
     * OPEN shows the confirmation for payload, COPY_IP copies payload, OPEN_HISTORY switches to
     * the history page and rebuilds, and OPEN_FEEDBACK opens a screen that is given this one as
     * its parent.
     */
    private void handleLink(LinkCard l) {
        switch (l.action) {
            case OPEN -> openLink(l.payload);
            case COPY_IP -> Minecraft.getInstance().keyboardHandler.setClipboard(l.payload);
            case OPEN_HISTORY -> { activeTab = "history"; resetScroll(); init(); }
            case OPEN_FEEDBACK -> Minecraft.getInstance().setScreenAndShow(new FeedbackScreen(this));
        }
    }

    /**
     * Blank input is ignored; a leading slash is added when missing, so "spawn" is stored as
     * "/spawn", along with the current send or chat-only mode.
     */
    private void addCustomCommand() {
        if (commandInput == null) return;
        String c = commandInput.getValue().trim();
        if (c.isEmpty()) return;
        if (!c.startsWith("/")) c = "/" + c;
        MenuConfig.get().addCommand(c, addChatOnly);
        commandInput.setValue(""); resetScroll(); init();
    }

    /**
     * A click more than 1000 ms after the previous one restarts the count, so the credits screen
     * opens on the second click within one second; the counter is reset when it opens.
     */
    private void onLogoClick() {
        long now = System.currentTimeMillis();
        if (now - lastLogoClick > 1000L) logoClicks = 0;
        lastLogoClick = now; logoClicks++;
        playClick();
        if (logoClicks >= 2) { logoClicks = 0; Minecraft.getInstance().setScreenAndShow(new CreditsScreen(this)); }
    }

    /**
     * Chat-only commands open the chat box already filled in. Other commands need a player and a
     * connection; otherwise nothing happens.
     */
    private void runCommand(String command) {
        Minecraft mc = Minecraft.getInstance();
        if (MenuConfig.get().isChatOnly(command)) { mc.setScreenAndShow(new ChatScreen(command, false)); return; }
        if (mc.player == null || mc.getConnection() == null) return;
        // sendCommand takes the text without its leading slash, so "/hub" is sent as "hub"; the
        // screen closes afterwards.
        String cmd = command.startsWith("/") ? command.substring(1) : command;
        mc.getConnection().sendCommand(cmd);
        onClose();
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor ctx, int mouseX, int mouseY, float delta) {
        super.extractBackground(ctx, mouseX, mouseY, delta);
        if (!MenuConfig.get().hasSeenWelcome || !MenuConfig.get().hasSeenTutorial) return;
        ctx.fill(left, top, left + sidebarW, top + panelH, C_SIDEBAR);
        ctx.fill(panelX, top, panelX + panelW, top + panelH, C_PANEL);
        ctx.fill(panelX, top, panelX + panelW, top + TITLE_H, C_TITLEBAR);
        ctx.fill(left, top, left + sidebarW, top + 1, C_BORDER);
        ctx.fill(panelX, top + TITLE_H - 1, panelX + panelW, top + TITLE_H, C_BORDER);
    }

    /**
     * Gates every item icon draw; refreshed at the start of each frame.
     */
    private boolean zwItemsBound = true;

    /**
     * Reports whether an ItemStack can be built right now; any Throwable counts as no, and then
     * item icons are skipped instead of thrown out of the render.
     */
    private static boolean zwComponentsBound() {
        try { new net.minecraft.world.item.ItemStack(Items.STONE); return true; }
        catch (Throwable ignored) { return false; }
    }

    /**
     * Drawer slide progress from 0 to 1, and a flag set on the frame an image overlay is opened.
     */
    private float newsDrawerAnim = 0f;
    private boolean justExpanded = false;

    @Override
    public void extractRenderState(GuiGraphicsExtractor ctx, int mouseX, int mouseY, float delta) {
        zwItemsBound = zwComponentsBound();
        if (isDraggingScrollbar) {
            int lTop = getListTop();
            int lBottom = top + panelH - 10;
            int vpHeight = lBottom - lTop;
            // Thumb length is the visible share of the content but at least 20 pixels: a 300-pixel
            // view with maxScrollY 300 gives 150, with 3000 about 27, and anything longer stays at
            // 20.
            int thumbH = Math.max(20, (int) ((float) vpHeight / (float) (vpHeight + maxScrollY) * vpHeight));
            // While dragging, the thumb centre follows the mouse. With a 300 view and a 150 thumb,
            // the mouse at lTop + 150 gives (150 - 75) / 150 = 0.5, so half of maxScrollY, set on
            // both values so the list does not lag behind.
            float newThumbY = mouseY - lTop - thumbH / 2.0f;
            float scrollRatio = Mth.clamp(newThumbY / (vpHeight - thumbH), 0f, 1f);
            targetScrollY = maxScrollY * scrollRatio;
            scrollY = targetScrollY;
        } else {
            // Each frame closes 30% of the distance to the target and snaps once within half a
            // pixel, so the easing ends on an exact value.
            scrollY = Mth.lerp(0.3f, scrollY, targetScrollY);
            if (Math.abs(scrollY - targetScrollY) < 0.5) scrollY = targetScrollY;
        }
        boolean actualMousePressed = mouseDown;
        // isMousePressed is the copy that overlays may clear; actualMousePressed keeps the raw
        // state for the image overlay, the news drawer and wasMousePressed.
        boolean isMousePressed = actualMousePressed;

        if (expandedImage != null || expandAnimImage > 0.01f) {
            // A fresh press anywhere closes the expanded image, except while justExpanded is set;
            // the flag only lasts until this block has run once.
            if (actualMousePressed && !wasMousePressed && expandedImage != null && !justExpanded) {
                expandedImage = null;
                playClick();
            }
            justExpanded = false;
            // While the image overlay is showing or fading, no hand-drawn control underneath sees
            // the press.
            isMousePressed = false;
        }

        if (activeTab.equals("news") && (isNewsFilterExpanded || newsDrawerAnim > 0.01f)) {
            // The same masking applies while the news drawer is open or moving; the drawer
            // receives the raw press at the end of the frame.
            isMousePressed = false;
        }

        // Welcome page: centred box with the logo and five paragraphs, each built from coloured
        // parts taken from translation keys.
        if (!MenuConfig.get().hasSeenWelcome) {
            int cx = width / 2; int py = (height - panelH) / 2; int px = cx - panelW / 2;
            ctx.fill(px, py, px + panelW, py + panelH, C_SIDEBAR);
            ctx.fill(px, py, px + panelW, py + 1, C_BORDER);
            ctx.blit(net.minecraft.client.renderer.RenderPipelines.GUI_TEXTURED, LOGO, cx - 32, py + 16, 0f, 0f, 64, 64, 64, 64);
            int y = py + 95;
            Component[] welcomePars = {
                Component.empty().append(Component.literal(I18n.get("welcome.p1.hi")).setStyle(Style.EMPTY.withColor(accentLight() & 0xFFFFFF)))
                        .append(Component.literal(I18n.get("welcome.p1.thanks")).setStyle(Style.EMPTY.withColor(0xFFFFFF))),
                Component.literal(I18n.get("welcome.p2")).setStyle(Style.EMPTY.withColor(0xFFFFFF)),
                Component.empty().append(Component.literal(I18n.get("welcome.p3.a")).setStyle(Style.EMPTY.withColor(0xFFFFFF)))
                        .append(Component.literal(I18n.get("welcome.p3.b")).setStyle(Style.EMPTY.withColor(0x4DDB6E)))
                        .append(Component.literal(I18n.get("welcome.p3.c")).setStyle(Style.EMPTY.withColor(0xFFFFFF)))
                        .append(Component.literal(I18n.get("welcome.p3.d")).setStyle(Style.EMPTY.withColor(0xE0796B)))
                        .append(Component.literal(I18n.get("welcome.p3.e")).setStyle(Style.EMPTY.withColor(0xFFFFFF))),
                Component.literal(I18n.get("welcome.p4")).setStyle(Style.EMPTY.withColor(0xFFFFFF)),
                Component.empty().append(Component.literal(I18n.get("welcome.p5.a")).setStyle(Style.EMPTY.withColor(0xFFFFFF)))
                        .append(Component.literal(I18n.get("welcome.p5.b")).setStyle(Style.EMPTY.withColor(MenuConfig.get().accentColor & 0xFFFFFF)))
                        .append(Component.literal(I18n.get("welcome.p5.c")).setStyle(Style.EMPTY.withColor(0xFFFFFF)))
            };
            for (Component par : welcomePars) {
                // Each paragraph wraps at panelW - 30 and is centred line by line, 12 pixels per
                // line plus 6 between paragraphs.
                for (FormattedCharSequence line : font.split(par, panelW - 30)) {
                    ctx.text(font, line, cx - font.width(line) / 2, y, C_WHITE, true);
                    y += 12;
                }
                y += 6;
            }
            // The widget pass draws the OK button, and wasMousePressed must be stored here because
            // this return skips the end of the method.
            super.extractRenderState(ctx, mouseX, mouseY, delta); wasMousePressed = actualMousePressed; return;
        }
        // Tutorial page: the step number picks a title key, text key and icon. The prefix and
        // title are centred in the accent colour, the text is wrapped at panelW - 40, and a row of
        // eight dots marks the current step.
        if (!MenuConfig.get().hasSeenTutorial) {
            int cx = width / 2; int py = (height - panelH) / 2; int px = cx - panelW / 2;
            int maxSteps = 8;
            ctx.fill(px, py, px + panelW, py + panelH, C_SIDEBAR);
            ctx.fill(px, py, px + panelW, py + 1, C_BORDER);
            String tutTitle = ""; String tutText = ""; Item tutIcon = Items.AIR;
            switch (tutorialStep) {
                case 0 -> { tutTitle = "tutorial.0.title"; tutIcon = Items.WRITABLE_BOOK; tutText = "tutorial.0.text"; }
                case 1 -> { tutTitle = "tutorial.1.title"; tutIcon = Items.BOOK; tutText = "tutorial.1.text"; }
                case 2 -> { tutTitle = "tutorial.2.title"; tutIcon = Items.COMMAND_BLOCK; tutText = "tutorial.2.text"; }
                case 3 -> { tutTitle = "tutorial.3.title"; tutIcon = Items.CHEST; tutText = "tutorial.3.text"; }
                case 4 -> { tutTitle = "tutorial.4.title"; tutIcon = Items.PAPER; tutText = "tutorial.4.text"; }
                case 5 -> { tutTitle = "tutorial.5.title"; tutIcon = Items.MAP; tutText = "tutorial.5.text"; }
                case 6 -> { tutTitle = "tutorial.6.title"; tutIcon = Items.REDSTONE; tutText = "tutorial.6.text"; }
                case 7 -> { tutTitle = "tutorial.7.title"; tutIcon = Items.AMETHYST_SHARD; tutText = "tutorial.7.text"; }
            }
            if (zwItemsBound) ctx.item(new net.minecraft.world.item.ItemStack(tutIcon), cx - 8, py + 30);
            ctx.text(font, Component.literal(I18n.get("tutorial.prefix") + I18n.get(tutTitle)), cx - font.width(Component.literal(I18n.get("tutorial.prefix") + I18n.get(tutTitle))) / 2, py + 55, accent(), true);
            int ty = py + 80;
            for (FormattedCharSequence line : font.split(Component.literal(I18n.get(tutText)), panelW - 40)) {
                ctx.text(font, line, cx - font.width(line) / 2, ty, C_WHITE, true);
                ty += 12;
            }
            // Dots are spaced 12 pixels apart and centred as a group, so eight dots span 96
            // pixels.
            int dotW = maxSteps * 12;
            int dotX = cx - dotW / 2;
            for (int i = 0; i < maxSteps; i++) {
                ctx.text(font, Component.literal("●"), dotX + i * 12, py + 165, i == tutorialStep ? accent() : 0xFF555555, true);
            }
            super.extractRenderState(ctx, mouseX, mouseY, delta); wasMousePressed = actualMousePressed; return;
        }

        // Title-bar clicks are handled before the widgets are drawn; both need a fresh press that
        // no overlay has taken.
        if (isMousePressed && !wasMousePressed) {
            // Logo hit area is the 22-pixel square centred in the sidebar, 10 pixels below its top
            // edge.
            if (mouseX >= left + (sidebarW - LOGO_SIZE) / 2 && mouseX <= left + (sidebarW + LOGO_SIZE) / 2) {
                if (mouseY >= top + 10 && mouseY <= top + 10 + LOGO_SIZE) onLogoClick();
            }
            // Settings hit area covers the pencil glyph near the right end of the title bar, from
            // 22 to 6 pixels in from the panel edge.
            if (mouseX >= panelX + panelW - 11 - 11 && mouseX <= panelX + panelW - 6) {
                if (mouseY >= top + 6 && mouseY <= top + TITLE_H - 4) {
                    playClick(); Minecraft.getInstance().setScreenAndShow(new SettingsScreen(this));
                }
            }
        }

        float target = isExpanded ? 1f : 0f;
        // Moves 20% of the remaining distance per frame, so it nears its target over a few dozen
        // frames but never lands on it exactly; the 0.01 and 0.9 thresholds below allow for that.
        expandAnim += (target - expandAnim) * 0.2f;
        int hiddenTabsCount = Math.max(0, visibleTabs.size() - 3);
        // The more button starts below the third slot (offset 18 + 90) and moves down 30 pixels
        // per hidden tab as the sidebar opens; with five tabs, fully open, it sits at 18 + 150,
        // the slot after the last tab.
        int moreBtnY = top + TITLE_H + 18 + 90 + (int)(expandAnim * (hiddenTabsCount * 30));
        if (btnMore != null) {
            btnMore.setY(moreBtnY); btnMore.setMessage(font(Component.translatable(isExpanded ? "menu.more.expanded" : "menu.more.collapsed")));
            btnMore.visible = true; btnMore.active = true;
        }
        for (int i = 0; i < visibleTabs.size(); i++) {
            String tabId = visibleTabs.get(i); Button btn = tabButtons.get(tabId);
            // The first three tabs always keep fixed slots 30 pixels apart.
            if (i < 3) {
                btn.setY(top + TITLE_H + 18 + i * 30); btn.visible = true; btn.active = true;
            } else {
                // Hidden tabs slide from the more button's collapsed position to their own slot;
                // when the animation is almost zero they are parked off screen.
                int collapsedY = top + TITLE_H + 18 + 90; int expandedY = top + TITLE_H + 18 + i * 30;
                if (expandAnim > 0.01f) btn.setY(Math.round(Mth.lerp(expandAnim, collapsedY, expandedY)));
                else btn.setY(-1000);
                // They are drawn as soon as the slide starts but accept presses only when fully
                // expanded, so a half-moved tab cannot be hit.
                btn.visible = expandAnim > 0.01f; btn.active = isExpanded && expandAnim > 0.9f;
            }
        }

        // Widgets are drawn first so the hand-drawn icons, highlights and content that follow
        // appear on top of the buttons.
        super.extractRenderState(ctx, mouseX, mouseY, delta);

        // The texture is drawn at LOGO_SIZE from a 32-pixel region of a 32x32 image.
        ctx.blit(net.minecraft.client.renderer.RenderPipelines.GUI_TEXTURED, LOGO, left + (sidebarW - LOGO_SIZE) / 2, top + 10, 0f, 0f, LOGO_SIZE, LOGO_SIZE, 32, 32, 32, 32);
        for (int i = 0; i < Math.min(3, visibleTabs.size()); i++) {
            String tabId = visibleTabs.get(i);
            int tabY = top + TITLE_H + 18 + i * 30;
            // The active tab gets a dark band over its button; the item icon sits 8 pixels in and
            // 5 down.
            if (activeTab.equals(tabId)) ctx.fill(left + 3, tabY, left + sidebarW - 3, tabY + 26, C_ACTIVE_DARK);
            if (zwItemsBound) ctx.item(new net.minecraft.world.item.ItemStack(getTabIcon(tabId)), left + 8, tabY + 5);
        }
        if (expandAnim > 0.01f && visibleTabs.size() > 3) {
            // Clipping between the collapsed slot and the more button hides the icons of tabs that
            // have not yet slid out from behind it.
            ctx.enableScissor(left, top + TITLE_H + 18 + 90, left + sidebarW, moreBtnY);
            for (int i = 3; i < visibleTabs.size(); i++) {
                String tabId = visibleTabs.get(i);
                int tabY = Math.round(Mth.lerp(expandAnim, top + TITLE_H + 18 + 90, top + TITLE_H + 18 + i * 30));
                if (activeTab.equals(tabId)) ctx.fill(left + 3, tabY, left + sidebarW - 3, tabY + 26, C_ACTIVE_DARK);
                if (zwItemsBound) ctx.item(new net.minecraft.world.item.ItemStack(getTabIcon(tabId)), left + 8, tabY + 5);
            }
            ctx.disableScissor();
        }

        // Section title centred in the title bar, with a version label and the settings pencil at
        // the right end.
        ctx.text(font, font(sectionTitle()), panelX + panelW / 2 - font.width(font(sectionTitle())) / 2, top + 9, C_WHITE, true);
        String v = "v1.8.0"; int vW = font.width(v);
        ctx.text(font, Component.literal(v), panelX + panelW - 22 - vW, top + 9, C_SUB, true);
        ctx.text(font, Component.literal("✎"), panelX + panelW - 16, top + 9, C_SUB, true);

        // The back-to-top button's area. While the mouse is over the shown button, the press is
        // the button's alone and the content under it gets none.
        int btnSize = 20;
        int btnX = panelX + panelW - 10 - btnSize;
        int btnY = top + panelH - 24 - 4;
        boolean hover = mouseX >= btnX && mouseX <= btnX + btnSize && mouseY >= btnY && mouseY <= btnY + btnSize;
        boolean contentPressed = isMousePressed && !(hover && scrollTopAlpha > 0.01f);
        switch (activeTab) {
            case "rules" -> renderRules(ctx, mouseX, mouseY, contentPressed);
            case "mods" -> renderMods(ctx, mouseX, mouseY, contentPressed);
            case "commands" -> renderCommands(ctx, mouseX, mouseY, contentPressed);
            case "info" -> renderInfo(ctx, mouseX, mouseY, contentPressed);
            case "history" -> renderHistory(ctx, mouseX, mouseY, contentPressed);
            case "stuff" -> renderStuff(ctx, mouseX, mouseY, contentPressed);
            default -> renderNews(ctx, mouseX, mouseY, contentPressed);
        }

        // The button shows once the target offset passes 120 pixels, fading in or out at 20% per
        // frame.
        boolean showScrollTop = targetScrollY > 120;
        float stTarget = showScrollTop ? 1f : 0f;
        scrollTopAlpha += (stTarget - scrollTopAlpha) * 0.2f;
        if (scrollTopAlpha > 0.01f) {
            // Only a fresh, unmasked press while the button is visible resets the target; the list
            // then eases back to the top.
            if (hover && isMousePressed && !wasMousePressed) { playClick(); targetScrollY = 0; }
            // Alpha goes up to 0x8C, and the accent colour replaces the dark fill while the mouse
            // is over the button.
            int a = (int) (scrollTopAlpha * 0x8C);
            int bg = (a << 24) | (hover ? (MenuConfig.get().accentColor & 0xFFFFFF) : 0x1A1C20);
            int border = (a << 24) | 0x555555;
            int textColor = (a << 24) | 0xFFFFFF;

            ctx.fill(btnX, btnY, btnX + btnSize, btnY + btnSize, bg);
            ctx.fill(btnX, btnY, btnX + btnSize, btnY + 1, border);
            ctx.fill(btnX, btnY + btnSize - 1, btnX + btnSize, btnY + btnSize, border);
            ctx.fill(btnX, btnY, btnX + 1, btnY + btnSize, border);
            ctx.fill(btnX + btnSize - 1, btnY, btnX + btnSize, btnY + btnSize, border);

            ctx.text(font, Component.literal("▲"), btnX + btnSize / 2 - font.width(Component.literal("▲")) / 2, btnY + (btnSize - 8) / 2 + 1, textColor, true);
        }

        // Scrollbar only while the content is longer than the list; if it stops overflowing, any
        // drag is dropped.
        if (maxScrollY > 0) {
            // Clamping here matters after filtering or a rebuild shrinks the content below the old
            // offset.
            targetScrollY = Mth.clamp(targetScrollY, 0, maxScrollY); if (!isDraggingScrollbar) scrollY = Mth.clamp(scrollY, 0, maxScrollY);
            int lTop = getListTop(); int lBottom = top + panelH - 10; int vpHeight = lBottom - lTop;
            int thumbH = Math.max(20, (int) ((float) vpHeight / (float) (vpHeight + maxScrollY) * vpHeight));
            // Thumb position is the scroll fraction times the free track length, so at maxScrollY
            // the thumb touches the bottom.
            int thumbY = lTop + (int) ((scrollY / maxScrollY) * (vpHeight - thumbH));
            int barX = panelX + panelW - 6;
            // Hit areas reach 6 pixels left of the 4-pixel bar so the thin bar is easier to grab.
            boolean hoverBar = mouseX >= barX - 6 && mouseX <= barX + 4 && mouseY >= lTop && mouseY <= lBottom;
            boolean hoverThumb = mouseX >= barX - 6 && mouseX <= barX + 4 && mouseY >= thumbY && mouseY <= thumbY + thumbH;
            // A fresh press on the thumb starts a drag that the top of the next frame applies;
            // releasing the button ends it.
            if (isMousePressed && !wasMousePressed && hoverThumb) isDraggingScrollbar = true;
            else if (!isMousePressed) isDraggingScrollbar = false;
            // A press on the track outside the thumb sets the target so the thumb centre lands at
            // the mouse, reached by easing rather than jumping.
            if (!isDraggingScrollbar && isMousePressed && !wasMousePressed && hoverBar && !hoverThumb) {
                float newThumbY = mouseY - lTop - thumbH / 2.0f;
                float scrollRatio = Mth.clamp(newThumbY / (vpHeight - thumbH), 0f, 1f);
                targetScrollY = maxScrollY * scrollRatio;
            }
            ctx.fill(barX, lTop, barX + 4, lBottom, 0x33000000);
            ctx.fill(barX, thumbY, barX + 4, thumbY + thumbH, isDraggingScrollbar || hoverThumb ? accent() : 0xFF555555);
        } else isDraggingScrollbar = false;

        float targetExpandImage = expandedImage != null ? 1f : 0f;
        // The overlay grows and fades with expandAnimImage; lastExpandedImage keeps the texture
        // after expandedImage is cleared so the closing animation still has something to draw.
        expandAnimImage += (targetExpandImage - expandAnimImage) * 0.2f;
        if (expandAnimImage > 0.01f) {
            if (lastExpandedImage != null) {
                int alphaBg = (int) (expandAnimImage * 200);
                ctx.fill(0, 0, width, height, alphaBg << 24);
                int padding = 40;
                // Fits the image within the window minus 40 pixels on each side, never larger than
                // its own size, then applies zoom and animation. A 1600x900 image in an 854x480
                // window scales by 400/900, about 0.44, to 711x400.
                float scaleX = (float) (width - padding * 2) / lastExpandedImage.width;
                float scaleY = (float) (height - padding * 2) / lastExpandedImage.height;
                float scale = Math.min(Math.min(scaleX, scaleY), 1.0f) * imageZoom;
                int drawW = (int) (lastExpandedImage.width * scale * expandAnimImage);
                int drawH = (int) (lastExpandedImage.height * scale * expandAnimImage);
                int drawX = (width - drawW) / 2;
                int drawY = (height - drawH) / 2;
                ctx.blit(net.minecraft.client.renderer.RenderPipelines.GUI_TEXTURED, lastExpandedImage.id, drawX, drawY, 0f, 0f, drawW, drawH, drawW, drawH);
            }
        } else {
            // Once fully faded, the texture is forgotten and zoom goes back to 1 for the next
            // image.
            lastExpandedImage = null;
            imageZoom = 1.0f;
        }

        if (activeTab.equals("news") && expandedImage == null && expandAnimImage <= 0.01f) {
            // Drawn last so the drawer and its dimming cover the content, and only when no image
            // overlay is active.
            renderNewsDrawer(ctx, mouseX, mouseY, actualMousePressed);
        }

        wasMousePressed = actualMousePressed;
    }

    /**
     * Three sub-views: main shows the two entry buttons and the active search target, item_search
     * a filtered grid of registry items, stack_calc the calculator result; a confirm popup is
     * drawn over the grid when an item is picked.
     */
    private void renderStuff(GuiGraphicsExtractor ctx, int mouseX, int mouseY, boolean isMousePressed) {
        // Matches getListTop for this tab: only the sub-views with an input row reserve 28 pixels.
        int listTop = top + TITLE_H + (stuffView.equals("main") ? 10 : 28);
        int listBottom = top + panelH - 10;
        ctx.enableScissor(panelX, listTop, panelX + panelW, listBottom);

        if (stuffView.equals("main")) {
            int btnY = listTop + 10;
            boolean hoverSearch = isHover(mouseX, mouseY, panelX + 10, btnY, panelW - 20, 30);
            ctx.fill(panelX + 10, btnY, panelX + panelW - 10, btnY + 30, hoverSearch ? accentA(0x40) : C_CARD);
            ctx.text(font, Component.translatable("stuff.search_frame"), panelX + panelW / 2 - font.width(Component.translatable("stuff.search_frame")) / 2, btnY + 11, C_WHITE, true);
            // Switching view calls init so the search box and back button are built for it.
            if (hoverSearch && isMousePressed && !wasMousePressed) { playClick(); stuffView = "item_search"; stuffQuery = ""; resetScroll(); init(); }

            int calcBtnY = btnY + 36;
            boolean hoverCalc = isHover(mouseX, mouseY, panelX + 10, calcBtnY, panelW - 20, 30);
            ctx.fill(panelX + 10, calcBtnY, panelX + panelW - 10, calcBtnY + 30, hoverCalc ? accentA(0x40) : C_CARD);
            ctx.text(font, Component.translatable("stuff.stack_calc"), panelX + panelW / 2 - font.width(Component.translatable("stuff.stack_calc")) / 2, calcBtnY + 11, C_WHITE, true);
            if (hoverCalc && isMousePressed && !wasMousePressed) { playClick(); stuffView = "stack_calc"; calcResult = ""; resetScroll(); init(); }

            // When a target item is set, the main view shows it with a stop button that clears it.
            if (StuffState.targetItemFrameItem != null) {
                int activeY = calcBtnY + 40;
                ctx.text(font, Component.translatable("stuff.now_searching"), panelX + 10, activeY + 6, C_SUB, true);
                if (zwItemsBound) ctx.item(new net.minecraft.world.item.ItemStack(StuffState.targetItemFrameItem), panelX + 80, activeY + 2);
                int stopBtnX = panelX + panelW - 80;
                boolean hoverStop = isHover(mouseX, mouseY, stopBtnX, activeY, 70, 20);
                ctx.fill(stopBtnX, activeY, stopBtnX + 70, activeY + 20, hoverStop ? C_RED : 0x80E0796B);
                ctx.text(font, Component.translatable("stuff.stop"), stopBtnX + 35 - font.width(Component.translatable("stuff.stop")) / 2, activeY + 6, C_WHITE, true);
                if (hoverStop && isMousePressed && !wasMousePressed) { playClick(); StuffState.targetItemFrameItem = null; }
            }
            // The main view never scrolls.
            maxScrollY = 0;
        } else if (stuffView.equals("item_search")) {
            if (cachedItems == null) {
                cachedItems = new java.util.ArrayList<>();
                // Items whose registry path is in this set are left out of the grid; matching is
                // on the path only, so the set applies to any namespace.
                java.util.Set<String> hiddenIds = java.util.Set.of("air", "bedrock", "barrier", "command_block", "chain_command_block", "repeating_command_block", "command_block_minecart", "structure_block", "structure_void", "jigsaw", "light", "debug_stick", "knowledge_book");
                for (Item item : net.minecraft.core.registries.BuiltInRegistries.ITEM) {
                    String id = net.minecraft.core.registries.BuiltInRegistries.ITEM.getKey(item).getPath();
                    if (!hiddenIds.contains(id)) cachedItems.add(item);
                }
            }
            java.util.List<Item> filtered = new java.util.ArrayList<>();
            String lowerQuery = stuffQuery.toLowerCase();
            for (Item item : cachedItems) {
                // Matches on the display name, only when ItemStacks can be built, or on the
                // registry path; an empty query matches everything. The filtered list is rebuilt
                // each frame.
                if ((zwItemsBound && new net.minecraft.world.item.ItemStack(item).getHoverName().getString().toLowerCase().contains(lowerQuery)) || net.minecraft.core.registries.BuiltInRegistries.ITEM.getKey(item).getPath().contains(lowerQuery)) {
                    filtered.add(item);
                }
            }

            // Icons sit on a grid of roughly 20-pixel cells. With panelW 438 there are 418 / 20 =
            // 20 columns 20 pixels apart; since panelW is at least 120, there are always at least
            // 5 columns.
            int cols = (panelW - 20) / 20;
            int spacing = (panelW - 20) / cols;
            int currentY = listTop + 6 - (int)scrollY;

            for (int i = 0; i < filtered.size(); i++) {
                int col = i % cols; int row = i / cols; int x = panelX + 10 + col * spacing; int y = currentY + row * spacing;
                // Only rows touching the list area are drawn, and hover also requires the mouse to
                // be inside the list, so clipped icons cannot be clicked.
                if (y + 16 > listTop && y < listBottom) {
                    if (zwItemsBound) ctx.item(new net.minecraft.world.item.ItemStack(filtered.get(i)), x, y);
                    boolean hover = mouseX >= x && mouseX <= x + 16 && mouseY >= y && mouseY <= y + 16 && mouseY >= listTop && mouseY <= listBottom;
                    if (hover) {
                        ctx.fill(x, y, x + 16, y + 16, 0x40FFFFFF);
                        // Picking an item only opens the popup; nothing changes until yes is
                        // pressed.
                        if (isMousePressed && !wasMousePressed && selectedConfirmItem == null) {
                            playClick(); selectedConfirmItem = filtered.get(i);
                        }
                    }
                }
            }
            // Height is rows times spacing, rows counted as size / cols + 1; 45 items in 20
            // columns give 3 rows, 60 pixels, plus a 10-pixel bottom margin.
            maxScrollY = Math.max(0, (currentY + (int)scrollY) + (filtered.size() / cols + 1) * spacing - listBottom + 10);
        } else if (stuffView.equals("stack_calc")) {
            // Calculator title and result are centred 30 and 50 pixels below the list top.
            int currentY = listTop + 30 - (int)scrollY;
            if (currentY > listTop && currentY < listBottom) {
                ctx.text(font, Component.translatable("stuff.stack_calc"), panelX + panelW / 2 - font.width(Component.translatable("stuff.stack_calc")) / 2, currentY, accentLight(), true);
            }
            currentY += 20;
            if (currentY > listTop && currentY < listBottom) {
                ctx.text(font, Component.literal(calcResult), panelX + panelW / 2 - font.width(Component.literal(calcResult)) / 2, currentY, C_WHITE, true);
            }
            maxScrollY = 0;
        }
        ctx.disableScissor();

        // Drawn after clipping ends so the popup, centred on the panel, can sit over any part of
        // it.
        if (selectedConfirmItem != null) {
            int popW = 160; int popH = 60; int popX = panelX + (panelW - popW) / 2; int popY = top + (panelH - popH) / 2;
            ctx.fill(popX, popY, popX + popW, popY + popH, 0xFA121417);
            ctx.fill(popX, popY, popX + popW, popY + 1, C_BORDER); ctx.fill(popX, popY + popH - 1, popX + popW, popY + popH, C_BORDER); ctx.fill(popX, popY, popX + 1, popY + popH, C_BORDER); ctx.fill(popX + popW - 1, popY, popX + popW, popY + popH, C_BORDER);
            ctx.text(font, Component.translatable("stuff.confirm"), popX + popW / 2 - font.width(Component.translatable("stuff.confirm")) / 2, popY + 8, C_WHITE, true);
            if (zwItemsBound) ctx.item(new net.minecraft.world.item.ItemStack(selectedConfirmItem), popX + popW / 2 - 8, popY + 20);
            int yesX = popX + 10; int noX = popX + popW / 2 + 5; int btnY = popY + 40;
            boolean hoverYes = mouseX >= yesX && mouseX <= yesX + 60 && mouseY >= btnY && mouseY <= btnY + 16;
            boolean hoverNo = mouseX >= noX && mouseX <= noX + 60 && mouseY >= btnY && mouseY <= btnY + 16;
            ctx.fill(yesX, btnY, yesX + 60, btnY + 16, hoverYes ? accentA(0x40) : C_CARD); ctx.text(font, Component.translatable("stuff.yes"), yesX + 30 - font.width(Component.translatable("stuff.yes")) / 2, btnY + 4, C_GREEN, true);
            ctx.fill(noX, btnY, noX + 60, btnY + 16, hoverNo ? C_RED : C_CARD); ctx.text(font, Component.translatable("stuff.no"), noX + 30 - font.width(Component.translatable("stuff.no")) / 2, btnY + 4, C_WHITE, true);
            if (isMousePressed && !wasMousePressed) {
                // Yes stores the item as the search target, closes the popup and returns to the
                // main view; init then removes the search box. No only closes the popup.
                if (hoverYes) { playClick(); StuffState.targetItemFrameItem = selectedConfirmItem; selectedConfirmItem = null; stuffView = "main"; init(); }
                else if (hoverNo) { playClick(); selectedConfirmItem = null; }
            }
        }
    }

    /**
     * Draws the filtered news list: each item gets its title, date, images in fixed slots and
     * markdown body, followed by a divider.
     */
    private void renderNews(GuiGraphicsExtractor ctx, int mouseX, int mouseY, boolean isMousePressed) {
        int listTop = top + TITLE_H + 10;
        int listBottom = top + panelH - 10;
        // Content width and left indent, leaving 12 pixels of margin on each side.
        int width = panelW - 24;
        int x = panelX + 12;
        int currentY = listTop - (int) scrollY;

        ctx.enableScissor(panelX, listTop, panelX + panelW, listBottom);
        // Works on a copy, so filtering and sorting here leave the shared news list as it is.
        var currentNewsList = new java.util.ArrayList<>(ZWHelperClient.NEWS_LIST);
        currentNewsList.removeIf(n -> currentNewsFilter.cat != null && (n.category == null || !currentNewsFilter.cat.equals(n.category)));
        // Ids are read as numbers and sorted largest first; if either id fails to parse, the pair
        // compares as equal.
        currentNewsList.sort((a, b) -> {
            try { return Long.compare(Long.parseLong(b.id), Long.parseLong(a.id)); } catch (Exception e) { return 0; }
        });
        if (currentNewsList.isEmpty()) {
            ctx.text(font, Component.translatable("news.empty"), panelX + panelW / 2 - font.width(Component.translatable("news.empty")) / 2, top + panelH / 2, C_SUB, true);
        } else {
            long currentTime = System.currentTimeMillis();
            for (var n : currentNewsList) {
                boolean isNew = false;
                try {
                    long newsTime = Long.parseLong(n.id);
                    // The id is read as a millisecond timestamp, and an item is new for 86,400,000
                    // ms (24 hours) after it; ids that do not parse are never new.
                    isNew = (currentTime - newsTime <= 24 * 60 * 60 * 1000L);
                } catch (Exception ignored) {}
                // Date right-aligned on the first line; the title wraps at width - 90 so it leaves
                // room for it.
                if (n.date != null && currentY + LINE_H > listTop && currentY < listBottom) ctx.text(font, Component.literal(n.date), x + width - font.width(n.date), currentY, C_SUB, true);
                if (n.title != null) {
                    // New items get the translated "new" prefix, others a bold formatting code;
                    // the prefix is measured and wrapped with the title.
                    String titlePrefix = isNew ? I18n.get("news.new") : "§l";
                    for (FormattedCharSequence line : font.split(font(Component.literal(titlePrefix + n.title)), width - 90)) {
                        if (currentY + LINE_H > listTop && currentY < listBottom) ctx.text(font, line, x, currentY, accentLight(), true);
                        currentY += LINE_H;
                    }
                }
                currentY += 4;

                // An images list takes priority, then the single imageUrl, otherwise no images.
                java.util.List<String> imgUrls = n.images != null && !n.images.isEmpty() ? n.images :
                        (n.imageUrl != null && !n.imageUrl.isEmpty() ? java.util.List.of(n.imageUrl) : java.util.List.of());

                for (String imgUrl : imgUrls) {
                    // Each image takes a 100-pixel slot plus 8 pixels whatever its load state, so
                    // the layout does not jump when a download finishes.
                    int slotH = 100;
                    if (currentY + slotH > listTop && currentY < listBottom) {
                        // getTexture gives null until the image is ready; hasFailed then tells
                        // loading and failure apart for the placeholder text.
                        var tex = WebImageCache.getTexture(imgUrl);
                        if (tex != null) {
                            float imgAspect = (float) tex.width / tex.height;
                            float slotAspect = (float) width / slotH;
                            int drawW, drawH, drawX, drawYCenter;
                            // An image no wider in proportion than the slot fills the full width
                            // and is cropped to its middle band. With a 400x100 slot and a 2:1
                            // image, fh = 0.5, the texture is stretched to 400x200 and drawn from
                            // v = 50, showing rows 50 to 150.
                            if (imgAspect <= slotAspect) {
                                float fh = imgAspect / slotAspect;
                                int texHp = Math.max(1, Math.round(slotH / fh));
                                int vOff = Math.round(texHp * (1f - fh) / 2f);
                                drawW = width; drawH = slotH; drawX = x; drawYCenter = currentY;
                                ctx.blit(net.minecraft.client.renderer.RenderPipelines.GUI_TEXTURED, tex.id, drawX, drawYCenter, 0f, vOff, width, slotH, width, texHp);
                            } else {
                                // Wider images are fitted inside the slot, never enlarged, and
                                // centred both ways.
                                float scale = Math.min((float) width / tex.width, (float) slotH / tex.height);
                                if (scale > 1.0f) scale = 1.0f;
                                drawW = Math.round(tex.width * scale); drawH = Math.round(tex.height * scale);
                                drawX = x + (width - drawW) / 2; drawYCenter = currentY + (slotH - drawH) / 2;
                                ctx.blit(net.minecraft.client.renderer.RenderPipelines.GUI_TEXTURED, tex.id, drawX, drawYCenter, 0f, 0f, drawW, drawH, drawW, drawH);
                            }
                            // The expand button appears in the image's top-right corner while the
                            // image is hovered; pressing it opens the overlay with this texture.
                            int expandBtnSize = 16;
                            int expandBtnX = drawX + drawW - expandBtnSize - 4;
                            int expandBtnY = drawYCenter + 4;
                            boolean hoverExpand = isHover(mouseX, mouseY, expandBtnX, expandBtnY, expandBtnSize, expandBtnSize);
                            boolean hoverImage = isHover(mouseX, mouseY, drawX, drawYCenter, drawW, drawH) && mouseY >= listTop && mouseY <= listBottom;
                            if (hoverImage) {
                                ctx.fill(expandBtnX, expandBtnY, expandBtnX + expandBtnSize, expandBtnY + expandBtnSize, hoverExpand ? accentA(0x80) : 0x80000000);
                                ctx.text(font, Component.literal("⛶"), expandBtnX + expandBtnSize/2 - font.width(Component.literal("⛶"))/2, expandBtnY + 4, C_WHITE, true);
                            }
                            if (hoverExpand && isMousePressed && !wasMousePressed) { playClick(); expandedImage = tex; lastExpandedImage = tex; justExpanded = true; }
                        } else if (WebImageCache.hasFailed(imgUrl)) ctx.text(font, Component.translatable("news.image_failed"), x + width / 2 - font.width(Component.translatable("news.image_failed")) / 2, currentY + slotH / 2, C_RED, true);
                        else ctx.text(font, Component.translatable("common.loading"), x + width / 2 - font.width(Component.translatable("common.loading")) / 2, currentY + slotH / 2, C_SUB, true);
                    }
                    currentY += slotH + 8;
                }

                if (n.text != null && !n.text.isEmpty()) {
                    // The markdown renderer returns the y below the body, so the list keeps
                    // flowing after it.
                    currentY = renderMarkdown(ctx, n.text, x, currentY, width, listTop, listBottom, mouseX, mouseY, isMousePressed);
                }
                currentY += 12;
                if (currentY > listTop && currentY < listBottom) ctx.fill(x + 10, currentY, x + width - 10, currentY + 1, C_BORDER);
                currentY += 16;
            }
        }
        ctx.disableScissor();
        // Subtracting the scroll offset gives the unscrolled content bottom; with listBottom 422
        // and content ending at 900, maxScrollY is 478.
        maxScrollY = Math.max(0, (currentY + (int) scrollY) - listBottom);
    }

    /**
     * Hamburger button in the title bar and a filter drawer that slides in from the left edge of
     * the panel; it receives the raw press because the frame masks presses for everything else
     * while the drawer is open.
     */
    private void renderNewsDrawer(GuiGraphicsExtractor ctx, int mouseX, int mouseY, boolean rawPressed) {
        float target = isNewsFilterExpanded ? 1f : 0f;
        newsDrawerAnim += (target - newsDrawerAnim) * 0.25f;
        // Snapping at the ends lets the equality checks elsewhere and the closed state settle
        // exactly.
        if (newsDrawerAnim < 0.001f) newsDrawerAnim = 0f;
        if (newsDrawerAnim > 0.999f) newsDrawerAnim = 1f;
        boolean justClicked = rawPressed && !wasMousePressed;

        // Three 2-pixel bars, 11 pixels wide, 4 pixels apart, sit in the title bar's left corner.
        int bx = panelX + 10, by = top + TITLE_H - 18, bw = 18, lw = 11;
        int lx = bx + 3;
        // The hamburger reacts only while the drawer is under half open.
        boolean hamburgerHover = newsDrawerAnim < 0.5f && isHover(mouseX, mouseY, bx, by - 3, bw, 16);
        int hamColor = hamburgerHover ? accentLight() : C_SUB;
        ctx.fill(lx, by, lx + lw, by + 2, hamColor);
        ctx.fill(lx, by + 4, lx + lw, by + 6, hamColor);
        ctx.fill(lx, by + 8, lx + lw, by + 10, hamColor);
        if (hamburgerHover && justClicked) { playClick(); isNewsFilterExpanded = true; }

        // Nothing more to draw while the drawer is closed.
        if (newsDrawerAnim <= 0.01f) return;

        int dimA = (int) (newsDrawerAnim * 150);
        // The panel below the title bar is dimmed up to alpha 150 in step with the slide.
        ctx.fill(panelX, top + TITLE_H, panelX + panelW, top + panelH, dimA << 24);

        int dw = 132;
        // The drawer moves from 132 pixels left of the panel, clipped away by the scissor below,
        // to the panel's left edge.
        int dx = Math.round(Mth.lerp(newsDrawerAnim, panelX - dw, panelX));
        int dy0 = top + TITLE_H, dy1 = top + panelH;
        ctx.enableScissor(panelX, dy0, panelX + panelW, dy1);
        ctx.fill(dx, dy0, dx + dw, dy1, 0xF016181D);
        ctx.fill(dx + dw - 1, dy0, dx + dw, dy1, C_BORDER);

        ctx.text(font, Component.translatable("news.sections"), dx + 14, dy0 + 12, C_SUB, true);
        ctx.fill(dx + 12, dy0 + 26, dx + dw - 12, dy0 + 27, C_BORDER);

        // Rows respond only once the drawer is more than 0.6 open, so a click during the slide
        // cannot pick a filter.
        boolean fullyOpen = newsDrawerAnim > 0.6f;
        int ry = dy0 + 34, rowH = 24;
        NewsFilter clicked = null;
        for (NewsFilter f : NewsFilter.values()) {
            boolean rowHover = fullyOpen && isHover(mouseX, mouseY, dx + 8, ry, dw - 16, rowH - 4);
            boolean active = currentNewsFilter == f;
            if (rowHover) ctx.fill(dx + 8, ry, dx + dw - 8, ry + rowH - 4, accentA(0x40));
            else if (active) ctx.fill(dx + 8, ry, dx + dw - 8, ry + rowH - 4, C_ACTIVE_DARK);
            if (active) ctx.fill(dx + 8, ry, dx + 10, ry + rowH - 4, accent());
            ctx.text(font, Component.translatable(f.title), dx + 16, ry + (rowH - 4 - 8) / 2, active ? accentLight() : C_WHITE, true);
            if (rowHover && justClicked) clicked = f;
            ry += rowH;
        }
        ctx.disableScissor();

        // The click is applied after clipping ends: picking a row sets the filter, closes the
        // drawer and jumps to the top; a click to the right of the drawer closes it without
        // change. Clicks on the drawer outside the rows do nothing.
        if (clicked != null) { playClick(); currentNewsFilter = clicked; isNewsFilterExpanded = false; resetScroll(); }
        else if (fullyOpen && justClicked && mouseX > dx + dw) { playClick(); isNewsFilterExpanded = false; }
    }
    /**
     * One styled run of text. fmt holds formatting codes, a non-null url makes it a link, spoiler
     * and spoilerKey tie it to a reveal group, and a non-null copyText makes it a code span copied
     * on click. The shorter constructors leave spoiler false and the other fields null.
     */
    private static class MdSeg { final String fmt; final String text; final int color; final String url; final boolean spoiler; final String spoilerKey; final String copyText; MdSeg(String f, String t, int c, String u) { this(f, t, c, u, false, null); } MdSeg(String f, String t, int c, String u, boolean sp, String k) { this(f, t, c, u, sp, k, null); } MdSeg(String f, String t, int c, String u, boolean sp, String k, String cp) { fmt = f; text = t; color = c; url = u; spoiler = sp; spoilerKey = k; copyText = cp; } }
    private static final int MD_LINK = 0xFF4FB0FF;
    private static final int MD_LINK_HOVER = 0xFF8FCBFF;
    /**
     * Spoilers revealed in this instance, by key; a new instance hides them again.
     */
    private final java.util.Set<String> revealedSpoilers = new java.util.HashSet<>();
    /**
     * Builds the formatting-code prefix for the active styles, in the order bold, italic,
     * underline, strikethrough; empty when none is active.
     */
    private String mdFmt(boolean b, boolean it, boolean u, boolean st) { StringBuilder f = new StringBuilder(); if (b) f.append("§l"); if (it) f.append("§o"); if (u) f.append("§n"); if (st) f.append("§m"); return f.toString(); }
    /**
     * Turns the pending text into a segment with the current style and empties the buffer; code
     * segments also copy their text into copyText. An empty buffer adds nothing, so adjacent
     * markers leave no empty segments.
     */
    private void mdFlush(java.util.List<MdSeg> segs, StringBuilder cur, String fmt, int color, boolean codeSeg) { if (cur.length() > 0) { segs.add(new MdSeg(fmt, cur.toString(), color, null, false, null, codeSeg ? cur.toString() : null)); cur.setLength(0); } }

    /**
     * Single left-to-right pass. Each style marker first flushes the text so far with the old
     * style, then flips its flag, so "a **b** c" becomes "a ", bold "b" and " c". A marker left
     * open keeps its style to the end, and text inside code keeps the grey colour.
     */
    private java.util.List<MdSeg> parseInline(String s, int baseColor) {
        java.util.List<MdSeg> segs = new java.util.ArrayList<>();
        StringBuilder cur = new StringBuilder();
        boolean bold = false, italic = false, under = false, strike = false, code = false;
        int n = s.length(); int i = 0;
        while (i < n) {
            char c = s.charAt(i);
            // [label](url) is taken only when ']' is followed directly by '(' and a ')' follows;
            // the label is kept as plain text. Otherwise '[' falls through and is kept as text.
            if (c == '[') {
                int close = s.indexOf(']', i + 1);
                if (close > i && close + 1 < n && s.charAt(close + 1) == '(') {
                    int paren = s.indexOf(')', close + 2);
                    if (paren > close + 1) {
                        String label = s.substring(i + 1, close);
                        String url = s.substring(close + 2, paren);
                        mdFlush(segs, cur, mdFmt(bold, italic, under, strike), code ? C_SUB : baseColor, code);
                        segs.add(new MdSeg("", label, MD_LINK, url));
                        i = paren + 1; continue;
                    }
                }
            }
            // Angle-bracket tokens: <@m:name> becomes a bold "@name", <:...> and <a:...> become a
            // "・" inside the current text, and <digits> or <#digits> becomes a link labelled with
            // "news.link" that points to that channel id. Anything else, or '<' without '>', stays
            // literal.
            if (c == '<') {
                int close = s.indexOf('>', i + 1);
                if (close > i) {
                    String inner = s.substring(i + 1, close);
                    String digits = inner.startsWith("#") ? inner.substring(1) : inner;
                    if (inner.startsWith("@m:")) {
                        mdFlush(segs, cur, mdFmt(bold, italic, under, strike), code ? C_SUB : baseColor, code);
                        segs.add(new MdSeg("§l", "@" + inner.substring(3), accentLight(), null));
                        i = close + 1; continue;
                    } else if (inner.startsWith(":") || inner.startsWith("a:")) { cur.append('・'); i = close + 1; continue; }
                    else if (!digits.isEmpty() && digits.chars().allMatch(Character::isDigit)) {
                        mdFlush(segs, cur, mdFmt(bold, italic, under, strike), code ? C_SUB : baseColor, code);
                        segs.add(new MdSeg("", I18n.get("news.link"), MD_LINK, "https://discord.com/channels/GUILD_ID/" + digits));
                        i = close + 1; continue;
                    }
                }
            }
            // @everyone and @here are drawn bold in the light accent.
            if (c == '@' && (s.startsWith("@everyone", i) || s.startsWith("@here", i))) {
                String tag = s.startsWith("@everyone", i) ? "@everyone" : "@here";
                mdFlush(segs, cur, mdFmt(bold, italic, under, strike), code ? C_SUB : baseColor, code);
                segs.add(new MdSeg("§l", tag, accentLight(), null));
                i += tag.length(); continue;
            }
            // ||text|| is parsed separately with the base colour, so markers inside do not change
            // the outer style flags. Every resulting segment is marked as a spoiler sharing the
            // key "sp:" + text, so the whole span reveals together. Without a closing "||" the
            // bars stay as text.
            if (c == '|' && i + 1 < n && s.charAt(i + 1) == '|') {
                int end = s.indexOf("||", i + 2);
                if (end > i + 1) {
                    String inner = s.substring(i + 2, end);
                    mdFlush(segs, cur, mdFmt(bold, italic, under, strike), code ? C_SUB : baseColor, code);
                    String key = "sp:" + inner;
                    for (MdSeg seg : parseInline(inner, baseColor)) segs.add(new MdSeg(seg.fmt, seg.text, seg.color, seg.url, true, key));
                    i = end + 2; continue;
                }
            }
            // The doubled markers are checked before single '*', so "**" toggles bold instead of
            // toggling italic twice.
            if (c == '*' && i + 1 < n && s.charAt(i + 1) == '*') { mdFlush(segs, cur, mdFmt(bold, italic, under, strike), code ? C_SUB : baseColor, code); bold = !bold; i += 2; continue; }
            if (c == '~' && i + 1 < n && s.charAt(i + 1) == '~') { mdFlush(segs, cur, mdFmt(bold, italic, under, strike), code ? C_SUB : baseColor, code); strike = !strike; i += 2; continue; }
            if (c == '_' && i + 1 < n && s.charAt(i + 1) == '_') { mdFlush(segs, cur, mdFmt(bold, italic, under, strike), code ? C_SUB : baseColor, code); under = !under; i += 2; continue; }
            if (c == '*') { mdFlush(segs, cur, mdFmt(bold, italic, under, strike), code ? C_SUB : baseColor, code); italic = !italic; i++; continue; }
            // Backticks toggle code; while on, flushed text gets the grey colour and copyText.
            if (c == '`') { mdFlush(segs, cur, mdFmt(bold, italic, under, strike), code ? C_SUB : baseColor, code); code = !code; i++; continue; }
            cur.append(c); i++;
        }
        // Final flush with whatever style is still active.
        mdFlush(segs, cur, mdFmt(bold, italic, under, strike), code ? C_SUB : baseColor, code);
        return segs;
    }

    /**
     * Greedy word wrap of segments starting at (x, startY) within width; it draws, handles link,
     * code and spoiler clicks, and returns the y just below the last line. Link underlines are
     * collected as runs so several words share one line.
     */
    private int layoutSegments(GuiGraphicsExtractor ctx, java.util.List<MdSeg> segs, int x, int startY, int width, String linePrefix, int listTop, int listBottom, int mouseX, int mouseY, boolean isMousePressed) {
        int curX = x; int curY = startY; int spaceW = font.width(" ");
        int linkStartX = -1, linkEndX = -1, linkY = -1;
        for (MdSeg seg : segs) {
            boolean segLink = seg.url != null; boolean segCode = seg.copyText != null;
            // Splitting on single spaces with limit -1 keeps empty parts, so "a  b" gives "a", ""
            // and "b" and keeps both spaces of width.
            String[] parts = seg.text.split(" ", -1);
            for (int p = 0; p < parts.length; p++) {
                String word = parts[p];
                if (!word.isEmpty()) {
                    // Width is measured with the prefix and formatting codes attached, so bold
                    // words are measured at their bold width.
                    String draw = linePrefix + seg.fmt + word;
                    int wW = font.width(draw);
                    // Wraps only when the word does not fit and the line already has something on
                    // it; a single word wider than the line is drawn on its own line and runs past
                    // the edge.
                    if (curX + wW > x + width && curX > x) {
                        // An underline run ends at each line break, because the underline is drawn
                        // per line.
                        if (linkStartX >= 0) { drawUnderline(ctx, linkStartX, linkEndX, linkY, listTop, listBottom); linkStartX = -1; }
                        curX = x; curY += LINE_H;
                    }
                    boolean visible = curY + LINE_H > listTop && curY < listBottom;
                    // Segments that are not spoilers always count as revealed.
                    boolean revealed = !seg.spoiler || revealedSpoilers.contains(seg.spoilerKey);
                    int col = seg.color;

                    // A hidden spoiler draws a box the size of the word in place of the text; a
                    // fresh click reveals every segment with the same key.
                    if (seg.spoiler && !revealed) {
                        if (linkStartX >= 0) { drawUnderline(ctx, linkStartX, linkEndX, linkY, listTop, listBottom); linkStartX = -1; }
                        boolean boxHover = mouseX >= curX - 1 && mouseX <= curX + wW + 1 && mouseY >= curY - 2 && mouseY <= curY + LINE_H - 1 && mouseY >= listTop && mouseY <= listBottom;
                        if (visible) ctx.fill(curX - 1, curY - 2, curX + wW + 1, curY + LINE_H - 1, boxHover ? 0xFF4A4D55 : 0xFF35373D);
                        if (boxHover && visible && isMousePressed && !wasMousePressed) { playClick(); revealedSpoilers.add(seg.spoilerKey); }
                    } else {
                        boolean hover = false;
                        if (segLink || segCode) {
                            // Links and code spans are hover-tested only inside the list area, so
                            // text scrolled out of view cannot be clicked.
                            hover = mouseX >= curX && mouseX <= curX + wW && mouseY >= curY - 1 && mouseY <= curY + LINE_H - 1 && mouseY >= listTop && mouseY <= listBottom;
                            if (hover && segLink) col = MD_LINK_HOVER;
                        }
                        // The first link word starts an underline run; any non-link word closes
                        // the open run.
                        if (segLink) { if (linkStartX < 0) { linkStartX = curX; linkY = curY; } }
                        else if (linkStartX >= 0) { drawUnderline(ctx, linkStartX, linkEndX, linkY, listTop, listBottom); linkStartX = -1; }
                        // Revealed spoilers keep a faint box; code spans get a darker one that
                        // brightens on hover.
                        if (seg.spoiler && visible) ctx.fill(curX - 1, curY - 2, curX + wW + 1, curY + LINE_H - 1, 0x33000000);
                        if (segCode && visible) ctx.fill(curX - 1, curY - 1, curX + wW + 1, curY + LINE_H - 2, hover ? 0x55FFFFFF : 0x40000000);
                        if (visible) drawSeq(ctx, draw, curX, curY, col);
                        // Links go through openLink and its confirmation screen; code spans copy
                        // their text.
                        if (hover && visible && isMousePressed && !wasMousePressed) {
                            if (segLink) { playClick(); openLink(seg.url); }
                            else if (segCode) { playClick(); Minecraft.getInstance().keyboardHandler.setClipboard(seg.copyText); }
                        }
                    }
                    // The run end moves past each link word and past the spaces between link
                    // words, so a multi-word link gets one continuous underline.
                    curX += wW; if (segLink && linkStartX >= 0) linkEndX = curX;
                }
                if (p < parts.length - 1) {
                    // A space that would pass the right edge ends the line instead of being drawn.
                    if (curX + spaceW > x + width) {
                        if (linkStartX >= 0) { drawUnderline(ctx, linkStartX, linkEndX, linkY, listTop, listBottom); linkStartX = -1; }
                        curX = x; curY += LINE_H;
                    } else { curX += spaceW; if (segLink && linkStartX >= 0) linkEndX = curX; }
                }
            }
        }
        // Closes a run still open at the end of the last line.
        if (linkStartX >= 0) drawUnderline(ctx, linkStartX, linkEndX, linkY, listTop, listBottom);
        return curY + LINE_H;
    }

    /**
     * Skipped for empty runs and for lines outside the list; the line sits 2 pixels above the
     * bottom of the text line.
     */
    private void drawUnderline(GuiGraphicsExtractor ctx, int x1, int x2, int y, int listTop, int listBottom) {
        if (x2 <= x1 || y + LINE_H - 1 <= listTop || y >= listBottom) return;
        ctx.fill(x1, y + LINE_H - 2, x2, y + LINE_H - 1, MD_LINK);
    }

    /**
     * Block-level pass over the text, one line at a time: blank lines, rules, small notes,
     * headings, quotes, bullets and paragraphs each advance currentY and the line index; inline
     * markup goes to parseInline and layoutSegments.
     */
    private int renderMarkdown(GuiGraphicsExtractor ctx, String text, int x, int startY, int width, int listTop, int listBottom, int mouseX, int mouseY, boolean isMousePressed) {
        int currentY = startY;
        // lines() splits on \n, \r and \r\n, so text with any line ending lays out the same.
        String[] lines = text.lines().toArray(String[]::new); int li = 0;
        while (li < lines.length) {
            String trimmed = lines[li].trim();
            // A blank line adds one line of space.
            if (trimmed.isEmpty()) { currentY += LINE_H; li++; continue; }
            // Checked before bullets and italics, so "***" is a rule and not an empty bold marker.
            if (trimmed.equals("---") || trimmed.equals("***") || trimmed.equals("___")) {
                if (currentY + 6 > listTop && currentY < listBottom) ctx.fill(x + 4, currentY + 3, x + width - 4, currentY + 4, C_BORDER);
                currentY += LINE_H - 2; li++; continue;
            }
            // "-# " lines are drawn in the grey colour with 1 extra pixel below.
            if (trimmed.startsWith("-# ")) {
                java.util.List<MdSeg> ssegs = parseInline(trimmed.substring(3).trim(), C_SUB);
                currentY = layoutSegments(ctx, ssegs, x, currentY, width, "", listTop, listBottom, mouseX, mouseY, isMousePressed);
                currentY += 1; li++; continue;
            }
            int headLevel = 0; String content = trimmed;
            // A heading needs 1 to 6 leading '#' and some non-blank text after them; the space
            // after the hashes is optional. "## Title" is level 2, levels 4 to 6 look like level
            // 3, and a lone "#" or seven hashes stay a paragraph.
            int hashCount = 0; while (hashCount < trimmed.length() && trimmed.charAt(hashCount) == '#') hashCount++;
            if (hashCount >= 1 && hashCount <= 6 && hashCount < trimmed.length()) {
                String rest = trimmed.substring(hashCount);
                String restTrim = rest.startsWith(" ") ? rest.substring(1) : rest;
                if (!restTrim.trim().isEmpty()) { headLevel = Math.min(hashCount, 3); content = restTrim; }
            }
            if (headLevel > 0) {
                int col = headLevel == 1 ? accentLight() : (headLevel == 2 ? accent() : C_WHITE);
                // Space above the heading shrinks with its level: 9, 7 or 5 pixels.
                currentY += headLevel == 1 ? 9 : (headLevel == 2 ? 7 : 5);
                java.util.List<MdSeg> hsegs = parseInline(content, col);
                int afterY = layoutSegments(ctx, hsegs, x, currentY, width, "§l", listTop, listBottom, mouseX, mouseY, isMousePressed);
                if (headLevel == 1) {
                    // The rule sits 9 pixels below the top of the heading's last line: full width
                    // and 2 pixels thick for level 1, half width and 1 pixel for level 2.
                    int uy = (afterY - LINE_H) + 9;
                    if (uy + 2 > listTop && uy < listBottom) ctx.fill(x, uy, x + width, uy + 2, accentA(0x88));
                    currentY = afterY + 4;
                } else if (headLevel == 2) {
                    int uy = (afterY - LINE_H) + 9;
                    if (uy + 1 > listTop && uy < listBottom) ctx.fill(x, uy, x + width / 2, uy + 1, accentA(0x55));
                    currentY = afterY + 3;
                } else currentY = afterY + 2;
                li++; continue;
            }
            // Consecutive ">" lines form one quote, indented 12 pixels with its width reduced by
            // 16; an empty quote line adds 5 pixels.
            if (trimmed.startsWith(">")) {
                int quoteStart = currentY; int textX = x + 12;
                while (li < lines.length && lines[li].trim().startsWith(">")) {
                    String qt = lines[li].trim();
                    // Strips "> " when present, otherwise just ">".
                    String qc = qt.startsWith("> ") ? qt.substring(2) : qt.substring(1);
                    if (qc.trim().isEmpty()) currentY += 5;
                    else {
                        java.util.List<MdSeg> qsegs = parseInline(qc.trim(), C_SUB);
                        currentY = layoutSegments(ctx, qsegs, textX, currentY, width - 16, "", listTop, listBottom, mouseX, mouseY, isMousePressed);
                    }
                    li++;
                }
                // The accent bar is clamped to the list so it never spills outside when the quote
                // is partly scrolled away.
                int barTop = Math.max(quoteStart, listTop); int barBot = Math.min(currentY - 2, listBottom);
                if (barBot > barTop) ctx.fill(x + 2, barTop, x + 5, barBot, accent());
                currentY += 3; continue;
            }
            // Lines starting with "- ", "* " or "・ " become bullets: the glyph at x + 4 and the
            // text indented LINE_H + 3 pixels.
            if (trimmed.startsWith("- ") || trimmed.startsWith("* ") || trimmed.startsWith("・ ")) {
                String bc = trimmed.substring(2);
                if (currentY + LINE_H > listTop && currentY < listBottom) drawSeq(ctx, "・", x + 4, currentY, accentLight());
                java.util.List<MdSeg> bsegs = parseInline(bc, C_WHITE);
                currentY = layoutSegments(ctx, bsegs, x + LINE_H + 3, currentY, width - LINE_H - 3, "", listTop, listBottom, mouseX, mouseY, isMousePressed);
                li++; continue;
            }
            // Anything else is a normal white paragraph.
            java.util.List<MdSeg> psegs = parseInline(trimmed, C_WHITE);
            currentY = layoutSegments(ctx, psegs, x, currentY, width, "", listTop, listBottom, mouseX, mouseY, isMousePressed);
            li++;
        }
        return currentY;
    }

    /**
     * Formatting codes embedded in str take effect when drawn.
     */
    private void drawSeq(GuiGraphicsExtractor ctx, String str, int dx, int dy, int col) {
        ctx.text(font, Component.literal(str), dx, dy, col, true);
    }

    /**
     * Image shown in the full-window overlay; null when closed.
     */
    private WebImageCache.TextureData expandedImage = null;
    private WebImageCache.TextureData lastExpandedImage = null;
    private float expandAnimImage = 0f;
    private float imageZoom = 1.0f;

    /**
     * Draws the history entries in order: an entry with an imageUrl gets a 100-pixel image slot
     * fitted like wide news images, the others are translated text, wrapped to the width.
     */
    private void renderHistory(GuiGraphicsExtractor ctx, int mouseX, int mouseY, boolean isMousePressed) {
        int listTop = top + TITLE_H + 10;
        int listBottom = top + panelH - 10;
        int width = panelW - 24; int x = panelX + 12;
        int currentY = listTop - (int) scrollY;
        ctx.enableScissor(panelX, listTop, panelX + panelW, listBottom);
        for (var e : HistoryData.HISTORY) {
            if (e.imageUrl != null) {
                int slotH = 100;
                if (currentY + slotH > listTop && currentY < listBottom) {
                    var tex = WebImageCache.getTexture(e.imageUrl);
                    if (tex != null) {
                        float scale = Math.min((float) width / tex.width, (float) slotH / tex.height);
                        if (scale > 1.0f) scale = 1.0f;
                        int drawW = Math.round(tex.width * scale); int drawH = Math.round(tex.height * scale);
                        int drawX = x + (width - drawW) / 2;
                        int drawYCenter = currentY + (slotH - drawH) / 2;
                        ctx.blit(net.minecraft.client.renderer.RenderPipelines.GUI_TEXTURED, tex.id, drawX, drawYCenter, 0f, 0f, drawW, drawH, drawW, drawH);
                        int expandBtnSize = 16;
                        int expandBtnX = drawX + drawW - expandBtnSize - 4;
                        int expandBtnY = drawYCenter + 4;
                        boolean hoverExpand = isHover(mouseX, mouseY, expandBtnX, expandBtnY, expandBtnSize, expandBtnSize);
                        boolean hoverImage = isHover(mouseX, mouseY, drawX, drawYCenter, drawW, drawH) && mouseY >= listTop && mouseY <= listBottom;
                        if (hoverImage) {
                            ctx.fill(expandBtnX, expandBtnY, expandBtnX + expandBtnSize, expandBtnY + expandBtnSize, hoverExpand ? accentA(0x80) : 0x80000000);
                            ctx.text(font, Component.literal("⛶"), expandBtnX + expandBtnSize/2 - font.width(Component.literal("⛶"))/2, expandBtnY + 4, C_WHITE, true);
                        }
                        if (hoverExpand && isMousePressed && !wasMousePressed) { playClick(); expandedImage = tex; lastExpandedImage = tex; justExpanded = true; }
                    } else if (WebImageCache.hasFailed(e.imageUrl)) ctx.text(font, Component.translatable("history.image_failed"), x + width / 2 - font.width(Component.translatable("history.image_failed")) / 2, currentY + slotH / 2, C_RED, true);
                    else ctx.text(font, Component.translatable("common.loading"), x + width / 2 - font.width(Component.translatable("common.loading")) / 2, currentY + slotH / 2, C_SUB, true);
                }
                currentY += slotH + 8;
            } else {
                String s = I18n.get(e.text);
                // A key that translates to an empty string becomes a blank line.
                if (s.isEmpty()) { currentY += LINE_H; continue; }
                // Text that starts with the bold code is treated as a heading: the code is removed
                // and the line coloured with the light accent.
                boolean header = s.startsWith("§l");
                Component txt = Component.literal(header ? s.substring(2) : s);
                int color = header ? accentLight() : C_WHITE;
                Component styled = header ? font(txt) : txt;
                for (FormattedCharSequence line : font.split(styled, width)) {
                    if (currentY + LINE_H > listTop && currentY < listBottom) ctx.text(font, line, x, currentY, color, true);
                    currentY += LINE_H;
                }
            }
        }
        ctx.disableScissor(); maxScrollY = Math.max(0, (currentY + (int) scrollY) - listBottom);
    }

    /**
     * Scans the top level of the game's mods and resourcepacks folders and returns each
     * banned-list entry whose normalised name occurs in some file name, each at most once and in
     * its list spelling.
     */
    private java.util.List<String> getInstalledBannedMods() {
        java.util.List<String> installed = new java.util.ArrayList<>();
        File[] dirs = { new File(Minecraft.getInstance().gameDirectory, "mods"), new File(Minecraft.getInstance().gameDirectory, "resourcepacks") };
        for (File dir : dirs) {
            if (dir.exists() && dir.isDirectory()) {
                File[] files = dir.listFiles();
                if (files != null) {
                    for (File f : files) {
                        // Lower-cases and removes spaces, hyphens and underscores on both sides,
                        // so a file "Some-Mod_v2.jar" matches the entry "some mod".
                        String name = f.getName().toLowerCase().replace(" ", "").replace("-", "").replace("_", "");
                        for (String b : RulesData.BANNED_MODS_LIST) {
                            String normalizedB = b.toLowerCase().replace(" ", "").replace("-", "").replace("_", "");
                            if (name.contains(normalizedB) && !installed.contains(b)) installed.add(b);
                        }
                    }
                }
            }
        }
        return installed;
    }

    /**
     * Builds all rule lines with their colours first, then either centres the empty message or
     * draws a scrolled list, and outlines the active filter button.
     */
    private void renderRules(GuiGraphicsExtractor ctx, int mouseX, int mouseY, boolean isMousePressed) {
        int listTop = top + TITLE_H + 48;
        int listBottom = top + panelH - 10;
        int width = panelW - 24; int x = panelX + 12;
        java.util.List<FormattedCharSequence> lines = new java.util.ArrayList<>();
        java.util.List<Integer> colors = new java.util.ArrayList<>();
        buildRuleLines(lines, colors, width);
        ctx.enableScissor(panelX, listTop, panelX + panelW, listBottom);
        // The empty message is centred vertically in the list area and does not scroll.
        if (rulesShowEmpty) {
            int totalH = lines.size() * LINE_H; int cy = (listTop + listBottom) / 2 - totalH / 2;
            for (int i = 0; i < lines.size(); i++) {
                int lw = font.width(lines.get(i));
                ctx.text(font, lines.get(i), panelX + panelW / 2 - lw / 2, cy, colors.get(i), true);
                cy += LINE_H;
            }
            ctx.disableScissor(); maxScrollY = 0;
        } else {
            int currentY = listTop - (int) scrollY;
            for (int i = 0; i < lines.size(); i++) {
                if (currentY + LINE_H > listTop && currentY < listBottom) ctx.text(font, lines.get(i), x, currentY, colors.get(i), true);
                currentY += LINE_H;
            }
            ctx.disableScissor(); maxScrollY = Math.max(0, (currentY + (int) scrollY) - listBottom);
        }
        // Outline the active filter with four 1-pixel strips around its button, using the same
        // width formula as init.
        int filterW = (panelW - 20 - 16) / 5;
        for (int i = 0; i < 5; i++) {
            if (currentRuleFilter == RuleFilter.values()[i]) {
                int fx = panelX + 10 + i * (filterW + 4), fy = top + TITLE_H + 6;
                ctx.fill(fx - 1, fy - 1, fx + filterW + 1, fy, C_ACTIVE_DARK); ctx.fill(fx - 1, fy + 16, fx + filterW + 1, fy + 17, C_ACTIVE_DARK); ctx.fill(fx - 1, fy, fx, fy + 16, C_ACTIVE_DARK); ctx.fill(fx + filterW, fy, fx + filterW + 1, fy + 16, C_ACTIVE_DARK);
            }
        }
    }

    /**
     * Fills two parallel lists, one colour per wrapped line; recomputes rulesShowEmpty, and the
     * folder scan for banned files runs on every call.
     */
    private void buildRuleLines(java.util.List<FormattedCharSequence> lines, java.util.List<Integer> colors, int width) {
        rulesShowEmpty = false; boolean searching = query != null && !query.isEmpty();
        java.util.List<String> installedBanned = getInstalledBannedMods();
        boolean hasBanned = !installedBanned.isEmpty();

        for (var e : RulesData.RULES) {
            // The category filter applies to headers too, so each filter shows only its own
            // section headings.
            if (currentRuleFilter.category != null && e.category != currentRuleFilter.category) continue;
            if (e.header) {
                // While searching, headers are left out so only matching rules are listed.
                if (searching) continue;
                // A blank line separates each header from whatever came before it, but not at the
                // very top.
                if (!lines.isEmpty()) { lines.add(FormattedCharSequence.EMPTY); colors.add(C_SUB); }
                for (FormattedCharSequence line : font.split(font(Component.literal(I18n.get(e.title))), width)) { lines.add(line); colors.add(accentLight()); }
                continue;
            }
            if (searching) {
                // Search covers the rule number, its translated text and its punishment, against
                // the lower-cased query.
                String searchText = (e.num + " " + I18n.get(e.text) + " " + (e.punish == null ? "" : I18n.get(e.punish))).toLowerCase();
                if (!searchText.contains(query)) continue;
            }

            String textContent = I18n.get(e.text);
            // In banned-category rules, each installed name is wrapped in red and white formatting
            // codes; String.replace is case-sensitive, so only exact spellings in the translated
            // text are highlighted.
            if (e.category == RulesData.Category.BANNED && !installedBanned.isEmpty()) {
                for (String b : installedBanned) {
                    textContent = textContent.replace(b, "§c" + b + "§f");
                }
            }
            // The rule number, when present, prefixes the first wrapped line.
            String fullText = (e.num != null ? e.num + " " : "") + textContent;
            for (FormattedCharSequence line : font.split(Component.literal(fullText), width)) {
                lines.add(line); colors.add(C_WHITE);
            }
            // Punishment lines follow in red, then a blank line closes each rule.
            if (e.punish != null) { for (FormattedCharSequence line : font.split(Component.literal(I18n.get("rules.punish_prefix") + I18n.get(e.punish)), width)) { lines.add(line); colors.add(C_RED); } }
            lines.add(FormattedCharSequence.EMPTY); colors.add(C_SUB);
        }
        // Without a search, the ALL and BANNED filters end with a note that either banned files
        // were found or none were.
        if (!searching && (currentRuleFilter == RuleFilter.BANNED || currentRuleFilter == RuleFilter.ALL)) {
            lines.add(FormattedCharSequence.EMPTY); colors.add(C_SUB);
            if (hasBanned) {
                for (FormattedCharSequence line : font.split(Component.translatable("rules.banned_installed"), width)) { lines.add(line); colors.add(C_WHITE); }
            } else {
                for (FormattedCharSequence line : font.split(Component.translatable("rules.banned_clean"), width)) { lines.add(line); colors.add(C_WHITE); }
            }
        }
        // Only when nothing at all was added: the empty message in grey.
        if (lines.isEmpty()) { rulesShowEmpty = true; for (FormattedCharSequence line : font.split(Component.translatable("menu.zwhelper.rules.empty"), width)) { lines.add(line); colors.add(C_SUB); } }
    }

    /**
     * Filters the fixed entry list by tag and search, outlines the active filter, then draws
     * headers and cards; tag tooltips are collected and shown after clipping ends.
     */
    private void renderMods(GuiGraphicsExtractor ctx, int mouseX, int mouseY, boolean isMousePressed) {
        int listTop = top + TITLE_H + 48; int listBottom = top + panelH - 10;
        java.util.List<ModEntry> filtered = new java.util.ArrayList<>();
        for (int idx = 0; idx < MOD_ENTRIES.size(); idx++) {
            ModEntry e = MOD_ENTRIES.get(idx);
            // A header stays only if a later card, before the next header, passes both the filter
            // and the search.
            if (e.isHeader) {
                boolean anyVisible = false;
                for (int j = idx + 1; j < MOD_ENTRIES.size(); j++) {
                    if (MOD_ENTRIES.get(j).isHeader) break;
                    ModCard mc = MOD_ENTRIES.get(j).card;
                    if ((currentModFilter.tag != null && !mc.tags.contains(currentModFilter.tag))) continue;
                    // The search looks at the card title and its translated description.
                    if (!query.isEmpty() && !mc.title.toLowerCase().contains(query) && !I18n.get(mc.description).toLowerCase().contains(query)) continue;
                    anyVisible = true; break;
                }
                if (anyVisible) filtered.add(e);
            } else {
                if (currentModFilter.tag != null && !e.card.tags.contains(currentModFilter.tag)) continue;
                if (!query.isEmpty() && !e.card.title.toLowerCase().contains(query) && !I18n.get(e.card.description).toLowerCase().contains(query)) continue;
                filtered.add(e);
            }
        }
        int filterW = (panelW - 20 - 12) / 4;
        for (int i = 0; i < 4; i++) {
            if (currentModFilter == ModFilter.values()[i]) {
                int fx = panelX + 10 + i * (filterW + 4), fy = top + TITLE_H + 6;
                ctx.fill(fx - 1, fy - 1, fx + filterW + 1, fy, C_ACTIVE_DARK); ctx.fill(fx - 1, fy + 16, fx + filterW + 1, fy + 17, C_ACTIVE_DARK); ctx.fill(fx - 1, fy, fx, fy + 16, C_ACTIVE_DARK); ctx.fill(fx + filterW, fy, fx + filterW + 1, fy + 16, C_ACTIVE_DARK);
            }
        }
        ctx.enableScissor(panelX, listTop, panelX + panelW, listBottom);
        int currentY = listTop - (int) scrollY;
        // Starting true makes the first non-mandatory card that follows a mandatory run get a
        // 10-pixel divider; the i > 0 check keeps one from appearing at the very top.
        boolean prevWasMandatory = true;
        // Tooltips run after clipping is turned off, so they are not cut at the list edges.
        java.util.List<Runnable> tooltips = new java.util.ArrayList<>();
        for (int i = 0; i < filtered.size(); i++) {
            ModEntry e = filtered.get(i);
            if (e.isHeader) {
                int itemH = 20;
                if (currentY + itemH > listTop && currentY < listBottom) {
                    ctx.text(font, font(Component.literal("§l" + I18n.get(e.title))), panelX + 6, currentY + 6, C_WHITE, true);
                    ctx.fill(panelX + 6, currentY + 18, panelX + panelW - 6, currentY + 19, C_BORDER);
                }
                currentY += itemH + 6;
            } else {
                ModCard mod = e.card;
                boolean isMandatory = mod.tags.contains(ModTag.MANDATORY);
                if (prevWasMandatory && !isMandatory && i > 0) {
                    if (currentY + 10 > listTop && currentY < listBottom) ctx.fill(panelX + 20, currentY + 4, panelX + panelW - 20, currentY + 5, C_BORDER);
                    currentY += 10;
                }
                prevWasMandatory = isMandatory;
                int cardY = currentY;
                if (cardY + CARD_H > listTop && cardY < listBottom) {
                    boolean hover = isHover(mouseX, mouseY, panelX + 6, cardY, panelW - 12, CARD_H);
                    ctx.fill(panelX + 6, cardY, panelX + panelW - 6, cardY + CARD_H, hover ? accentA(0x40) : C_CARD);
                    int modAccent = mod.tags.isEmpty() ? C_BORDER : mod.tags.get(0).color;
                    ctx.fill(panelX + 6, cardY, panelX + 8, cardY + CARD_H, modAccent);
                    // Clicking a card opens its Modrinth page through the confirmation screen.
                    if (hover && isMousePressed && !wasMousePressed) { playClick(); openLink("https://modrinth.com/mod/" + mod.slug); }
                    boolean drewIcon = false;
                    // The fetched icon is drawn at 32x32 from its full square; if it is missing or
                    // the draw throws, a paper item is drawn instead.
                    if (mod.icon != null && mod.iconSize > 0) {
                        try { ctx.blit(net.minecraft.client.renderer.RenderPipelines.GUI_TEXTURED, mod.icon, panelX + 12, cardY + 6, 0f, 0f, 32, 32, mod.iconSize, mod.iconSize, mod.iconSize, mod.iconSize); drewIcon = true; } catch (Throwable ignored) {}
                    }
                    if (!drewIcon && zwItemsBound) ctx.item(new net.minecraft.world.item.ItemStack(Items.PAPER), panelX + 20, cardY + 14);
                    // Checked each frame against the loaded mod list; installed mods get the
                    // translated suffix on their title.
                    boolean installed = FabricLoader.getInstance().isModLoaded(mod.modId);
                    String fullTitle = mod.title + (installed ? I18n.get("mods.installed_suffix") : "");
                    ctx.text(font, font(Component.literal(fullTitle)), panelX + 52, cardY + 8, C_WHITE, true);
                    // Description cut to one line of panelW - 90 pixels.
                    ctx.text(font, Component.literal(font.plainSubstrByWidth(I18n.get(mod.description), panelW - 90)), panelX + 52, cardY + 22, C_SUB, true);

                    int bx = panelX + panelW - 12;
                    // Badges are placed right to left from 12 pixels inside the right edge: 16
                    // pixels each with 4-pixel gaps, the glyph picked by tag.
                    for (int t = mod.tags.size() - 1; t >= 0; t--) {
                        ModTag tag = mod.tags.get(t);
                        String iconChar = "";
                        if (tag == ModTag.MANDATORY) iconChar = "❗";
                        else if (tag == ModTag.RECOMMENDED) iconChar = "⭐";
                        else if (tag == ModTag.COSMETIC) iconChar = "✦";

                        int bw = 16; bx -= bw; int by = cardY + 6;
                        ctx.fill(bx, by, bx + bw, by + 16, 0x40000000);
                        ctx.fill(bx, by, bx + bw, by + 1, tag.color); ctx.fill(bx, by + 15, bx + bw, by + 16, tag.color); ctx.fill(bx, by + 1, bx + 1, by + 15, tag.color); ctx.fill(bx + bw - 1, by + 1, bx + bw, by + 15, tag.color);
                        int textWidth = font.width(iconChar);
                        ctx.text(font, Component.literal(iconChar), bx + (bw - textWidth) / 2 + 1, by + 4, tag.color, true);

                        // Tooltips show only while the mouse is also inside the list, so clipped
                        // badges do not trigger them.
                        if (isHover(mouseX, mouseY, bx, by, bw, 16) && mouseY >= listTop && mouseY <= listBottom) {
                            tooltips.add(() -> ctx.setTooltipForNextFrame(font, Component.translatable(tag.label), mouseX, mouseY));
                        }
                        bx -= 4;
                    }
                }
                currentY += CARD_H + CARD_GAP;
            }
        }
        ctx.disableScissor(); maxScrollY = Math.max(0, (currentY + (int) scrollY) - listBottom);
        // Queued tooltips are handed to the context after clipping ends.
        for (Runnable r : tooltips) r.run();
    }

    /**
     * Command cards are drawn by hand while their star, run, copy and delete buttons are real
     * widgets, moved onto the card each frame or parked off screen.
     */
    private void renderCommands(GuiGraphicsExtractor ctx, int mouseX, int mouseY, boolean isMousePressed) {
        int listTop = top + TITLE_H + 28; int listBottom = top + panelH - 10;
        ctx.enableScissor(panelX, listTop, panelX + panelW, listBottom);
        int currentY = listTop - (int) scrollY;
        String frameHoverCommand = null;
        for (String command : orderedCommands) {
            int cardY = currentY; boolean isVisible = cardY + CARD_H > listTop && cardY < listBottom;
            if (isVisible) {
                ctx.fill(panelX + 6, cardY, panelX + panelW - 6, cardY + CARD_H, isHover(mouseX, mouseY, panelX + 6, cardY, panelW - 12, CARD_H) ? accentA(0x40) : C_CARD);
                // Favourites get an extra dark layer over the card.
                if (MenuConfig.get().isFavorite(command)) ctx.fill(panelX + 6, cardY, panelX + panelW - 6, cardY + CARD_H, C_ACTIVE_DARK);
                // Built-in commands show a description line below the name; custom ones show only
                // the name, centred vertically.
                int di = indexOfCommand(command);
                if (di >= 0) { ctx.text(font, font(Component.literal(command)), panelX + 34, cardY + 8, C_GREEN, true); ctx.text(font, Component.translatable("menu.zwhelper.commands." + (di + 1) + ".desc"), panelX + 34, cardY + 24, C_SUB, true); }
                else ctx.text(font, font(Component.literal(command)), panelX + 34, cardY + (CARD_H - font.lineHeight) / 2, C_GREEN, true);
            }
            java.util.List<Button> btns = commandButtons.get(command);
            if (btns != null) {
                // The buttons (cardY + 13 to cardY + 31) are placed only while that row lies
                // inside the list, so none of them covers the input row above it.
                if (isVisible && cardY + 13 >= listTop && cardY + 31 <= listBottom) {
                    boolean cardHover = isHover(mouseX, mouseY, panelX + 6, cardY, panelW - 12, CARD_H);
                    // Hovering a different card restarts the timer, so the delete button appears
                    // only after staying on one card.
                    if (cardHover) { frameHoverCommand = command; if (!command.equals(hoverCommand)) { hoverCommand = command; hoverCommandStart = System.currentTimeMillis(); } }
                    long held = cardHover ? System.currentTimeMillis() - hoverCommandStart : 0;
                    // The delete button starts sliding after 500 ms of hover and finishes 150 ms
                    // later, eased with smoothstep: at 575 ms progress is 0.5, easing gives 0.5,
                    // and the other buttons move 11 pixels left.
                    float delProg = cardHover && held >= 500 ? Math.min(1f, (held - 500) / 150f) : 0f;
                    float delEase = delProg * delProg * (3f - 2f * delProg);
                    boolean showDel = delProg > 0f; int delShift = (int) (22 * delEase);
                    int btnX = panelX + panelW - 12;
                    // Copy sits 70 pixels in from the right margin and run 74 pixels further left;
                    // both move left by delShift to make room for delete.
                    Button copyBtn = btns.get(2); copyBtn.setY(cardY + 14); btnX -= 70; copyBtn.setX(btnX - delShift); copyBtn.visible = true;
                    Button runBtn = btns.get(1); runBtn.setY(cardY + 14); btnX -= 74; runBtn.setX(btnX - delShift); runBtn.visible = true;
                    // The star stays at the card's left edge, level with the other buttons.
                    Button starBtn = btns.get(0); starBtn.setX(panelX + 12); starBtn.setY(cardY + 13); starBtn.visible = true;
                    Button delBtn = btns.size() > 3 ? btns.get(3) : null;
                    // Delete slides from 20 to 30 pixels in from the panel's right edge as the
                    // easing goes from 0 to 1, and stays hidden otherwise.
                    if (delBtn != null && showDel) { int delFinalX = panelX + panelW - 12 - 18; int delStartX = panelX + panelW - 12 - 8; delBtn.setX((int) (delStartX + (delFinalX - delStartX) * delEase)); delBtn.setY(cardY + 14); delBtn.visible = true; }
                    else if (delBtn != null) { delBtn.setY(-1000); delBtn.visible = false; }
                } else { for (Button btn : btns) { btn.setY(-1000); btn.visible = false; } }
            }
            currentY += CARD_H + CARD_GAP;
        }
        // No card was hovered this frame, so the next hover starts a new timer.
        if (frameHoverCommand == null) hoverCommand = null;
        ctx.disableScissor(); maxScrollY = Math.max(0, (currentY + (int) scrollY) - listBottom);
    }

    /**
     * Fixed list of link cards; a fresh press on a hovered card plays the click and runs its
     * action.
     */
    private void renderInfo(GuiGraphicsExtractor ctx, int mouseX, int mouseY, boolean isMousePressed) {
        int listTop = contentTop(); int listBottom = top + panelH - 10;
        ctx.enableScissor(panelX, listTop, panelX + panelW, listBottom);
        int currentY = listTop - (int) scrollY;
        for (LinkCard l : LINKS) {
            int cardY = currentY;
            if (cardY + CARD_H > listTop && cardY < listBottom) {
                boolean hover = isHover(mouseX, mouseY, panelX + 6, cardY, panelW - 12, CARD_H);
                ctx.fill(panelX + 6, cardY, panelX + panelW - 6, cardY + CARD_H, hover ? accentA(0x40) : C_CARD);
                if (hover && isMousePressed && !wasMousePressed) { playClick(); handleLink(l); }
                ctx.text(font, font(Component.translatable(l.title)), panelX + 14, cardY + 8, C_WHITE, true);
                ctx.text(font, Component.translatable(l.desc), panelX + 14, cardY + 24, C_SUB, true);
                // History cards read "info.read"; the others show their action's label, green for
                // copying the address and accent-coloured otherwise.
                Component action = l.action == LinkAction.OPEN_HISTORY ? Component.translatable("info.read") : Component.translatable(l.action.labelKey);
                int color = l.action == LinkAction.COPY_IP ? C_GREEN : accent();
                ctx.text(font, action, panelX + panelW - 12 - font.width(action), cardY + CARD_H - LINE_H - 2, color, true);
            }
            currentY += CARD_H + CARD_GAP;
        }
        ctx.disableScissor(); maxScrollY = Math.max(0, (currentY + (int) scrollY) - listBottom);
    }

    /**
     * Title bar text for the active tab; any tab without its own case shows the news title, as in
     * rendering.
     */
    private Component sectionTitle() {
        return switch (activeTab) {
            case "rules" -> Component.translatable("menu.zwhelper.rules");
            case "commands" -> Component.translatable("menu.zwhelper.commands");
            case "mods" -> Component.translatable("menu.zwhelper.mods");
            case "info" -> Component.translatable("menu.zwhelper.info");
            case "history" -> Component.translatable("menu.zwhelper.history");
            case "stuff" -> Component.translatable("menu.zwhelper.stuff");
            default -> Component.translatable("menu.zwhelper.news");
        };
    }

    /**
     * Returning false leaves the game running while the screen is open.
     */
    @Override public boolean isPauseScreen() { return false; }

    @Override
    public void removed() {
        super.removed();
        // The release of a press that opened another screen goes to that screen.
        mouseDown = false;
    }

    // ------------------------------------------------------------------
    // Палитра: берётся из выбранного цвета акцента (MenuConfig.accentColor).
    // ------------------------------------------------------------------
    private static int accent() { return 0xFF000000 | (MenuConfig.get().accentColor & 0x00FFFFFF); }
    /**
     * Accent colour with the given alpha byte; accentA(0x40) gives a quarter-opaque tint for
     * hovered cards.
     */
    private static int accentA(int alpha) { return (alpha << 24) | (MenuConfig.get().accentColor & 0x00FFFFFF); }
    /**
     * Moves each channel 45% of the way toward 255 using integer maths, so black becomes
     * 0xFF727272 (0 + 255 * 45 / 100 = 114) and a channel of 200 becomes 224.
     */
    private static int accentLight() {
        int c = MenuConfig.get().accentColor & 0x00FFFFFF;
        int r = (c >> 16) & 0xFF, g = (c >> 8) & 0xFF, b = c & 0xFF;
        r += (255 - r) * 45 / 100; g += (255 - g) * 45 / 100; b += (255 - b) * 45 / 100;
        return 0xFF000000 | (r << 16) | (g << 8) | b;
    }
}
