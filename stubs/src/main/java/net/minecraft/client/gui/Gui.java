// Stand-in for the game's in-game Gui: holds the toasts.
package net.minecraft.client.gui;

import net.minecraft.client.gui.components.toasts.ToastManager;

public class Gui {
    private final ToastManager toasts = new ToastManager();

    public ToastManager toastManager() { return toasts; }
}
