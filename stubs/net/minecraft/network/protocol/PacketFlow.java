// Stand-in for Minecraft 1.21.1's PacketFlow (host not available here); isServerbound/isClientbound come from
// NeoForge's IPacketFlowExtension.
package net.minecraft.network.protocol;

import net.neoforged.neoforge.common.extensions.IPacketFlowExtension;

public enum PacketFlow implements IPacketFlowExtension {
    SERVERBOUND,
    CLIENTBOUND
}
