// Stand-in for NeoForge 21.1's PayloadRegistrar (host not available here): registers payload types, codecs and
// handlers (with the direction they may travel) into the stand-in's NetworkRegistry.
package net.neoforged.neoforge.network.registration;

import java.util.EnumSet;
import java.util.Set;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public class PayloadRegistrar {
    private final String version;

    public PayloadRegistrar(String version) {
        this.version = version;
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToServer(CustomPacketPayload.Type<T> type, StreamCodec<? super RegistryFriendlyByteBuf, T> reader, IPayloadHandler<T> handler) {
        return register(type, reader, handler, EnumSet.of(PacketFlow.SERVERBOUND));
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type, StreamCodec<? super RegistryFriendlyByteBuf, T> reader, IPayloadHandler<T> handler) {
        return register(type, reader, handler, EnumSet.of(PacketFlow.CLIENTBOUND));
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playBidirectional(CustomPacketPayload.Type<T> type, StreamCodec<? super RegistryFriendlyByteBuf, T> reader, IPayloadHandler<T> handler) {
        return register(type, reader, handler, EnumSet.allOf(PacketFlow.class));
    }

    private <T extends CustomPacketPayload> PayloadRegistrar register(CustomPacketPayload.Type<T> type, StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler, Set<PacketFlow> flows) {
        // Hands the handler over as given; NeoForge's registrar by default wraps it to run on the
        // main thread unless executesOn(HandlerThread.NETWORK) is set.
        NetworkRegistry.register(type, codec, handler, flows, version);
        return this;
    }
}
