// Stand-in for the game's Font: measures and wraps text; formatting codes take no width.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

/**
 * Widths come from the fixed table in charWidth rather than from the glyphs of the game's loaded
 * fonts, so a resource pack's font changes nothing here.
 */
public class Font {
    public final int lineHeight = 9;

    private static final int[] CODE_COLORS = {
            0x000000, 0x0000AA, 0x00AA00, 0x00AAAA, 0xAA0000, 0xAA00AA, 0xFFAA00, 0xAAAAAA,
            0x555555, 0x5555FF, 0x55FF55, 0x55FFFF, 0xFF5555, 0xFF55FF, 0xFFFF55, 0xFFFFFF};

    /** One drawn character with the style in force at it; codes is the § prefix that restores that style. */
    public record Glyph(char c, Integer color, boolean bold, boolean italic, boolean underline, boolean strike, String codes) {
        public int width() { return charWidth(c) + (bold ? 1 : 0); }
    }

    public static int charWidth(char c) {
        return switch (c) {
            case ' ', 'I', 't', '[', ']' -> 4;
            case 'i', '!', '.', ',', ':', ';', '|', '\'' -> 2;
            case 'l', '`' -> 3;
            case 'f', 'k', '<', '>', '(', ')', '{', '}', '*', '"' -> 5;
            default -> 6;
        };
    }

    /** Splits the parts into glyphs; each part starts from its own colour with no codes in force. */
    public static List<Glyph> glyphs(List<Component.Part> parts) {
        List<Glyph> out = new ArrayList<>();
        for (Component.Part part : parts) {
            String s = part.text();
            Integer color = part.color();
            boolean bold = false, italic = false, under = false, strike = false;
            String colorCode = "";
            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);
                if (c == '§' && i + 1 < s.length()) {
                    char code = Character.toLowerCase(s.charAt(++i));
                    int idx = "0123456789abcdef".indexOf(code);
                    if (idx >= 0 || code == 'r') {
                        color = idx >= 0 ? Integer.valueOf(0xFF000000 | CODE_COLORS[idx]) : part.color();
                        colorCode = idx >= 0 ? "§" + code : "";
                        bold = italic = under = strike = false;
                    }
                    bold |= code == 'l'; italic |= code == 'o'; under |= code == 'n'; strike |= code == 'm';
                    continue;
                }
                String codes = colorCode + (bold ? "§l" : "") + (italic ? "§o" : "") + (under ? "§n" : "") + (strike ? "§m" : "");
                out.add(new Glyph(c, color, bold, italic, under, strike, codes));
            }
        }
        return out;
    }

    private static int measure(List<Component.Part> parts) {
        int w = 0;
        for (Glyph g : glyphs(parts)) w += g.width();
        return w;
    }

    public int width(String text) { return measure(List.of(new Component.Part(text, null))); }

    public int width(Component text) { return measure(text.parts()); }

    public int width(FormattedCharSequence text) { return measure(text.parts); }

    /** Wraps at spaces (a word wider than the line is cut); a newline always breaks. */
    public List<FormattedCharSequence> split(Component text, int maxWidth) {
        List<Glyph> gs = glyphs(text.parts());
        List<FormattedCharSequence> lines = new ArrayList<>();
        int start = 0, lastSpace = -1, w = 0;
        for (int i = 0; i < gs.size(); i++) {
            Glyph g = gs.get(i);
            if (g.c() == '\n') { lines.add(line(gs, start, i)); start = i + 1; lastSpace = -1; w = 0; continue; }
            if (g.c() == ' ') lastSpace = i;
            w += g.width();
            if (w > maxWidth && i > start) {
                int cut = lastSpace > start ? lastSpace : i;
                lines.add(line(gs, start, cut));
                start = cut == lastSpace ? cut + 1 : cut;
                lastSpace = -1;
                w = 0;
                for (int j = start; j <= i; j++) w += gs.get(j).width();
            }
        }
        lines.add(line(gs, start, gs.size()));
        return lines;
    }

    private static FormattedCharSequence line(List<Glyph> gs, int from, int to) {
        List<Component.Part> parts = new ArrayList<>();
        StringBuilder run = new StringBuilder();
        Glyph first = null;
        for (int i = from; i < to; i++) {
            Glyph g = gs.get(i);
            if (first != null && (!java.util.Objects.equals(first.color(), g.color()) || !first.codes().equals(g.codes()))) {
                parts.add(new Component.Part(first.codes() + run, first.color()));
                run.setLength(0);
                first = null;
            }
            if (first == null) first = g;
            run.append(g.c());
        }
        if (first != null) parts.add(new Component.Part(first.codes() + run, first.color()));
        return new FormattedCharSequence(parts);
    }

    public String plainSubstrByWidth(String text, int maxWidth) {
        int w = 0;
        for (int i = 0; i < text.length(); i++) {
            w += text.charAt(i) == '§' ? 0 : charWidth(text.charAt(i));
            if (text.charAt(i) == '§') i++;
            else if (w > maxWidth) return text.substring(0, i);
        }
        return text;
    }
}
