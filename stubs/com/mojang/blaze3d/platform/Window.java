// Stand-in for Mojang's blaze3d Window (host not available here): a window size with the host's GUI scale arithmetic; no GLFW window.
package com.mojang.blaze3d.platform;

public final class Window {
    private final int framebufferWidth;
    private final int framebufferHeight;
    private double guiScale;
    private int guiScaledWidth;
    private int guiScaledHeight;

    /**
     * The framebuffer size is fixed here and never changes, unlike the game's Window, which
     * updates it when its GLFW window is resized.
     */
    public Window(int width, int height) {
        framebufferWidth = width;
        framebufferHeight = height;
        setGuiScale(1);
    }

    public int calculateScale(int guiScale, boolean forceUnicode) {
        int scale = 1;
        while (scale != guiScale && scale < framebufferWidth && scale < framebufferHeight
                && framebufferWidth / (scale + 1) >= 320 && framebufferHeight / (scale + 1) >= 240) scale++;
        if (forceUnicode && scale % 2 != 0) scale++;
        return scale;
    }

    public void setGuiScale(double scaleFactor) {
        guiScale = scaleFactor;
        int w = (int) (framebufferWidth / scaleFactor), h = (int) (framebufferHeight / scaleFactor);
        guiScaledWidth = framebufferWidth / scaleFactor > w ? w + 1 : w;
        guiScaledHeight = framebufferHeight / scaleFactor > h ? h + 1 : h;
    }

    public double getGuiScale() { return guiScale; }
    public int getWidth() { return framebufferWidth; }
    public int getHeight() { return framebufferHeight; }
    public int getGuiScaledWidth() { return guiScaledWidth; }
    public int getGuiScaledHeight() { return guiScaledHeight; }
}
