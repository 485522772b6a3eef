// Stand-in for the game's TextureManager: registered textures, else class-path assets/NS/PATH images.
package net.minecraft.client.renderer.texture;

import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import net.minecraft.resources.Identifier;

public class TextureManager {
    private final Map<Identifier, AbstractTexture> textures = new HashMap<>();
    private final Map<Identifier, BufferedImage> assets = new HashMap<>();

    public void register(Identifier id, AbstractTexture texture) { textures.put(id, texture); }

    /** The image behind an id, or null when there is none. */
    public BufferedImage image(Identifier id) {
        AbstractTexture t = textures.get(id);
        if (t != null) return t.image();
        // The game falls back to its missing texture instead of null.
        return assets.computeIfAbsent(id, k -> {
            try (InputStream in = TextureManager.class.getClassLoader().getResourceAsStream("assets/" + k.getNamespace() + "/" + k.getPath())) {
                return in == null ? null : ImageIO.read(in);
            } catch (Exception e) {
                return null;
            }
        });
    }
}
