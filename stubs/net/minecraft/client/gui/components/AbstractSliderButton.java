// Stand-in for Minecraft 1.21.1's AbstractSliderButton (host not available here): a 0..1 slider moved by
// clicks, drags and the arrow keys.
package net.minecraft.client.gui.components;

import org.lwjgl.glfw.GLFW;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public abstract class AbstractSliderButton extends AbstractWidget {
    private static final ResourceLocation SLIDER = ResourceLocation.withDefaultNamespace("widget/slider");
    private static final ResourceLocation HIGHLIGHTED = ResourceLocation.withDefaultNamespace("widget/slider_highlighted");
    private static final ResourceLocation SLIDER_HANDLE = ResourceLocation.withDefaultNamespace("widget/slider_handle");
    private static final ResourceLocation SLIDER_HANDLE_HIGHLIGHTED = ResourceLocation.withDefaultNamespace("widget/slider_handle_highlighted");
    protected double value;
    private boolean canChangeValue;

    public AbstractSliderButton(int x, int y, int width, int height, Component message, double value) {
        super(x, y, width, height, message);
        this.value = value;
    }

    protected ResourceLocation getSprite() {
        return isFocused() && !canChangeValue ? HIGHLIGHTED : SLIDER;
    }

    protected ResourceLocation getHandleSprite() {
        return !isHovered && !canChangeValue ? SLIDER_HANDLE : SLIDER_HANDLE_HIGHLIGHTED;
    }

    @Override public void renderWidget(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        Minecraft minecraft = Minecraft.getInstance();
        guiGraphics.blitSprite(getSprite(), getX(), getY(), getWidth(), getHeight());
        guiGraphics.blitSprite(getHandleSprite(), getX() + (int) (value * (width - 8)), getY(), 8, getHeight());
        renderScrollingString(guiGraphics, minecraft.font, 2, getFGColor() | (int) Math.ceil(alpha * 255.0F) << 24);
    }

    @Override public void onClick(double mouseX, double mouseY) {
        setValueFromMouse(mouseX);
    }

    @Override public void setFocused(boolean focused) {
        super.setFocused(focused);
        if (!focused) canChangeValue = false;
        else canChangeValue = true;
    }

    @Override public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_SPACE || keyCode == GLFW.GLFW_KEY_KP_ENTER) {
            canChangeValue = !canChangeValue;
            return true;
        }
        if (canChangeValue) {
            boolean left = keyCode == GLFW.GLFW_KEY_LEFT;
            if (left || keyCode == GLFW.GLFW_KEY_RIGHT) {
                float step = left ? -1.0F : 1.0F;
                setValue(value + step / (width - 8));
                return true;
            }
        }
        return false;
    }

    private void setValueFromMouse(double mouseX) {
        setValue((mouseX - (getX() + 4)) / (width - 8));
    }

    private void setValue(double value) {
        double old = this.value;
        this.value = Math.max(0.0, Math.min(1.0, value));
        if (old != this.value) applyValue();
        updateMessage();
    }

    @Override protected void onDrag(double mouseX, double mouseY, double dragX, double dragY) {
        setValueFromMouse(mouseX);
        super.onDrag(mouseX, mouseY, dragX, dragY);
    }

    @Override public void onRelease(double mouseX, double mouseY) {}

    protected abstract void updateMessage();

    protected abstract void applyValue();
}
