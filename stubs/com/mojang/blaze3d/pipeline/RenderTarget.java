// Stand-in for Mojang's blaze3d RenderTarget (host not available here): with no GL context, its colour buffer
// is a java.awt image that the GUI draws into and Screenshot reads.
package com.mojang.blaze3d.pipeline;

import java.awt.image.BufferedImage;

public abstract class RenderTarget {
    public int width;
    public int height;
    public int viewWidth;
    public int viewHeight;
    public final boolean useDepth;
    private BufferedImage colorImage;

    public RenderTarget(boolean useDepth) {
        this.useDepth = useDepth;
    }

    public void resize(int width, int height, boolean clearError) {
        createBuffers(width, height, clearError);
    }

    public void createBuffers(int width, int height, boolean clearError) {
        this.width = width; this.height = height; this.viewWidth = width; this.viewHeight = height;
        colorImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
    }

    public void clear(boolean clearError) {
        if (colorImage == null) return;
        java.awt.Graphics2D g = colorImage.createGraphics();
        g.setComposite(java.awt.AlphaComposite.Src);
        g.setColor(new java.awt.Color(0, 0, 0, 255));
        g.fillRect(0, 0, width, height);
        g.dispose();
    }

    /** Stand-in only: the colour buffer. */
    public BufferedImage colorImage() { return colorImage; }
}
