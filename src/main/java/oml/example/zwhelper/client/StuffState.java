package oml.example.zwhelper.client;

import net.minecraft.client.gui.components.Button;
import net.minecraft.world.item.Item;

/**
 * Static fields shared across screens; they are reset only by whoever writes them.
 */
public class StuffState {
    // Целевой предмет для рамки (null — не задан)
    public static Item targetItemFrameItem = null;
    // Ссылка на кнопку хаба
    public static Button hubButton = null;
}
