// Stand-in for Mojang's blaze3d RenderTarget (host not available here): with no GL context its colour buffer is a java.awt image.
package com.mojang.blaze3d.pipeline;

import java.awt.image.BufferedImage;

public abstract class RenderTarget {
    public int width;
    public int height;
    private BufferedImage colorImage;

    public RenderTarget(boolean useDepth) {}

    public void createBuffers(int width, int height, boolean clearError) {
        this.width = width;
        this.height = height;
        colorImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
    }

    public void clear(boolean clearError) {
        java.awt.Graphics2D g = colorImage.createGraphics();
        g.setColor(java.awt.Color.BLACK);
        g.fillRect(0, 0, width, height);
        g.dispose();
    }

    public BufferedImage colorImage() { return colorImage; }
}
