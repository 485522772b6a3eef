/*
 * Shows a centered credits panel over the previous screen and returns to that screen when its back
 * button is clicked. init sizes and positions the panel from the window size, and each render call
 * draws the title bar, credit lines and button at fixed offsets from that panel. mouseClicked and
 * mouseReleased keep a pressed flag, and the render pass turns that flag into a single click by
 * comparing it with the value from the last frame. The name lines take their color from the accent
 * in MenuConfig, which is read again on every frame.
 */
package oml.example.zwhelper.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;

public class CreditsScreen extends Screen {

    /**
     * Screen restored by onClose when this panel closes.
     */
    private final Screen parent;
    /**
     * Panel size and top-left corner, set in init and read by every render; they stay zero until
     * init has run.
     */
    private int panelW, panelH, left, top;

    private static final int C_PANEL    = 0xE00E0F12;
    private static final int C_TITLEBAR = 0xF01A1C20;
    private static final int C_CARD     = 0x55000000;
    private static final int C_WHITE    = 0xFFFFFFFF;
    private static final int C_SUB      = 0xFF9A9A9A;
    private static final int C_RED      = 0xFFE0796B;

    /**
     * wasMousePressed holds the mouseDown value from the previous frame, so a click fires only on
     * the frame where the button goes from up to down, not on every frame it is held.
     */
    private boolean wasMousePressed = false;
    private boolean mouseDown       = false;

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        mouseDown = true;
        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        mouseDown = false;
        return super.mouseReleased(event);
    }

    public CreditsScreen(Screen parent) {
        super(Component.translatable("menu.zwhelper.credits.title"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        // The panel is capped at 320 by 210 but kept 10 pixels from each window edge; a 300-wide
        // window gives panelW 280 and left 10.
        panelW = Math.min(320, width - 20);
        panelH = Math.min(210, height - 20);
        left   = (width  - panelW) / 2;
        top    = (height - panelH) / 2;
    }

    private void playClick() {
        Minecraft.getInstance().getSoundManager()
                .play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0F));
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor ctx, int mouseX, int mouseY, float delta) {

        super.extractBackground(ctx, mouseX, mouseY, delta);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor ctx, int mouseX, int mouseY, float delta) {
        super.extractRenderState(ctx, mouseX, mouseY, delta);

        ctx.fill(left, top, left + panelW, top + panelH, C_PANEL);

        ctx.fill(left, top, left + panelW, top + 26, C_TITLEBAR);
        ctx.fill(left, top + 25, left + panelW, top + 26, 0x33FFFFFF);
        ctx.text(font, Component.translatable("credits.header"),
                left + panelW / 2 - font.width(Component.translatable("credits.header")) / 2, top + 9, C_WHITE, true);

        int y = top + 50;
        ctx.text(font, Component.translatable("credits.lead_dev"),
                left + panelW / 2 - font.width(Component.translatable("credits.lead_dev")) / 2, y, C_SUB, true);

        ctx.text(font, Component.literal("Aurelwick"),
                left + panelW / 2 - font.width(Component.literal("Aurelwick")) / 2, y + 14, accent(), true);

        ctx.text(font, Component.literal("Brindlefox_"),
                left + panelW / 2 - font.width(Component.literal("Brindlefox_")) / 2, y + 26, accent(), true);

        y += 45;
        ctx.text(font, Component.translatable("credits.thanks_title"),
                left + panelW / 2 - font.width(Component.translatable("credits.thanks_title")) / 2, y, C_SUB, true);

        ctx.text(font, Component.translatable("credits.thanks_who"),
                left + panelW / 2 - font.width(Component.translatable("credits.thanks_who")) / 2, y + 14, C_WHITE, true);

        ctx.text(font, Component.translatable("credits.thanks_for"),
                left + panelW / 2 - font.width(Component.translatable("credits.thanks_for")) / 2, y + 26, C_SUB, true);

        // Read once so the hover check and the stored previous value below use the same reading.
        boolean isMousePressed = mouseDown;

        int btnW = 100, btnH = 22;
        int btnX = left + (panelW - btnW) / 2;
        // The button sits 35 pixels above the panel bottom, so with panelH 210 it spans top+175 to
        // top+197.
        int btnY = top + panelH - 35;

        // Bounds are inclusive on both sides, so the hit area is one pixel wider and taller than
        // the filled rectangle.
        boolean hoverBack = mouseX >= btnX && mouseX <= btnX + btnW && mouseY >= btnY && mouseY <= btnY + btnH;
        ctx.fill(btnX, btnY, btnX + btnW, btnY + btnH, hoverBack ? C_RED : C_CARD);

        ctx.text(font, Component.translatable("credits.back"),
                btnX + btnW / 2 - font.width(Component.translatable("credits.back")) / 2, btnY + 7, C_WHITE, true);

        // Needs hover, a pressed button and no press on the previous frame; pressing elsewhere and
        // dragging onto the button does not trigger it, because that press was already seen.
        if (hoverBack && isMousePressed && !wasMousePressed) {
            playClick();
            onClose();
        }

        // Must run after the check above, or every frame with the button held would look like a
        // new press.
        wasMousePressed = isMousePressed;
    }

    @Override
    public void onClose() {
        if (minecraft != null) minecraft.setScreenAndShow(parent);
    }

    /**
     * Forces full opacity and keeps only the RGB bits of the configured accent; the default
     * 0xC77DFF becomes 0xFFC77DFF.
     */
    private static int accent()      { return 0xFF000000 | (MenuConfig.get().accentColor & 0x00FFFFFF); }
    private static int accentA(int a){ return (a << 24) | (MenuConfig.get().accentColor & 0x00FFFFFF); }
    private static int accentLight() {
        int c=MenuConfig.get().accentColor & 0x00FFFFFF;
        int r=(c>>16)&0xFF,g=(c>>8)&0xFF,b=c&0xFF;
        r+=(255-r)*45/100; g+=(255-g)*45/100; b+=(255-b)*45/100;
        return 0xFF000000 | (r<<16) | (g<<8) | b;
    }
}
