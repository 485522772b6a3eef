// Stand-in for the game's AbstractTexture: an image the GUI can draw.
package net.minecraft.client.renderer.texture;

import java.awt.image.BufferedImage;

public abstract class AbstractTexture {
    public abstract BufferedImage image();
}
