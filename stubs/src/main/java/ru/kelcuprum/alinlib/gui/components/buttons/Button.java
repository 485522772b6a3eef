// Stand-in for AlinLib's Button: a plain game button.
package ru.kelcuprum.alinlib.gui.components.buttons;

import net.minecraft.network.chat.Component;

public class Button extends net.minecraft.client.gui.components.Button {
    public Button(int x, int y, int width, int height, Component message, OnPress onPress) {
        super(x, y, width, height, message, onPress);
    }
}
