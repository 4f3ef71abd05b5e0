// Stand-in for NeoForge 21.1's NetworkRegistry (host not available here): the play payloads registered during
// RegisterPayloadHandlersEvent, looked up by payload id when a payload is sent.
package net.neoforged.neoforge.network.registration;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.Nullable;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public class NetworkRegistry {
    /**
     * Keyed by payload id alone; NeoForge keeps a separate id map per connection protocol,
     * configuration and play, while this stub holds play payloads only.
     */
    private static final Map<ResourceLocation, PayloadRegistration<?>> PAYLOAD_REGISTRATIONS = new ConcurrentHashMap<>();
    private static volatile boolean setup;

    /** One registered play payload. */
    public record PayloadRegistration<T extends CustomPacketPayload>(
            CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec,
            IPayloadHandler<T> handler,
            Set<PacketFlow> flows,
            String version) {
    }

    static <T extends CustomPacketPayload> void register(CustomPacketPayload.Type<T> type, StreamCodec<? super RegistryFriendlyByteBuf, T> codec,
                                                           IPayloadHandler<T> handler, Set<PacketFlow> flows, String version) {
        if (setup) throw new IllegalStateException("Cannot register payload " + type.id() + " after registration phase.");
        PayloadRegistration<T> registration = new PayloadRegistration<>(type, codec, handler, Set.copyOf(flows), version);
        if (PAYLOAD_REGISTRATIONS.putIfAbsent(type.id(), registration) != null) {
            throw new IllegalStateException("Cannot register payload " + type.id() + " as it is already registered.");
        }
    }

    /** Ends the registration phase (called by the loader after RegisterPayloadHandlersEvent). */
    public static void setup() {
        setup = true;
    }

    @Nullable
    public static PayloadRegistration<?> getRegistration(ResourceLocation id) {
        return PAYLOAD_REGISTRATIONS.get(id);
    }
}
