// Stand-in for the game's Toast.
package net.minecraft.client.gui.components.toasts;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;

public interface Toast {
    enum Visibility { SHOW, HIDE }

    int width();

    int height();

    void extractRenderState(GuiGraphicsExtractor context, Font font, long visibilityTime);

    Visibility getWantedVisibility();

    void update(ToastManager manager, long time);
}
