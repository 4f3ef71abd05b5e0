/*
 * Routes every packet of the radio mod and keeps a server-side table of portable radios that are
 * playing. ModEvents binds each payload type to a handler, and each handler queues its work on the
 * main thread. Server-bound handlers check the player, that the chunk is loaded, the distance and
 * the value ranges before touching a RadioBlockEntity or SpeakerBlockEntity. Client-bound handlers
 * pass the data to client-side classes. A portable radio enters activePortableRadios when a
 * playing RadioPayload arrives, and leaves it when a stop request arrives or on logout, dimension
 * change, losing the item or server stop; the last four broadcast a stop payload.
 */
package be.telnoren.project_radio;

import java.util.Comparator;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

@EventBusSubscriber(modid = "project_radio", bus = EventBusSubscriber.Bus.GAME)
public class RadioNetworkHandler {
    /**
     * Stores currently playing portable radios.
     * Key: Player UUID, Value: The Radio Payload
     */
    private static final ConcurrentHashMap<UUID, RadioPayload> activePortableRadios = new ConcurrentHashMap<>();

    @SubscribeEvent
    public static void onPlayerJoin(PlayerEvent.PlayerLoggedInEvent event) {
        // Also called by onDimensionChange with a built event, so a player who changes level gets
        // the portable radios playing there.
        if (event.getEntity() instanceof ServerPlayer joiningPlayer) {
            // Sync all active portable radios in the same dimension
            activePortableRadios.forEach((uuid, payload) -> {
                // Only send if the broadcasting player is online and in the joiner's level
                ServerPlayer broadcaster = joiningPlayer.server.getPlayerList().getPlayer(uuid);
                // Levels are compared by reference. Entries whose owner is offline are skipped
                // here but not removed from the map.
                if (broadcaster != null && broadcaster.level() == joiningPlayer.level()) {
                    PacketDistributor.sendToPlayer(joiningPlayer, payload);
                }
            });
        }
    }

