// Stand-in-only class (no NeoForge counterpart): the in-memory connection of this JVM's server and client. Each send
// encodes the payload with its registered StreamCodec and decodes it again (codec faults show at the sender), then
// queues the handler on the receiving side: serverbound ones run at ServerTickEvent.Pre, clientbound ones at
// ClientTickEvent.Pre. Hooks: connectClient(UUID) once the client's player joined (sendToServer then acts as that
// player's ServerPlayer; payloads to that ServerPlayer reach the client), disconnectClient() when it leaves.
package net.neoforged.neoforge.network;

import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.Supplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import io.netty.buffer.Unpooled;
import net.minecraft.client.Minecraft;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

public final class StandInNetwork {
    private static final Logger LOGGER = LoggerFactory.getLogger("StandInNetwork");
    private static final Queue<Runnable> SERVERBOUND = new ConcurrentLinkedQueue<>();
    private static final Queue<Runnable> CLIENTBOUND = new ConcurrentLinkedQueue<>();
    private static volatile UUID clientPlayer;

    private StandInNetwork() {
    }

    public static void connectClient(UUID playerId) {
        clientPlayer = playerId;
    }

    public static void disconnectClient() {
        clientPlayer = null;
        CLIENTBOUND.clear();
    }

    /** Called once by StandInLoader. */
    public static void install(IEventBus gameBus, Dist dist) {
        gameBus.addListener(EventPriority.HIGHEST, ServerTickEvent.Pre.class, event -> runQueue(SERVERBOUND));
        if (dist == Dist.CLIENT) gameBus.addListener(EventPriority.HIGHEST, ClientTickEvent.Pre.class, event -> runQueue(CLIENTBOUND));
    }

    /** Called by ServerLifecycleHooks.handleServerStopped. */
    public static void serverStopped() {
        SERVERBOUND.clear();
        CLIENTBOUND.clear();
    }

    static void sendToServer(CustomPacketPayload payload) {
        UUID id = clientPlayer;
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        ServerPlayer sender = id == null || server == null ? null : server.getPlayerList().getPlayer(id);
        if (sender == null) throw new IllegalStateException("Cannot send " + payload.type().id() + " to the server: the client is not connected");
        NetworkRegistry.PayloadRegistration<?> registration = registration(payload, PacketFlow.SERVERBOUND);
        CustomPacketPayload received = roundTrip(registration, payload, sender.level().registryAccess());
        SERVERBOUND.add(() -> {
            // The player is looked up again when the task runs, so a payload whose sender left
            // before the next server tick is dropped.
            ServerPlayer player = server.getPlayerList().getPlayer(id);
            if (player != null) handle(registration, received, new Context(PacketFlow.SERVERBOUND, () -> player));
        });
    }

    static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        NetworkRegistry.PayloadRegistration<?> registration = registration(payload, PacketFlow.CLIENTBOUND);
        CustomPacketPayload received = roundTrip(registration, payload, player.level().registryAccess());
        // The round trip runs before this check, so a payload to a player with no client behind it
        // is still encoded and decoded, then dropped without error.
        if (!player.getUUID().equals(clientPlayer)) return;
        CLIENTBOUND.add(() -> {
            // Checked again when the task runs, because connectClient with another player does not
            // clear this queue the way disconnectClient does.
            if (player.getUUID().equals(clientPlayer)) handle(registration, received, new Context(PacketFlow.CLIENTBOUND, () -> Minecraft.getInstance().player));
        });
    }

    private static NetworkRegistry.PayloadRegistration<?> registration(CustomPacketPayload payload, PacketFlow flow) {
        NetworkRegistry.PayloadRegistration<?> registration = NetworkRegistry.getRegistration(payload.type().id());
        if (registration == null) throw new UnsupportedOperationException("Payload " + payload.type().id() + " is not registered");
        if (!registration.flows().contains(flow)) {
            throw new UnsupportedOperationException("Payload " + payload.type().id() + " may not be sent to the " + (flow == PacketFlow.CLIENTBOUND ? "client!" : "server!"));
        }
        return registration;
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> T roundTrip(NetworkRegistry.PayloadRegistration<T> registration, CustomPacketPayload payload, RegistryAccess access) {
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf(Unpooled.buffer(), access);
        try {
            registration.codec().encode(buffer, (T) payload);
            T decoded = registration.codec().decode(buffer);
            // Leftover bytes mean decode read less than encode wrote, so the send fails instead of
            // passing on a payload built from part of the data.
            if (buffer.isReadable()) throw new IllegalStateException("Payload " + registration.type().id() + " was larger than I expected, found " + buffer.readableBytes() + " bytes extra");
            return decoded;
        } finally {
            buffer.release();
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void handle(NetworkRegistry.PayloadRegistration<T> registration, CustomPacketPayload payload, Context context) {
        try {
            registration.handler().handle((T) payload, context);
        } catch (RuntimeException e) {
            // A failing handler is only logged: the rest of the queue still runs and nothing
            // disconnects.
            LOGGER.error("Exception in the {} handler of payload {}", context.flow, registration.type().id(), e);
        }
    }

    private static void runQueue(Queue<Runnable> queue) {
        for (Runnable task; (task = queue.poll()) != null; ) task.run();
    }

    private record Context(PacketFlow flow, Supplier<Player> playerSource) implements IPayloadContext {
        @Override
        public Player player() {
            return playerSource.get();
        }

        @Override
        public void reply(CustomPacketPayload payload) {
            if (flow.isServerbound()) sendToPlayer((ServerPlayer) player(), payload);
            else sendToServer(payload);
        }

        @Override
        public CompletableFuture<Void> enqueueWork(Runnable task) {
            // The returned future is therefore already complete, so any stage chained on it runs
            // at once on the caller's thread.
            try { // handlers already run on the main thread here
                task.run();
                return CompletableFuture.completedFuture(null);
            } catch (RuntimeException e) {
                LOGGER.error("Failed to process a synchronized task of a {} payload", flow, e);
                return CompletableFuture.failedFuture(e);
            }
        }
    }
}
