// Stand-in for Minecraft 1.21.1's SimpleTexture (host not available here): a PNG from the class path's assets, or the
// magenta/black missing texture.
package net.minecraft.client.renderer.texture;

import java.awt.image.BufferedImage;
import java.io.InputStream;

import javax.imageio.ImageIO;

import net.minecraft.resources.ResourceLocation;

public class SimpleTexture extends AbstractTexture {
    private final boolean missing;

    public SimpleTexture(ResourceLocation location) {
        BufferedImage loaded = null;
        // Reads from the class path at construction, while Minecraft reads through the resource
        // manager when the texture loads.
        try (InputStream in = SimpleTexture.class.getClassLoader().getResourceAsStream("assets/" + location.getNamespace() + "/" + location.getPath())) {
            if (in != null) loaded = ImageIO.read(in);
        } catch (Exception ignored) {
        }
        missing = loaded == null;
        image = missing ? missing() : loaded;
    }

    public boolean isMissing() { return missing; }

    static BufferedImage missing() {
        BufferedImage missing = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < 16; y++) for (int x = 0; x < 16; x++) missing.setRGB(x, y, (x < 8) == (y < 8) ? 0xFFF800F8 : 0xFF000000);
        return missing;
    }
}
