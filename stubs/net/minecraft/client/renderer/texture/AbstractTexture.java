// Stand-in for Minecraft 1.21.1's AbstractTexture (host not available here): a texture is a java.awt image (no GL context).
package net.minecraft.client.renderer.texture;

import java.awt.image.BufferedImage;

public abstract class AbstractTexture {
    protected BufferedImage image;

    public BufferedImage image() { return image; }
}
