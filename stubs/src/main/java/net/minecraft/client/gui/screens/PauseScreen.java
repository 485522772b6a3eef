// Stand-in for the game's pause menu: Back to Game and Options... built in createPauseMenu().
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

/**
 * showPauseMenu is ignored, only two buttons exist, and Options... does nothing, unlike the game's
 * full menu.
 */
public class PauseScreen extends Screen {
    public PauseScreen(boolean showPauseMenu) { super(Component.literal("Game Menu")); }

    @Override protected void init() { createPauseMenu(); }

    private void createPauseMenu() {
        int x = width / 2 - 102, y = height / 4 + 8;
        addRenderableWidget(Button.builder(Component.literal("Back to Game"), b -> minecraft.setScreenAndShow(null)).bounds(x, y, 204, 20).build());
        addRenderableWidget(Button.builder(Component.literal("Options..."), b -> {}).bounds(x, y + 24, 204, 20).build());
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor ctx, int mouseX, int mouseY, float delta) {
        ctx.text(font, title, (width - font.width(title)) / 2, 40, 0xFFFFFFFF, true);
        super.extractRenderState(ctx, mouseX, mouseY, delta);
    }
}
