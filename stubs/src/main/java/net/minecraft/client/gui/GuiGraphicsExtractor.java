// Stand-in for the game's GUI drawing context: draws into an image, text on top, and records the strings drawn.
package net.minecraft.client.gui;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

public class GuiGraphicsExtractor {
    /**
     * Glyphs are drawn with the AWT sans-serif font at 8 points, not the game's bitmap font, while
     * their advance still comes from Font.charWidth.
     */
    private static final java.awt.Font PLAIN = new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.PLAIN, 8);
    private static final java.awt.Font BOLD = PLAIN.deriveFont(java.awt.Font.BOLD);

    private record TextOp(Font font, List<Component.Part> parts, int x, int y, int color, boolean shadow, Rectangle clip) {}

    private final Graphics2D g;
    private final Deque<Rectangle> scissors = new ArrayDeque<>();
    private final List<TextOp> pending = new ArrayList<>();
    private final List<String> texts = new ArrayList<>();
    private final Rectangle screen;
    private Runnable tooltip;
    private int offsetX, offsetY;

    public GuiGraphicsExtractor(BufferedImage image) {
        g = image.createGraphics();
        g.setComposite(AlphaComposite.SrcOver);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
        screen = new Rectangle(0, 0, image.getWidth(), image.getHeight());
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        if ((color >>> 24) == 0) return;
        g.setClip(clip());
        g.setColor(new Color(color, true));
        g.fillRect(Math.min(x1, x2) + offsetX, Math.min(y1, y2) + offsetY, Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    public void text(Font font, Component text, int x, int y, int color, boolean shadow) {
        pending.add(new TextOp(font, text.parts(), x + offsetX, y + offsetY, color, shadow, clip()));
    }

    public void text(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        pending.add(new TextOp(font, text.parts, x + offsetX, y + offsetY, color, shadow, clip()));
    }

    public void blit(RenderPipeline pipeline, Identifier id, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) {
        blit(pipeline, id, x, y, u, v, width, height, width, height, textureWidth, textureHeight);
    }

    /** Draws the region (u, v, regionWidth, regionHeight) of a texture of the given size, scaled to width x height. */
    public void blit(RenderPipeline pipeline, Identifier id, int x, int y, float u, float v, int width, int height,
                     int regionWidth, int regionHeight, int textureWidth, int textureHeight) {
        BufferedImage img = Minecraft.getInstance().getTextureManager().image(id);
        // A texture the manager does not hold is filled solid magenta here, where the game shows
        // its magenta and black checkerboard.
        if (img == null) { fill(x, y, x + width, y + height, 0xFFF800F8); return; }
        float sx = (float) img.getWidth() / textureWidth, sy = (float) img.getHeight() / textureHeight;
        g.setClip(clip());
        g.drawImage(img, x + offsetX, y + offsetY, x + offsetX + width, y + offsetY + height,
                Math.round(u * sx), Math.round(v * sy), Math.round((u + regionWidth) * sx), Math.round((v + regionHeight) * sy), null);
    }

    /** Items are drawn as a blank placeholder square. */
    public void item(ItemStack stack, int x, int y) {
        fill(x, y, x + 16, y + 16, 0xFF3C3C3C);
        fill(x + 1, y + 1, x + 15, y + 15, 0xFF8B8B8B);
    }

    public void enableScissor(int x1, int y1, int x2, int y2) {
        scissors.push(new Rectangle(x1 + offsetX, y1 + offsetY, x2 - x1, y2 - y1).intersection(clip()));
    }

    public void disableScissor() { scissors.pop(); }

    /**
     * The tooltip is a plain dark box at a fixed offset from the mouse, with no border and no
     * shift to stay on screen, unlike the game's. Once set, it is never cleared, so drawTooltip
     * keeps drawing it on later frames until it is replaced, where the game shows it for the next
     * frame only.
     */
    public void setTooltipForNextFrame(Font font, Component text, int x, int y) {
        tooltip = () -> {
            int w = font.width(text);
            fill(x + 8, y - 16, x + w + 14, y - 2, 0xF0100010);
            text(font, text, x + 11, y - 13, 0xFFFFFFFF, true);
            flush();
        };
    }

    private Rectangle clip() { return scissors.isEmpty() ? screen : scissors.peek(); }

    // ---- host side ----

    public void translate(int dx, int dy) { offsetX += dx; offsetY += dy; }

    public void drawTooltip() { if (tooltip != null) tooltip.run(); }

    /** The strings drawn so far, one line a colour run: "X Y #RRGGBB TEXT". */
    public List<String> texts() { return texts; }

    /** Draws the pending text over everything drawn before it. */
    public void flush() {
        for (TextOp op : pending) drawText(op);
        pending.clear();
    }

    private void drawText(TextOp op) {
        if ((op.color >>> 24) == 0) return;
        List<Font.Glyph> glyphs = Font.glyphs(op.parts);
        int width = 0;
        for (Font.Glyph gl : glyphs) width += gl.width();
        Rectangle box = new Rectangle(op.x, op.y, Math.max(width, 1), 9);
        if (!box.intersects(op.clip)) return;
        g.setClip(op.clip);
        int x = op.x;
        StringBuilder run = new StringBuilder();
        int runX = x, runColor = 0;
        for (Font.Glyph gl : glyphs) {
            int rgb = gl.color() != null ? gl.color() & 0xFFFFFF : op.color & 0xFFFFFF;
            int color = (op.color & 0xFF000000) | rgb;
            if (run.length() > 0 && color != runColor) { record(runX, op.y, runColor, run); runX = x; }
            if (run.length() == 0) { runX = x; runColor = color; }
            run.append(gl.c());
            g.setFont(gl.bold() ? BOLD : PLAIN);
            String s = String.valueOf(gl.c());
            if (op.shadow) {
                g.setColor(new Color((color & 0xFF000000) | ((rgb & 0xFCFCFC) >> 2), true));
                g.drawString(s, x + 1, op.y + 8);
            }
            g.setColor(new Color(color, true));
            g.drawString(s, x, op.y + 7);
            if (gl.underline()) g.fillRect(x, op.y + 8, gl.width(), 1);
            if (gl.strike()) g.fillRect(x, op.y + 3, gl.width(), 1);
            x += gl.width();
        }
        if (run.length() > 0) record(runX, op.y, runColor, run);
    }

    private void record(int x, int y, int color, StringBuilder run) {
        if (!run.toString().isBlank()) texts.add(x + " " + y + " #" + String.format("%06X", color & 0xFFFFFF) + " " + run);
        run.setLength(0);
    }
}
