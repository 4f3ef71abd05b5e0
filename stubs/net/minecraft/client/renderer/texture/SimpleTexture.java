// Stand-in for Minecraft 1.21.1's SimpleTexture (host not available here): a PNG read from the class path's
// assets, or a magenta/black placeholder when the file is missing (the host's missing texture).
package net.minecraft.client.renderer.texture;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

import net.minecraft.resources.ResourceLocation;

public class SimpleTexture extends AbstractTexture {
    protected final ResourceLocation location;
    private final boolean missing;

    public SimpleTexture(ResourceLocation location) {
        this.location = location;
        BufferedImage loaded = null;
        String path = "assets/" + location.getNamespace() + "/" + location.getPath();
        try (InputStream in = SimpleTexture.class.getClassLoader().getResourceAsStream(path)) {
            if (in != null) loaded = ImageIO.read(in);
        } catch (IOException ignored) {
        }
        this.missing = loaded == null;
        this.image = loaded != null ? loaded : missing();
    }

    /** Stand-in only: whether the file was absent and the placeholder is shown. */
    public boolean isMissing() { return missing; }

    static BufferedImage missing() {
        BufferedImage missing = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < 16; y++) for (int x = 0; x < 16; x++)
            missing.setRGB(x, y, (x < 8) == (y < 8) ? 0xFFF800F8 : 0xFF000000);
        return missing;
    }
}
