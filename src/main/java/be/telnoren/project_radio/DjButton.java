/*
 * Draws a custom flat button with an optional accent colour, clipping its label to fit and showing
 * a tooltip with the full text when the label is too wide. The constructor decides on the tooltip
 * once, and renderWidget repaints the background, accent strip, shadow line, focus outline and
 * centred label on each frame.
 */
package be.telnoren.project_radio;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.network.chat.Component;

public final class DjButton extends Button {
    private int accent = 0xFF46617C;

    public DjButton(int x, int y, int width, int height, Component text, OnPress onPress) {
        super(x, y, width, height, text, onPress, Button.DEFAULT_NARRATION);
        // The 10 pixels are the label padding; the tooltip is set only here, so text changed later
        // does not add or remove it.
        if (Minecraft.getInstance().font.width(text) > width - 10) {
            setTooltip(Tooltip.create(text));
        }
    }

    /**
     * Returns this so the colour can be chained right after construction.
     */
    public DjButton accent(int accent) {
        this.accent = accent;
        return this;
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        int x = getX();
        int y = getY();
        int width = getWidth();
        int height = getHeight();
        boolean hovered = isHoveredOrFocused();
        // The background has three colours: inactive, active and hovered or focused, or active and
        // idle.
        graphics.fill(x, y, x + width, y + height, active ? (hovered ? 0xFF2C425A : 0xFF1D2D40) : 0xFF141D29);
        // The top one-pixel strip uses the accent colour only while the button is active.
        graphics.fill(x, y, x + width, y + 1, active ? accent : 0xFF293542);
        graphics.fill(x, y + height - 1, x + width, y + height, 0xFF0B1420);
        if (isFocused()) {
            graphics.renderOutline(x, y, width, height, 0xFF9CBEE1);
        }
        Font font = Minecraft.getInstance().font;
        // Math.max keeps the clip width at 1 or more, so buttons narrower than 11 pixels still get
        // a valid width.
        String label = font.plainSubstrByWidth(getMessage().getString(), Math.max(1, width - 10));
        // Assumes 8-pixel text, so a 20-pixel-high button draws its label at y + 6.
        graphics.drawString(font, label, x + (width - font.width(label)) / 2, y + (height - 8) / 2,
                active ? 0xFFE0ECF9 : 0xFF63758B, false);
    }
}
