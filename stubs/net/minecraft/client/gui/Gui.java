// Stand-in for Minecraft 1.21.1's Gui (host not available here): the HUD's action-bar message and chat, with NeoForge's
// RenderGuiEvent.Pre/Post around it.
package net.minecraft.client.gui;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.common.NeoForge;

public class Gui {
    private final Minecraft minecraft;
    private final ChatComponent chat;
    private int tickCount;
    private Component overlayMessageString;
    private int overlayMessageTime;

    public Gui(Minecraft minecraft) {
        this.minecraft = minecraft;
        this.chat = new ChatComponent(minecraft);
    }

    /**
     * The animateColor flag is ignored here, while Minecraft cycles the message's color as it
     * shows when the flag is true.
     */
    public void setOverlayMessage(Component component, boolean animateColor) {
        overlayMessageString = component;
        overlayMessageTime = 60;
    }

    public void render(GuiGraphics guiGraphics, DeltaTracker deltaTracker) {
        if (NeoForge.EVENT_BUS.post(new RenderGuiEvent.Pre(guiGraphics, deltaTracker)).isCanceled()) return;
        if (overlayMessage() != null) {
            String text = overlayMessageString.getString();
            guiGraphics.drawString(minecraft.font, text, guiGraphics.guiWidth() / 2 - minecraft.font.width(text) / 2, guiGraphics.guiHeight() - 72,
                    0xFFFFFF | Math.min(255, overlayMessageTime * 255 / 20) << 24);
        }
        chat.render(guiGraphics, tickCount);
        NeoForge.EVENT_BUS.post(new RenderGuiEvent.Post(guiGraphics, deltaTracker));
    }

    public void tick(boolean pause) {
        // The timer runs down here even when paused, while Minecraft counts it down only in
        // unpaused ticks.
        if (overlayMessageTime > 0) overlayMessageTime--;
        if (!pause) tickCount++;
    }

    public ChatComponent getChat() { return chat; }

    public int getGuiTicks() { return tickCount; }

    /** Stand-in only: the action-bar message while it shows, else null. */
    public Component overlayMessage() { return overlayMessageTime > 0 ? overlayMessageString : null; }
}
