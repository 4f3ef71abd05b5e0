// Stand-in for Minecraft 1.21.1's AbstractButton (host not available here): presses on click or on Enter/Space.
package net.minecraft.client.gui.components;

import org.lwjgl.glfw.GLFW;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public abstract class AbstractButton extends AbstractWidget {
    public AbstractButton(int x, int y, int width, int height, Component message) { super(x, y, width, height, message); }

    public abstract void onPress();

    @Override protected void renderWidget(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        guiGraphics.blitSprite(ResourceLocation.withDefaultNamespace(!active ? "widget/button_disabled" : isHoveredOrFocused() ? "widget/button_highlighted" : "widget/button"),
                getX(), getY(), getWidth(), getHeight());
        renderScrollingString(guiGraphics, Minecraft.getInstance().font, 2, getFGColor() | (int) Math.ceil(alpha * 255.0F) << 24);
    }

    @Override public void onClick(double mouseX, double mouseY) { onPress(); }

    @Override public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (!active || !visible || keyCode != GLFW.GLFW_KEY_ENTER && keyCode != GLFW.GLFW_KEY_SPACE && keyCode != GLFW.GLFW_KEY_KP_ENTER) return false;
        // No click sound plays here, while Minecraft plays the button-press sound before pressing
        // on these keys.
        onPress();
        return true;
    }
}
