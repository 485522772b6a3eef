// Stand-in for the game's text Style: only a colour.
package net.minecraft.network.chat;

public record Style(Integer color) {
    public static final Style EMPTY = new Style(null);

    /**
     * The colour is stored with full alpha here; the game keeps the rgb value alone.
     */
    public Style withColor(int rgb) { return new Style(0xFF000000 | rgb); }
}
