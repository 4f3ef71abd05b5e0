// Stand-in for Mojang's blaze3d Window (host not available here): a window of a given size with the host's
// GUI scale arithmetic; there is no GLFW window behind it.
package com.mojang.blaze3d.platform;

public final class Window {
    private int framebufferWidth;
    private int framebufferHeight;
    private double guiScale;
    private int guiScaledWidth;
    private int guiScaledHeight;

    /** Stand-in constructor: the host opens a GLFW window instead. */
    public Window(int width, int height) {
        this.framebufferWidth = width;
        this.framebufferHeight = height;
        setGuiScale(1);
    }

    public int calculateScale(int guiScale, boolean forceUnicode) {
        int scale = 1;
        while (scale != guiScale && scale < framebufferWidth && scale < framebufferHeight
                && framebufferWidth / (scale + 1) >= 320 && framebufferHeight / (scale + 1) >= 240) {
            scale++;
        }
        if (forceUnicode && scale % 2 != 0) scale++;
        return scale;
    }

    public void setGuiScale(double scaleFactor) {
        guiScale = scaleFactor;
        int w = (int) (framebufferWidth / scaleFactor);
        guiScaledWidth = framebufferWidth / scaleFactor > w ? w + 1 : w;
        int h = (int) (framebufferHeight / scaleFactor);
        guiScaledHeight = framebufferHeight / scaleFactor > h ? h + 1 : h;
    }

    public double getGuiScale() { return guiScale; }
    public int getWidth() { return framebufferWidth; }
    public int getHeight() { return framebufferHeight; }
    public int getScreenWidth() { return framebufferWidth; }
    public int getScreenHeight() { return framebufferHeight; }
    public int getGuiScaledWidth() { return guiScaledWidth; }
    public int getGuiScaledHeight() { return guiScaledHeight; }

    public void setWidth(int width) { framebufferWidth = width; }
    public void setHeight(int height) { framebufferHeight = height; }
}
