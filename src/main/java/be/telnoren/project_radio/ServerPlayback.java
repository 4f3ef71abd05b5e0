/*
 * Runs one playback session per radio on the server and keeps nearby players' clients in step with
 * it. changed() replaces a radio's session, registers the current listeners on its
 * PlaybackBarrier, broadcasts state, and asks ServerMusicLibrary for the track length in a
 * callback. Every fifth game tick, tick() refreshes the required listeners, starts the barrier
 * once a duration is known, and either switches the radio off when the track has run out or
 * rebroadcasts. ready() records client readiness, and stop() sends a stop packet to everyone who
 * last got a playing one.
 */
package be.telnoren.project_radio;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = "project_radio")
public final class ServerPlayback {
    /**
     * Keyed by object identity rather than equals(), so each radio instance has at most one live
     * session; stop() and server shutdown remove entries.
     */
    private static final Map<RadioBlockEntity, Session> SESSIONS = new IdentityHashMap<>();

    private ServerPlayback() {}

    public static List<ServerPlayer> audience(RadioBlockEntity radio) {
        // A client-side level yields no listeners. Otherwise the audience is every player within
        // 48 blocks of the radio's centre (2304 is 48 squared) or within 32 blocks of any speaker
        // in this level tuned to the radio's frequency (1024 is 32 squared).
        if (!(radio.getLevel() instanceof ServerLevel level)) return List.of();
        List<SpeakerBlockEntity> speakers = StageRegistry.speakers(level).stream()
                .filter(speaker -> speaker.getFrequency() == radio.getFrequency()).toList();
        return level.players().stream()
                .filter(player -> player.distanceToSqr(radio.getBlockPos().getCenter()) <= 2304
                        || speakers.stream().anyMatch(speaker -> player.distanceToSqr(speaker.getBlockPos().getCenter()) <= 1024))
                .toList();
    }

    public static void changed(RadioBlockEntity radio) {
        // Stopping first means listeners of the old session get a stop packet even when no new
        // session starts.
        stop(radio);
        if (!(radio.getLevel() instanceof ServerLevel level) || !radio.isPlaying()
                || MusicStore.idFromSource(radio.getRadioUrl()).isEmpty()) return;
        Session session = new Session(radio, level);
        SESSIONS.put(radio, session);
        // The barrier learns the current listeners before the first update, so the first broadcast
        // already carries correct ready and required counts.
        session.barrier.require(audience(radio).stream().map(ServerPlayer::getUUID).toList());
        update(session);
        ServerMusicLibrary.describe(level.getServer(), session.source, track -> {
            // The describe callback can arrive after this session was replaced or stopped; the
            // identity check drops such stale results.
            if (SESSIONS.get(radio) != session) return;
            // An unknown track switches the radio off. A known one stores the length, which lets
            // tick() start the barrier and detect the end.
            if (track == null) radio.setRadioData(radio.getRadioUrl(), false, radio.getFrequency());
            else {
                session.duration = track.durationMs();
                update(session);
            }
        });
    }

    private static void update(Session session) {
        // The timeline goes into the block entity first. Players who were in the last audience but
        // are gone now get a stop packet if they are still online, and the stored audience is then
        // replaced by the current set.
        session.radio.timeline(session.barrier.session, session.barrier.startTick(), session.duration,
                session.barrier.readyCount(), session.barrier.requiredCount());
        PlaybackPacket packet = packet(session, true);
        List<ServerPlayer> audience = audience(session.radio);
        Set<UUID> active = new HashSet<>();
        for (ServerPlayer player : audience) active.add(player.getUUID());
        if (session.radio.getLevel() instanceof ServerLevel level) {
            for (UUID old : new HashSet<>(session.audience)) if (!active.contains(old)) {
                ServerPlayer player = level.getServer().getPlayerList().getPlayer(old);
                if (player != null) PacketDistributor.sendToPlayer(player, packet(session, false));
            }
        }
        session.audience.clear();
        session.audience.addAll(active);
        for (ServerPlayer player : audience) PacketDistributor.sendToPlayer(player, packet);
    }

    private static PlaybackPacket packet(Session session, boolean playing) {
        return new PlaybackPacket(session.radio.getBlockPos(), session.barrier.session, session.source,
                session.radio.getStationName(), session.radio.getFrequency(), session.radio.getVolume(),
                session.barrier.startTick(), session.duration, session.barrier.readyCount(),
                session.barrier.requiredCount(), playing);
    }

    public static void ready(ServerPlayer player, PlaybackReadyPacket packet) {
        // hasChunkAt avoids loading a chunk from a client packet. Readiness counts only for the
        // current session id and for a player still in range.
        if (!player.level().hasChunkAt(packet.pos())
                || !(player.level().getBlockEntity(packet.pos()) instanceof RadioBlockEntity radio)) return;
        Session session = SESSIONS.get(radio);
        if (session != null && session.barrier.session.equals(packet.session())
                && audience(radio).contains(player)) session.barrier.ready(player.getUUID());
    }

    public static void stop(RadioBlockEntity radio) {
        Session session = SESSIONS.remove(radio);
        if (session == null) return;
        if (radio.getLevel() instanceof ServerLevel level) for (UUID id : session.audience) {
            ServerPlayer player = level.getServer().getPlayerList().getPlayer(id);
            if (player != null) PacketDistributor.sendToPlayer(player, packet(session, false));
        }
    }

    @SubscribeEvent
    public static void tick(ServerTickEvent.Post event) {
        // Iterates a copy because stop() removes entries from SESSIONS during the loop.
        for (Session session : new ArrayList<>(SESSIONS.values())) {
            if (session.radio.isRemoved() || !(session.radio.getLevel() instanceof ServerLevel level) || !session.radio.isPlaying()) {
                stop(session.radio);
                continue;
            }
            // Radios are checked on every tick, but listener and broadcast work runs only on
            // multiples of 5 game ticks; for example 1005 is processed and 1003 is skipped.
            if (level.getGameTime() % 5 != 0) continue;
            List<ServerPlayer> listeners = audience(session.radio);
            session.barrier.require(listeners.stream().map(ServerPlayer::getUUID).toList());
            if (session.duration > 0) {
                session.barrier.start(level.getGameTime());
            }
            // The offset is compared only when a duration is known and startTick is non-negative.
            // Once the offset reaches the length, the radio is switched off; otherwise state is
            // rebroadcast.
            if (session.duration > 0 && session.barrier.startTick() >= 0
                    && PlaybackBarrier.offsetMs(level.getGameTime(), session.barrier.startTick()) >= session.duration)
                session.radio.setRadioData(session.source, false, session.radio.getFrequency());
            else update(session);
        }
    }

    @SubscribeEvent
    public static void stopped(ServerStoppedEvent event) { SESSIONS.clear(); }

    private static class Session {
        final RadioBlockEntity radio;
        /**
         * A snapshot of the radio URL taken when the session was created; packets use this
         * snapshot, not the radio's current URL.
         */
        final String source;
        final PlaybackBarrier barrier;
        /**
         * Zero until the describe callback supplies the track length.
         */
        long duration;
        /**
         * UUIDs of the players who were last sent a playing packet; update() and stop() use it to
         * send stop packets.
         */
        final Set<UUID> audience = new HashSet<>();

        Session(RadioBlockEntity radio, ServerLevel level) {
            this.radio = radio;
            source = radio.getRadioUrl();
            barrier = new PlaybackBarrier(level.getGameTime());
        }
    }
}
