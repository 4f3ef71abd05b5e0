/*
 * Tracks synchronized playback per block from PlaybackPacket and drives it once per client tick.
 * While the MP3 is not cached, it shows download progress. Once the file is cached, it reports
 * readiness to the server and waits until the packet carries a non-negative start tick. It then
 * starts playback aligned to that tick and, every 100 ticks, restarts if the position drifts more
 * than 350 ms. Packets whose source has no server track id are ignored, and a not-playing packet
 * stops the block.
 */
package be.telnoren.project_radio;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.neoforged.neoforge.network.PacketDistributor;

public final class ClientPlayback {
    /**
     * Game time copied each tick; volatile, so other threads read the latest value.
     */
    public static volatile long clockTick;
    private static class State { PlaybackPacket packet; boolean ready; boolean started; long lastReady; State(PlaybackPacket p) { packet = p; } }
    private static final Map<BlockPos, State> states = new HashMap<>();

    /**
     * A new session stops the old audio and replaces the state. The same session only swaps the
     * packet, keeping the ready and started flags.
     */
    public static void accept(PlaybackPacket packet) { if (!packet.playing()) { stop(packet.pos()); return; } if (MusicStore.idFromSource(packet.source()).isEmpty()) return; State old = states.get(packet.pos()); if (old == null || !old.packet.session().equals(packet.session())) { stop(packet.pos()); states.put(packet.pos(), new State(packet)); } else old.packet = packet; ClientMusicLibrary.preload(packet.source(), packet.pos()); }
    public static float volume(BlockPos pos) { State state = states.get(pos); return state == null ? 1.0F : state.packet.volume(); }
    public static void tick() {
        Minecraft mc = Minecraft.getInstance(); if (mc.level == null) return; clockTick = mc.level.getGameTime();
        for (State state : states.values()) {
            PlaybackPacket p = state.packet;
            Path file = ClientMusicLibrary.cached(p.source());
            if (file == null) { RadioStreamer.externalStatus(p.pos(), null, UiLanguage.t("Downloading MP3 / ", "Téléchargement MP3 / ") + (int) (ClientMusicLibrary.progress() * 100) + "%"); continue; }
            // Readiness is sent once when the file is cached and resent every 20 ticks while the
            // start tick is still negative.
            if (!state.ready || (p.startTick() < 0 && clockTick - state.lastReady >= 20)) { PacketDistributor.sendToServer(new PlaybackReadyPacket(p.pos(), p.session())); state.ready = true; state.lastReady = clockTick; }
            if (p.startTick() < 0) { RadioStreamer.externalStatus(p.pos(), null, UiLanguage.t("Buffering listeners: ", "Préparation auditeurs : ") + p.ready() + "/" + p.listeners()); continue; }
            // Started only once per state; later corrections go through the drift check below.
            if (!state.started) { RadioStreamer.playSynchronized(file.toUri().toString(), p.pos(), p.channel(), p.startTick(), false); state.started = true; }
            RadioStreamer.RadioInstance instance = RadioStreamer.blockInstance(p.pos());
            // For example, startTick 1000 and clockTick 1500: 1500 is a multiple of 100 and past
            // 1020, so playback is restarted with resync when playbackMs differs from the expected
            // offset by more than 350.
            if (clockTick % 100 == 0 && clockTick > p.startTick() + 20 && instance != null && instance.hasOutput() && Math.abs(instance.playbackMs() - PlaybackBarrier.offsetMs(clockTick, p.startTick())) > 350)
                RadioStreamer.playSynchronized(file.toUri().toString(), p.pos(), p.channel(), p.startTick(), true);
        }
    }
    /**
     * Only blocks with state are stopped, leaving other audio at that position untouched.
     */
    public static void forget(BlockPos pos) { if (states.containsKey(pos)) stop(pos); }
    public static void stop(BlockPos pos) { states.remove(pos); ClientMusicLibrary.cancelSource(pos, null); RadioStreamer.stop(pos, null, false); }
    /**
     * Drops all state without stopping audio or cancelling downloads.
     */
    public static void clear() { states.clear(); }
}
