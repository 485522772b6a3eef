// Stand-in for the game's link confirmation: Yes and No hand the answer to the callback.
package net.minecraft.client.gui.screens;

import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

/**
 * The trusted flag is ignored, and there is no Copy to Clipboard button or untrusted-link warning,
 * both of which the game's screen has.
 */
public class ConfirmLinkScreen extends Screen {
    private final Consumer<Boolean> callback;
    private final String url;

    public ConfirmLinkScreen(Consumer<Boolean> callback, String url, boolean trusted) {
        super(Component.literal("Do you want to open the following website?"));
        this.callback = callback;
        this.url = url;
    }

    @Override
    protected void init() {
        int y = height / 6 + 96;
        addRenderableWidget(Button.builder(Component.literal("Yes"), b -> callback.accept(true)).bounds(width / 2 - 155, y, 150, 20).build());
        addRenderableWidget(Button.builder(Component.literal("No"), b -> callback.accept(false)).bounds(width / 2 + 5, y, 150, 20).build());
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor ctx, int mouseX, int mouseY, float delta) {
        ctx.text(font, title, (width - font.width(title)) / 2, 70, 0xFFFFFFFF, true);
        ctx.text(font, Component.literal(url), (width - font.width(url)) / 2, 90, 0xFFFFFF55, true);
        super.extractRenderState(ctx, mouseX, mouseY, delta);
    }
}
