// Stand-in for Minecraft 1.21.1's ClientGamePacketListener (host not available here): only the handler the
// stand-in's packets need.
package net.minecraft.network.protocol.game;

import net.minecraft.network.PacketListener;

public interface ClientGamePacketListener extends PacketListener {
    void handleBlockEntityData(ClientboundBlockEntityDataPacket packet);
}
