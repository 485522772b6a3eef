// Stand-in for the game's DynamicTexture: a texture made from a NativeImage.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

import java.awt.image.BufferedImage;
import java.util.function.Supplier;

public class DynamicTexture extends AbstractTexture {
    private final NativeImage pixels;

    /**
     * The label is ignored here; the game uses it to name the texture.
     */
    public DynamicTexture(Supplier<String> label, NativeImage pixels) { this.pixels = pixels; }

    @Override public BufferedImage image() { return pixels.image; }
}
