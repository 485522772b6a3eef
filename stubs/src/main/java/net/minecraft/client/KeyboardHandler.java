// Stand-in for the game's KeyboardHandler: the clipboard is printed by the host.
package net.minecraft.client;

public class KeyboardHandler {
    public void setClipboard(String text) { Minecraft.getInstance().print("clipboard: " + text); }
}
