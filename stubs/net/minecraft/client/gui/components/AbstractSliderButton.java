// Stand-in for Minecraft 1.21.1's AbstractSliderButton (host not available here): a 0..1 slider moved by clicks, drags and arrows.
package net.minecraft.client.gui.components;

import org.lwjgl.glfw.GLFW;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public abstract class AbstractSliderButton extends AbstractWidget {
    protected double value;
    private boolean canChangeValue;

    public AbstractSliderButton(int x, int y, int width, int height, Component message, double value) {
        super(x, y, width, height, message);
        this.value = value;
    }

    @Override public void renderWidget(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        guiGraphics.blitSprite(ResourceLocation.withDefaultNamespace(isFocused() && !canChangeValue ? "widget/slider_highlighted" : "widget/slider"), getX(), getY(), getWidth(), getHeight());
        guiGraphics.blitSprite(ResourceLocation.withDefaultNamespace(!isHovered && !canChangeValue ? "widget/slider_handle" : "widget/slider_handle_highlighted"),
                getX() + (int) (value * (width - 8)), getY(), 8, getHeight());
        renderScrollingString(guiGraphics, Minecraft.getInstance().font, 2, getFGColor() | (int) Math.ceil(alpha * 255.0F) << 24);
    }

    /**
     * The game's slider plays the click sound on mouse release, but this stub has no onRelease, so
     * no sound plays.
     */
    @Override public void onClick(double mouseX, double mouseY) { setValueFromMouse(mouseX); }

    /**
     * Focusing always enables arrow-key edits here, while the game enables them only when focus
     * came from the mouse or Tab.
     */
    @Override public void setFocused(boolean focused) {
        super.setFocused(focused);
        canChangeValue = focused;
    }

    @Override public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_SPACE || keyCode == GLFW.GLFW_KEY_KP_ENTER) {
            canChangeValue = !canChangeValue;
            return true;
        }
        if (canChangeValue && (keyCode == GLFW.GLFW_KEY_LEFT || keyCode == GLFW.GLFW_KEY_RIGHT)) {
            setValue(value + (keyCode == GLFW.GLFW_KEY_LEFT ? -1.0F : 1.0F) / (width - 8));
            return true;
        }
        return false;
    }

    private void setValueFromMouse(double mouseX) { setValue((mouseX - (getX() + 4)) / (width - 8)); }

    private void setValue(double value) {
        double old = this.value;
        this.value = Math.max(0.0, Math.min(1.0, value));
        if (old != this.value) applyValue();
        updateMessage();
    }

    @Override protected void onDrag(double mouseX, double mouseY, double dragX, double dragY) { setValueFromMouse(mouseX); }

    protected abstract void updateMessage();

    protected abstract void applyValue();
}
