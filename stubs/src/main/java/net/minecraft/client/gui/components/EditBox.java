// Stand-in for the game's EditBox: focus on click, typing, backspace, max length, hint and responder.
package net.minecraft.client.gui.components;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private int textColor = 0xFFE0E0E0;
    private Component hint;
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public String getValue() { return value; }

    public void setValue(String text) {
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        if (responder != null) responder.accept(value);
    }

    public void setMaxLength(int maxLength) { this.maxLength = maxLength; }
    public void setTextColor(int color) { this.textColor = color; }
    public void setHint(Component hint) { this.hint = hint; }
    public void setResponder(Consumer<String> responder) { this.responder = responder; }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        boolean inside = isMouseOver(event.x(), event.y());
        setFocused(inside);
        return inside;
    }

    /**
     * Any character is appended, § and control characters included, where the game drops
     * characters not allowed in chat. There is no cursor, so typing always goes to the end.
     */
    @Override
    public boolean charTyped(char c) {
        if (!isFocused()) return false;
        if (value.length() < maxLength) setValue(value + c);
        return true;
    }

    /**
     * Backspace is the only key handled and always deletes the last character. Arrow keys, Delete,
     * selection and clipboard do nothing, unlike the game's edit box.
     */
    @Override
    public boolean keyPressed(int key) {
        if (!isFocused() || key != InputConstants.KEY_BACKSPACE) return false;
        if (!value.isEmpty()) setValue(value.substring(0, value.length() - 1));
        return true;
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor ctx, int mouseX, int mouseY, float delta) {
        ctx.fill(x, y, x + width, y + height, isFocused() ? 0xFFFFFFFF : 0xFFA0A0A0);
        ctx.fill(x + 1, y + 1, x + width - 1, y + height - 1, 0xFF000000);
        int ty = y + (height - 8) / 2;
        String shown = font.plainSubstrByWidth(value, width - 8);
        if (value.isEmpty() && hint != null) ctx.text(font, hint, x + 4, ty, 0xFF707070, false);
        else ctx.text(font, Component.literal(shown), x + 4, ty, textColor, true);
        if (isFocused()) ctx.text(font, Component.literal("_"), x + 4 + font.width(shown), ty, textColor, true);
    }
}
