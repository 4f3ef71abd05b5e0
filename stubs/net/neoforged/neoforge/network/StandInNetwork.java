// Stand-in-only class (no NeoForge counterpart): the in-memory connection between this JVM's server and its client.
// Every send encodes the payload with its registered StreamCodec into a RegistryFriendlyByteBuf and decodes it
// again (so codec faults show at the sender), then queues the registered handler on the receiving side.
// Serverbound payloads run at the start of each server tick (ServerTickEvent.Pre), clientbound ones at the start
// of each client tick (ClientTickEvent.Pre), as the game runs its queued network work before ticking.
//
// Hooks for the other stand-in parts:
//   StandInNetwork.connectClient(UUID)  - the client joined the integrated server as that player; payloads sent to
//                                        that ServerPlayer now reach the client, and PacketDistributor.sendToServer
//                                        is handled as that player's ServerPlayer (looked up in the PlayerList).
//   StandInNetwork.disconnectClient()   - the client left; its undelivered payloads are dropped.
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
    private static boolean installed;

    private StandInNetwork() {
    }

    /** The client of this JVM is now connected as the player with this UUID. */
    public static void connectClient(UUID playerId) {
        clientPlayer = playerId;
    }

    /** The client of this JVM left the server. */
    public static void disconnectClient() {
        clientPlayer = null;
        CLIENTBOUND.clear();
    }

    /** Called by the stand-in loader: queued payloads run at the start of server and client ticks. */
    public static synchronized void install(IEventBus gameBus, Dist dist) {
        if (installed) return;
        installed = true;
        gameBus.addListener(EventPriority.HIGHEST, ServerTickEvent.Pre.class, event -> runQueue(SERVERBOUND));
        if (dist.isClient()) gameBus.addListener(EventPriority.HIGHEST, ClientTickEvent.Pre.class, event -> runQueue(CLIENTBOUND));
    }

    /** Called when the server stopped: nothing queued for it or from it is delivered any more. */
    public static void serverStopped() {
        SERVERBOUND.clear();
        CLIENTBOUND.clear();
    }

    static void sendToServer(CustomPacketPayload payload) {
        UUID id = clientPlayer;
        if (id == null) throw new IllegalStateException("Cannot send " + payload.type().id() + " to the server: the client is not connected");
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) throw new IllegalStateException("Cannot send " + payload.type().id() + " to the server: no server is running");
        ServerPlayer sender = server.getPlayerList().getPlayer(id);
        if (sender == null) throw new IllegalStateException("Cannot send " + payload.type().id() + " to the server: player " + id + " is not on it");
        NetworkRegistry.PayloadRegistration<?> registration = registration(payload, PacketFlow.SERVERBOUND);
        CustomPacketPayload received = roundTrip(registration, payload, sender.level().registryAccess());
        SERVERBOUND.add(() -> {
            ServerPlayer player = server.getPlayerList().getPlayer(id);
            if (player == null) return;
            handle(registration, received, new Context(PacketFlow.SERVERBOUND, () -> player));
        });
    }

    static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        NetworkRegistry.PayloadRegistration<?> registration = registration(payload, PacketFlow.CLIENTBOUND);
        CustomPacketPayload received = roundTrip(registration, payload, player.level().registryAccess());
        if (!player.getUUID().equals(clientPlayer)) return;
        CLIENTBOUND.add(() -> {
            if (!player.getUUID().equals(clientPlayer)) return;
            handle(registration, received, new Context(PacketFlow.CLIENTBOUND, () -> Minecraft.getInstance().player));
        });
    }

    private static NetworkRegistry.PayloadRegistration<?> registration(CustomPacketPayload payload, PacketFlow flow) {
        NetworkRegistry.PayloadRegistration<?> registration = NetworkRegistry.getRegistration(payload.type().id());
        if (registration == null) {
            throw new UnsupportedOperationException("Payload " + payload.type().id() + " is not registered; cannot send " + payload);
        }
        if (!registration.flows().contains(flow)) {
            throw new UnsupportedOperationException("Payload " + payload.type().id() + " may not be sent to the "
                    + (flow == PacketFlow.CLIENTBOUND ? "client" : "server") + "!");
        }
        return registration;
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> T roundTrip(NetworkRegistry.PayloadRegistration<T> registration, CustomPacketPayload payload, RegistryAccess access) {
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf(Unpooled.buffer(), access);
        try {
            registration.codec().encode(buffer, (T) payload);
            T decoded = registration.codec().decode(buffer);
            if (buffer.isReadable()) {
                throw new IllegalStateException("Payload " + registration.type().id() + " was larger than I expected, found "
                        + buffer.readableBytes() + " bytes extra whilst reading it");
            }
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
            LOGGER.error("Exception in the handler of payload {} ({})", registration.type().id(), context.flow, e);
        }
    }

    private static void runQueue(Queue<Runnable> queue) {
        Runnable task;
        while ((task = queue.poll()) != null) task.run();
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
            return enqueueWork(() -> {
                task.run();
                return null;
            });
        }

        @Override
        public <T> CompletableFuture<T> enqueueWork(Supplier<T> task) {
            // Handlers already run on the main thread here, so the work runs at once.
            try {
                return CompletableFuture.completedFuture(task.get());
            } catch (RuntimeException e) {
                LOGGER.error("Failed to process a synchronized task of a payload ({})", flow, e);
                return CompletableFuture.failedFuture(e);
            }
        }
    }
}