    /**
     * Listens on the mod bus because RegisterPayloadHandlersEvent is fired there, while the outer
     * class listens on the game bus.
     */
    @EventBusSubscriber(modid = "project_radio", bus = EventBusSubscriber.Bus.MOD)
    public static class ModEvents {
        @SubscribeEvent
        public static void register(RegisterPayloadHandlersEvent event) {
            final PayloadRegistrar registrar = event.registrar("8.0");

            // StagePacket travels both ways, and the handler picks the side from context.flow().
            registrar.playBidirectional(
                    StagePacket.TYPE,
                    StagePacket.STREAM_CODEC,
                    (payload, context) -> onMainThread(context, () -> {
                        // A server-bound packet without a ServerPlayer in its context is dropped
                        // without a reply.
                        if (context.flow().isServerbound() && context.player() instanceof ServerPlayer player) {
                            StageNetwork.handle(player, payload);
                        } else if (context.flow().isClientbound()) {
                            StageClient.handle(payload);
                        }
                    })
            );

            registrar.playToClient(
                    PlaybackPacket.TYPE,
                    PlaybackPacket.STREAM_CODEC,
                    (payload, context) -> onMainThread(context, () -> ClientPlayback.accept(payload))
            );

            registrar.playToServer(
                    PlaybackReadyPacket.TYPE,
                    PlaybackReadyPacket.STREAM_CODEC,
                    (payload, context) -> onMainThread(context, () -> {
                        if (context.player() instanceof ServerPlayer player) {
                            ServerPlayback.ready(player, payload);
                        }
                    })
            );

            registrar.playBidirectional(
                    AudioPulsePacket.TYPE,
                    AudioPulsePacket.STREAM_CODEC,
                    (payload, context) -> onMainThread(context, () -> {
                        // Client-bound pulses are the rebroadcast built further down, which
                        // carries beat data from AudioSignals.
                        if (context.flow().isClientbound()) {
                            ClientHooks.receiveAudioPulse(payload);
                            return;
                        }

                        // Rejects NaN, infinite and out-of-range energy or bass (both must lie in
                        // [0, 1]) and positions in chunks that are not loaded, so the block entity
                        // lookup only reads loaded chunks.
                        if (context.player() instanceof ServerPlayer player
                                && Float.isFinite(payload.energy()) && payload.energy() >= 0.0F && payload.energy() <= 1.0F
                                && Float.isFinite(payload.bass()) && payload.bass() >= 0.0F && payload.bass() <= 1.0F
                                && player.level().hasChunkAt(payload.pos())) {
                            BlockEntity blockEntity = player.level().getBlockEntity(payload.pos());

                            if (blockEntity instanceof RadioBlockEntity station && station.isPlaying()) {
                                // Only the closest listener reports the audio levels
                                Optional<ServerPlayer> reporter = ServerPlayback.audience(station).stream()
                                        .min(Comparator
                                                .comparingDouble((ServerPlayer who) -> who.distanceToSqr(payload.pos().getCenter()))
                                                .thenComparing(who -> who.getUUID().toString()));
                                // Reports from anyone but the chosen listener are dropped, as are
                                // reports from a station with no audience, so each station gets at
                                // most one stream of levels.
                                if (reporter.isEmpty() || reporter.get() != player) return;
                                AudioSignals.report(
                                        player.level(),
                                        payload.pos(),
                                        station.getFrequency(),
                                        payload.bass(),
                                        payload.energy()
                                );

                                // The rebroadcast goes to every player in the sender's dimension,
                                // not only the audience, and takes the frequency from the station
                                // rather than from the client.
                                PacketDistributor.sendToPlayersInDimension(
                                        player.serverLevel(),
                                        new AudioPulsePacket(
                                                payload.pos(),
                                                station.getFrequency(),
                                                payload.bass(),
                                                payload.energy(),
                                                AudioSignals.beats(player.level(), payload.pos())
                                        )
                                );
                            }
                        }
                    })
            );

            registrar.playToServer(
                    RadioFavoritePayload.TYPE,
                    RadioFavoritePayload.STREAM_CODEC,
                    (payload, context) -> onMainThread(context, () -> {
                        // 64.0 is a squared distance, so favourites can only be edited within 8
                        // blocks of the block centre.
                        if (context.player() instanceof ServerPlayer player
                                && player.level().hasChunkAt(payload.pos())
                                && player.distanceToSqr(payload.pos().getCenter()) <= 64.0) {
                            BlockEntity blockEntity = player.level().getBlockEntity(payload.pos());
                            if (blockEntity instanceof RadioBlockEntity station) {
                                station.editFavorite(payload.remove(), payload.name(), payload.source());
                            }
                        }
                    })
            );

            registrar.playBidirectional(
                    RadioVolumePayload.TYPE,
                    RadioVolumePayload.STREAM_CODEC,
                    RadioNetworkHandler::handleVolume
            );

            // MusicPacket is split by direction like StagePacket: the server library answers
            // requests and the client library takes the replies.
            registrar.playBidirectional(
                    MusicPacket.TYPE,
                    MusicPacket.STREAM_CODEC,
                    (payload, context) -> onMainThread(context, () -> {
                        if (context.flow().isServerbound() && context.player() instanceof ServerPlayer player) {
                            ServerMusicLibrary.handle(player, payload);
                        } else if (context.flow().isClientbound()) {
                            ClientMusicLibrary.handle(payload);
                        }
                    })
            );

            registrar.playBidirectional(
                    RadioPayload.TYPE,
                    RadioPayload.STREAM_CODEC,
                    RadioNetworkHandler::handleRadioData
            );

            registrar.playToServer(
                    RadioLockPayload.TYPE,
                    RadioLockPayload.STREAM_CODEC,
                    RadioNetworkHandler::handleLockData
            );

            registrar.playBidirectional(
                    SpeakerPayload.TYPE,
                    SpeakerPayload.STREAM_CODEC,
                    RadioNetworkHandler::handleSpeakerData
            );
        }
    }

    /**
     * Packet handlers run off the main thread, so all world access in this class is deferred
     * through enqueueWork.
     */
    private static void onMainThread(IPayloadContext context, Runnable task) {
        context.enqueueWork(task);
    }

