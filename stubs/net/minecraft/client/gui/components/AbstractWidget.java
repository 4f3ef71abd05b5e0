// Stand-in for Minecraft 1.21.1's AbstractWidget (host not available here): only what the mod and stand-in call, with the host's
// hover, click, focus and tooltip rules.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget implements Renderable, GuiEventListener, NarratableEntry {
    protected int width;
    protected int height;
    private int x;
    private int y;
    private Component message;
    protected boolean isHovered;
    public boolean active = true;
    public boolean visible = true;
    protected float alpha = 1.0F;
    private boolean focused;
    private Tooltip tooltip;

    public AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    @Override public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        if (!visible) return;
        isHovered = guiGraphics.containsPointInScissor(mouseX, mouseY) && mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
        renderWidget(guiGraphics, mouseX, mouseY, partialTick);
        // The tooltip shows at once and only while hovered here, while the game's tooltip holder
        // waits a short delay and also shows it for keyboard focus.
        if (tooltip != null && isHovered && Minecraft.getInstance().screen != null) Minecraft.getInstance().screen.setTooltipForNextRenderPass(tooltip.message);
    }

    public void setTooltip(Tooltip tooltip) { this.tooltip = tooltip; }

    /** Stand-in only: the tooltip's text, or null. */
    public Component getTooltipMessage() { return tooltip == null ? null : tooltip.message; }

    protected abstract void renderWidget(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick);

    protected void renderScrollingString(GuiGraphics guiGraphics, Font font, int width, int color) {
        int minX = x + width, maxX = x + this.width - width, textWidth = font.width(message), textY = (y + y + height - 9) / 2 + 1;
        // Text too wide for the widget is clipped at its left end here, while the game scrolls it
        // back and forth instead.
        if (textWidth > maxX - minX) {
            guiGraphics.enableScissor(minX, y, maxX, y + height);
            guiGraphics.drawString(font, message, minX, textY, color);
            guiGraphics.disableScissor();
        } else {
            guiGraphics.drawCenteredString(font, message, (minX + maxX) / 2, textY, color);
        }
    }

    public void onClick(double mouseX, double mouseY) {}

    public void onRelease(double mouseX, double mouseY) {}

    protected void onDrag(double mouseX, double mouseY, double dragX, double dragY) {}

    @Override public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // No click sound plays here, while the game calls playDownSound before onClick.
        if (active && visible && isValidClickButton(button) && clicked(mouseX, mouseY)) {
            onClick(mouseX, mouseY);
            return true;
        }
        return false;
    }

    @Override public boolean mouseReleased(double mouseX, double mouseY, int button) {
        if (!isValidClickButton(button)) return false;
        onRelease(mouseX, mouseY);
        return true;
    }

    protected boolean isValidClickButton(int button) { return button == 0; }

    @Override public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (!isValidClickButton(button)) return false;
        onDrag(mouseX, mouseY, dragX, dragY);
        return true;
    }

    protected boolean clicked(double mouseX, double mouseY) { return isMouseOver(mouseX, mouseY); }

    @Override public boolean isMouseOver(double mouseX, double mouseY) {
        return active && visible && mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }

    public boolean isHovered() { return isHovered; }
    public boolean isHoveredOrFocused() { return isHovered || focused; }
    public void setMessage(Component message) { this.message = message; }
    public Component getMessage() { return message; }
    @Override public void setFocused(boolean focused) { this.focused = focused; }
    @Override public boolean isFocused() { return focused; }
    public int getX() { return x; }
    public int getY() { return y; }
    public int getWidth() { return width; }
    public int getHeight() { return height; }

    /** NeoForge: the label colour, white when active, grey when not. */
    public int getFGColor() { return active ? 0xFFFFFF : 0xA0A0A0; }
}
