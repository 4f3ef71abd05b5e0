/*
 * Gives a crossfader slider that shows the A/B split as whole percentages and reports the position
 * as a fraction from 0 to 1. The stored slider value runs from 0 to 100, and the constructor and
 * applyValue convert to and from that fraction.
 */
package be.telnoren.project_radio;

import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.client.gui.widget.ExtendedSlider;

public final class DjCrossfader extends ExtendedSlider {
    private final Consumer<Float> changed;

    /**
     * The incoming 0 to 1 value is scaled to the 0 to 100 range with steps of 1, so 0.255 is
     * stored as 25.5 and snapped to a whole step.
     */
    public DjCrossfader(int x, int y, int width, float value, Consumer<Float> changed) {
        super(x, y, width, 18, Component.literal("A "), Component.literal(" % B"), 0D, 100D,
                value * 100F, 1D, 0, true);
        this.changed = changed;
    }

    @Override
    protected void applyValue() {
        // The callback is optional; it receives the value divided by 100, so 40 is reported as
        // 0.4.
        if (changed != null) {
            changed.accept((float) getValue() / 100F);
        }
    }

    @Override
    public void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        int x = getX();
        int y = getY();
        int width = getWidth();
        // The handle moves across the width minus a 4-pixel margin on each side; with width 108
        // and value 50 it sits at x + 54.
        int handle = x + 4 + (int) ((width - 8) * getValue() / 100D);
        graphics.fill(x, y, x + width, y + 18, 0xFF111D2B);
        graphics.fill(x + 4, y + 12, handle, y + 15, 0xFF5AD8FF);
        graphics.fill(handle, y + 12, x + width - 4, y + 15, 0xFFFF6F87);
        graphics.fill(handle - 3, y + 9, handle + 3, y + 17, isHoveredOrFocused() ? 0xFFFFFFFF : 0xFFD6E6F7);
        Font font = Minecraft.getInstance().font;
        // The A side shows the remainder, so a value of 30 reads "A 70 / 30 B".
        String text = "A " + (100 - getValueInt()) + " / " + getValueInt() + " B";
        graphics.drawCenteredString(font, text, x + width / 2, y + 1, 0xFFB8CBDF);
        if (isFocused()) {
            graphics.renderOutline(x, y, width, 18, 0xFF9CBEE1);
        }
    }
}
