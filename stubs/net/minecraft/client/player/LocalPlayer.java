// Stand-in for Minecraft 1.21.1's LocalPlayer (host not available here): the client's own player. Messages go to the action bar or
// chat; syncFromServer keeps position, look, sneaking, inventory and permission level in step with its ServerPlayer, as the game's
// packets do.
package net.minecraft.client.player;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

public class LocalPlayer extends AbstractClientPlayer {
    public final ClientPacketListener connection;
    protected final Minecraft minecraft;
    private int permissionLevel;

    // Stand-in constructor: the host's also takes the stats counter, recipe book and input flags.
    public LocalPlayer(Minecraft minecraft, ClientLevel clientLevel, ClientPacketListener connection) {
        super(clientLevel, connection.getLocalGameProfile());
        this.minecraft = minecraft;
        this.connection = connection;
    }

    @Override public void displayClientMessage(Component chatComponent, boolean actionBar) {
        if (actionBar) minecraft.gui.setOverlayMessage(chatComponent, false);
        else minecraft.gui.getChat().addMessage(chatComponent);
    }

    @Override public boolean hasPermissions(int level) { return permissionLevel >= level; }

    /** Stand-in only: takes the server's view of this player. */
    public void syncFromServer(ServerPlayer serverPlayer) {
        moveTo(serverPlayer.getX(), serverPlayer.getY(), serverPlayer.getZ(), serverPlayer.getYRot(), serverPlayer.getXRot());
        setShiftKeyDown(serverPlayer.isShiftKeyDown());
        Inventory mine = getInventory(), theirs = serverPlayer.getInventory();
        for (int slot = 0; slot < theirs.getContainerSize(); slot++)
            if (!ItemStack.matches(mine.getItem(slot), theirs.getItem(slot))) mine.setItem(slot, theirs.getItem(slot).copy());
        mine.selected = theirs.selected;
        for (permissionLevel = 0; permissionLevel < 4 && serverPlayer.hasPermissions(permissionLevel + 1); ) permissionLevel++;
    }
}
