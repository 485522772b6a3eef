// Stand-in for AlinLib's ButtonBuilder.
package ru.kelcuprum.alinlib.gui.components.builder.button;

import net.minecraft.network.chat.Component;
import ru.kelcuprum.alinlib.gui.components.buttons.Button;

public class ButtonBuilder {
    private final Component title;
    private final Button.OnPress onPress;
    private int x, y, width = 150, height = 20;

    public ButtonBuilder(Component title, Button.OnPress onPress) {
        this.title = title;
        this.onPress = onPress;
    }

    public ButtonBuilder setPosition(int x, int y) { this.x = x; this.y = y; return this; }

    public ButtonBuilder setSize(int width, int height) { this.width = width; this.height = height; return this; }

    public Button build() { return new Button(x, y, width, height, title, onPress); }
}
