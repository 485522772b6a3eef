// Stand-in for the game's Button: a press calls its OnPress.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

/**
 * Only a click presses the button here; the game's buttons also press on Enter or Space while
 * focused.
 */
public class Button extends AbstractWidget {
    public interface OnPress { void onPress(Button button); }

    private final OnPress onPress;

    protected Button(int x, int y, int width, int height, Component message, OnPress onPress) {
        super(x, y, width, height, message);
        this.onPress = onPress;
    }

    public static Builder builder(Component message, OnPress onPress) { return new Builder(message, onPress); }

    @Override protected void onClick(MouseButtonEvent event) { onPress.onPress(this); }

    /**
     * Drawn as flat filled rectangles, not the game's button sprites.
     */
    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor ctx, int mouseX, int mouseY, float delta) {
        boolean hover = active && isMouseOver(mouseX, mouseY);
        ctx.fill(x, y, x + width, y + height, hover ? 0xFFFFFFFF : 0xFF000000);
        ctx.fill(x + 1, y + 1, x + width - 1, y + height - 1, active ? (hover ? 0xFF5A6A9A : 0xFF4A4A4A) : 0xFF2A2A2A);
        var font = Minecraft.getInstance().font;
        ctx.text(font, getMessage(), x + (width - font.width(getMessage())) / 2, y + (height - 8) / 2, active ? 0xFFFFFFFF : 0xFFA0A0A0, true);
    }

    public static class Builder {
        private final Component message;
        private final OnPress onPress;
        private int x, y, width = 150, height = 20;

        Builder(Component message, OnPress onPress) { this.message = message; this.onPress = onPress; }

        public Builder bounds(int x, int y, int width, int height) {
            this.x = x; this.y = y; this.width = width; this.height = height;
            return this;
        }

        public Button build() { return new Button(x, y, width, height, message, onPress); }
    }
}
