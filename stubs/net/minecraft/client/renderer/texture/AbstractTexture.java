// Stand-in for Minecraft 1.21.1's AbstractTexture (host not available here): a texture is a java.awt image,
// since there is no GL context.
package net.minecraft.client.renderer.texture;

import java.awt.image.BufferedImage;

public abstract class AbstractTexture implements AutoCloseable {
    protected BufferedImage image;

    /** Stand-in only: the pixels, or null when the texture has none. */
    public BufferedImage image() { return image; }

    @Override public void close() {}
}