    /**
     * On the server, validates the request and rebuilds it as safe before it changes any state. On
     * the client, applies a broadcast to the block entity and starts or stops playback.
     */
    private static void handleRadioData(RadioPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (context.flow().isServerbound()) {
                if (!(context.player() instanceof ServerPlayer player)) return;
                // Frequencies outside 0 to 9999 are dropped in both the portable and the block
                // path.
                if (payload.frequency() < 0 || payload.frequency() > 9999) return;
                // A start request must name a remote URL or a source the server music library
                // accepts; stop requests skip this check.
                if (payload.isPlaying()
                        && !StreamResolver.isRemoteUrl(payload.url())
                        && !ServerMusicLibrary.validSource(player.server, payload.url())) return;
                // The client's playerOwner is replaced by the sender's UUID and the URL is
                // trimmed, so map keys and broadcasts always name the real sender.
                RadioPayload safe = new RadioPayload(payload.pos(), payload.url().trim(),
                        payload.isPlaying(), player.getUUID(), payload.frequency(),
                        payload.portable(), payload.stationName());

                // Handle Portable Item usage registration
                if (payload.portable()) {
                    // The item check only blocks start requests, so a stop is accepted even after
                    // the radio has been dropped.
                    boolean hasRadio = player.getInventory().contains(
                            new ItemStack(Project_radio.PORTABLE_RADIO.get()))
                            || player.getOffhandItem().is(Project_radio.PORTABLE_RADIO.get());
                    if (payload.isPlaying() && !hasRadio) return;
                    // put replaces any earlier entry, so each player has at most one portable
                    // radio listed.
                    if (payload.isPlaying()) activePortableRadios.put(player.getUUID(), safe);
                    else activePortableRadios.remove(player.getUUID());

                    // The sender is in this dimension too, so this broadcast is also what starts
                    // or stops playback on the sender's own client.
                    PacketDistributor.sendToPlayersInDimension(player.serverLevel(), safe);
                } else {
                    // Server-side validation for Physical Block State
                    if (player.level().hasChunkAt(payload.pos()) &&
                            player.distanceToSqr(payload.pos().getX() + 0.5, payload.pos().getY() + 0.5, payload.pos().getZ() + 0.5) <= 64.0) {
                        // Reached only for a loaded chunk within 8 blocks of the block centre (64
                        // squared); a farther request is ignored silently.
                        BlockEntity be = player.level().getBlockEntity(payload.pos());
                        if (!(be instanceof RadioBlockEntity)) return;
                        // A false result from tryConfigure is shown as the locked message on the
                        // action bar, since the overlay flag is true.
                        if (!((RadioBlockEntity) be).tryConfigure(safe.url(), safe.isPlaying(),
                                safe.frequency(), safe.stationName())) {
                            player.displayClientMessage(
                                    Component.translatable("message.project_radio.locked"), true);
                        }
                    }
                }
            } else {
                // Server -> client broadcast
                if (!payload.portable()) {
                    // On the client, context.player() is the local player, so this updates the
                    // local copy of the block entity if it is loaded.
                    BlockEntity be = context.player().level().getBlockEntity(payload.pos());
                    if (be instanceof RadioBlockEntity radioBE) {
                        radioBE.setRadioData(payload.url(), payload.isPlaying(), payload.frequency());
                    }
                }

                if (payload.isPlaying()) {
                    // Portable sources are keyed by owner UUID; block sources pass a null owner
                    // and are keyed by position.
                    ClientMusicLibrary.playSource(payload.url(), payload.pos(),
                            payload.portable() ? payload.playerOwner() : null,
                            payload.frequency());
                } else {
                    // A stop cancels the library source and also stops any stream under the same
                    // position and owner key.
                    ClientMusicLibrary.cancelSource(payload.pos(),
                            payload.portable() ? payload.playerOwner() : null);
                    RadioStreamer.stop(payload.pos(), payload.portable() ? payload.playerOwner() : null, false);
                }
            }
        });
    }

    private static void handleVolume(RadioVolumePayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (context.flow().isClientbound()) {
                RemoteScreen.receive(payload);
                return;
            }

            // Valid volumes lie in [-1, 1]; a negative value is a query, and NaN or infinity is
            // dropped without a reply.
            if (!(context.player() instanceof ServerPlayer player)
                    || !Float.isFinite(payload.volume())
                    || payload.volume() < -1.0F || payload.volume() > 1.0F) {
                return;
            }

            // A paired remote extends the reach to 64 blocks
            boolean paired = RemoteControlItem.paired(player.getMainHandItem(), player.level(), payload.pos())
                    || RemoteControlItem.paired(player.getOffhandItem(), player.level(), payload.pos());
            // Both values are squared distances: 4096 is 64 blocks with a paired remote in either
            // hand, 64 is 8 blocks without one.
            double reach = paired ? 4096.0 : 64.0;

            if (!player.level().hasChunkAt(payload.pos()) || player.distanceToSqr(payload.pos().getCenter()) > reach) {
                // Each failure gets the same reply with volume 0 and a false flag, so the client
                // cannot tell which check failed.
                PacketDistributor.sendToPlayer(player,
                        new RadioVolumePayload(payload.pos(), 0.0F, "Out of range, unpaired remote, or locked Hi-Fi", false));
                return;
            }

            BlockEntity blockEntity = player.level().getBlockEntity(payload.pos());
            // An unlocked radio accepts anyone in reach; a locked one needs canManage, with
            // permission level 2 passed as the operator flag.
            if (!(blockEntity instanceof RadioBlockEntity radio)
                    || (radio.isLocked() && !radio.canManage(player.getUUID(), player.hasPermissions(2)))) {
                PacketDistributor.sendToPlayer(player,
                        new RadioVolumePayload(payload.pos(), 0.0F, "Out of range, unpaired remote, or locked Hi-Fi", false));
                return;
            }

            // A negative volume only queries the current state
            if (payload.volume() >= 0.0F) radio.setVolume(payload.volume());
            // The reply always carries the stored volume, so a query such as -0.5 returns the
            // current level without changing it.
            PacketDistributor.sendToPlayer(player,
                    new RadioVolumePayload(payload.pos(), radio.getVolume(), radio.getStationName(), true));
        });
    }

    /**
     * Only players within 8 blocks who pass canManage may change the lock, and the first such
     * player claims an unowned radio.
     */
    private static void handleLockData(RadioLockPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (!(context.player() instanceof ServerPlayer player)
                    || !player.level().hasChunkAt(payload.pos())
                    || player.distanceToSqr(payload.pos().getCenter()) > 64.0) return;
            BlockEntity blockEntity = player.level().getBlockEntity(payload.pos());
            if (blockEntity instanceof RadioBlockEntity radio
                    && radio.canManage(player.getUUID(), player.hasPermissions(2))) {
                // Ownership is set only while the owner name is empty, so a later manager toggling
                // the lock keeps the first owner.
                if (radio.getOwnerName().isEmpty()) {
                    radio.setOwner(player.getUUID(), player.getGameProfile().getName());
                }
                radio.setLocked(payload.locked());
            }
        });
    }

    @SubscribeEvent
    public static void protectLockedStation(BlockEvent.BreakEvent event) {
        // The broken position and state go through AudioDeviceBlock.basePos before the
        // RadioBlockEntity lookup, and the same canManage rule as the lock handler applies.
        if (!(event.getState().getBlock() instanceof RadioBlock)) return;
        BlockPos basePos = AudioDeviceBlock.basePos(event.getPos(), event.getState());
        if (event.getLevel().getBlockEntity(basePos) instanceof RadioBlockEntity radio
                && radio.isLocked()
                && !radio.canManage(event.getPlayer().getUUID(), event.getPlayer().hasPermissions(2))) {
            // Cancelling the event keeps the block in the world.
            event.setCanceled(true);
        }
    }

    /**
     * The frequency range is checked in both directions, but the loaded-chunk and 8-block reach
     * checks apply only to server-bound packets.
     */
    private static void handleSpeakerData(SpeakerPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (payload.frequency() < 0 || payload.frequency() > 9999) return;
            if (context.flow().isServerbound()
                    && (!context.player().level().hasChunkAt(payload.pos())
                    || context.player().distanceToSqr(payload.pos().getX() + 0.5,
                    payload.pos().getY() + 0.5, payload.pos().getZ() + 0.5) > 64.0)) return;
            // A client-bound packet reaches this lookup without a position check and updates the
            // local speaker.
            BlockEntity blockEntity = context.player().level().getBlockEntity(payload.pos());
            if (blockEntity instanceof SpeakerBlockEntity speaker) {
                speaker.setFrequency(payload.frequency());
            }
        });
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // The stop is sent to all players, not one dimension, and its BlockPos.ZERO marks it as
        // portable, so clients stop it by owner.
        RadioPayload old = activePortableRadios.remove(event.getEntity().getUUID());
        if (old != null) {
            PacketDistributor.sendToAllPlayers(new RadioPayload(BlockPos.ZERO, "",
                    false, old.playerOwner(), old.frequency()));
        }
    }

    // Handles cleanup when a player changes dimensions
    @SubscribeEvent
    public static void onDimensionChange(PlayerEvent.PlayerChangedDimensionEvent event) {
        RadioPayload old = activePortableRadios.remove(event.getEntity().getUUID());
        if (old != null) {
            PacketDistributor.sendToAllPlayers(new RadioPayload(BlockPos.ZERO, "",
                    false, old.playerOwner(), old.frequency()));
        }
        // Replays the portable radios already playing in the new dimension to the arriving player.
        if (event.getEntity() instanceof ServerPlayer player) onPlayerJoin(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    @SubscribeEvent
    public static void onInventoryTick(PlayerTickEvent.Post event) {
        // Checks once every 20 player ticks; a missing radio removes the entry and broadcasts the
        // same stop as logout.
        if (!(event.getEntity() instanceof ServerPlayer player) || player.tickCount % 20 != 0) return;
        boolean hasRadio = player.getInventory().contains(new ItemStack(Project_radio.PORTABLE_RADIO.get()))
                || player.getOffhandItem().is(Project_radio.PORTABLE_RADIO.get());
        if (!hasRadio) {
            RadioPayload old = activePortableRadios.remove(player.getUUID());
            if (old != null) {
                PacketDistributor.sendToAllPlayers(new RadioPayload(BlockPos.ZERO, "",
                        false, old.playerOwner(), old.frequency()));
            }
        }
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        // Clear the static map when the server stops
        activePortableRadios.clear();
    }

}
