/*
 * Drawing helpers for the media screens: frame paints a window with drop shadow, blue title bar,
 * light body and a subtitle strip, well paints a dark inset panel, and button builds a Button
 * whose face is drawn here. Screens call frame before their own content, since later fills paint
 * over earlier ones.
 */
package be.telnoren.project_radio;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

/** Lightweight shared rendering for the Walkman/Hi-Fi media screens. */
public final class MediaPlayerTheme {
    public static final int INK = 0xFF15325B;
    public static final int MUTED = 0xFF536881;

    private MediaPlayerTheme() {}

    public static void frame(GuiGraphics g, Font font, int x, int y, int w, int h, String title, String subtitle) {
        // The shadow is translucent black, offset 4 right and 5 down, and is drawn first so the
        // frame covers all but its lower-right edge.
        g.fill(x + 4, y + 5, x + w + 4, y + h + 5, 0x70000000);
        g.fill(x, y, x + w, y + h, 0xFF163B78);
        g.fillGradient(x + 1, y + 1, x + w - 1, y + 25, 0xFF6198EA, 0xFF19489C);
        g.fill(x + 2, y + 2, x + w - 2, y + 3, 0xFFA5C8FF);
        g.drawString(font, title, x + 12, y + 9, 0xFFFFFFFF);
        g.fillGradient(x + 2, y + 26, x + w - 2, y + h - 2, 0xFFF0F5FC, 0xFFACBED8);
        g.fillGradient(x + 3, y + 26, x + w - 3, y + 44, 0xFFEDF4FD, 0xFFCEDCF0);
        g.drawString(font, subtitle, x + 12, y + 31, INK, false);
        g.fill(x + 10, y + 44, x + w - 10, y + 45, 0xFF8EA7CC);
    }

    public static void well(GuiGraphics g, int x, int y, int w, int h) {
        g.fill(x - 1, y - 1, x + w + 1, y + h + 1, 0xFF7088AB);
        g.fillGradient(x, y, x + w, y + h, 0xFF07131F, 0xFF132D43);
        g.fill(x, y + h, x + w, y + h + 1, 0xFFF4F8FF);
    }

    public static Button button(int x, int y, int w, int h, String text, Button.OnPress action) {
        // The narration supplier returns the default narration text unchanged.
        return new Button(x, y, w, h, Component.literal(text), action, s -> s.get()) {
            @Override
            protected void renderWidget(GuiGraphics g, int mx, int my, float pt) {
                boolean hover = isHoveredOrFocused();
                g.fill(getX(), getY(), getX() + width, getY() + height, hover ? 0xFF4274B7 : 0xFF6B83A5);
                g.fillGradient(getX() + 1, getY() + 1, getX() + width - 1, getY() + height - 1,
                        hover ? 0xFFFFFFFF : 0xFFF3F7FD, hover ? 0xFF9BC5F6 : 0xFFB3C6E0);
                g.fill(getX() + 2, getY() + 2, getX() + width - 2, getY() + 3, 0xFFFFFFFF);
                Font f = Minecraft.getInstance().font;
                // Text is centred both ways assuming 8-pixel glyphs, so on a 22-high button it
                // sits 7 pixels down; inactive buttons use the muted colour.
                g.drawString(f, getMessage(), getX() + (width - f.width(getMessage())) / 2,
                        getY() + (height - 8) / 2, active ? INK : MUTED, false);
            }
        };
    }
}
