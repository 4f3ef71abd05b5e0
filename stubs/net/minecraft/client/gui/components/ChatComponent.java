// Stand-in for Minecraft 1.21.1's ChatComponent (host not available here): keeps the chat lines and logs each as "[CHAT] ...", as the client does.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;

import com.mojang.logging.LogUtils;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class ChatComponent {
    private final Minecraft minecraft;
    private final List<Component> allMessages = new ArrayList<>();
    private final List<Integer> addedTime = new ArrayList<>();

    public ChatComponent(Minecraft minecraft) { this.minecraft = minecraft; }

    public void addMessage(Component chatComponent) {
        LogUtils.getLogger().info("[CHAT] {}", chatComponent.getString().replace("\n", "\\n"));
        allMessages.add(0, chatComponent);
        addedTime.add(0, minecraft.gui.getGuiTicks());
    }

    /** Draws the lines of the last 10 seconds, newest at the bottom, as the closed chat does. */
    public void render(GuiGraphics guiGraphics, int tickCount) {
        int y = guiGraphics.guiHeight() - 40;
        for (int i = 0; i < allMessages.size() && i < 10; i++) {
            if (tickCount - addedTime.get(i) >= 200) continue;
            guiGraphics.fill(0, y - 9, 320, y, 0x80000000);
            guiGraphics.drawString(minecraft.font, allMessages.get(i).getString(), 2, y - 8, 0xFFFFFFFF);
            y -= 9;
        }
    }

    /** Stand-in only: every line, newest first. */
    public List<Component> messages() { return allMessages; }
}
