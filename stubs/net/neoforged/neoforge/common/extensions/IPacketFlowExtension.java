// Stand-in for NeoForge 21.1's IPacketFlowExtension (host not available here): direction helpers on PacketFlow.
package net.neoforged.neoforge.common.extensions;

import net.minecraft.network.protocol.PacketFlow;

public interface IPacketFlowExtension {
    private PacketFlow self() {
        return (PacketFlow) this;
    }

    default boolean isClientbound() {
        return self() == PacketFlow.CLIENTBOUND;
    }

    default boolean isServerbound() {
        return self() == PacketFlow.SERVERBOUND;
    }
}
