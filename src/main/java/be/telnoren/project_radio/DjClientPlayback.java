/*
 * Keeps client-side DJ playback in step with server DJ state for each origin block, with two decks
 * per state. accept stores the latest state tag and resets a deck when it stops or its session
 * changes. tick then sends a ready message for each deck, starts the stream once a start tick is
 * known, applies crossfader gain and resyncs drifting library tracks. statusForRadio reads the
 * same stored tags to build a mix label. stop and clear remove state and stop both decks.
 */
package be.telnoren.project_radio;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.neoforged.neoforge.network.PacketDistributor;

public final class DjClientPlayback {
    /**
     * Keys are immutable origin positions, and the same keys are passed to RadioStreamer, so
     * lookups and stopDj calls line up.
     */
    private static final Map<BlockPos, State> states = new HashMap<>();

    private static final class State {
        CompoundTag data;
        final Deck[] decks = new Deck[]{new Deck(), new Deck()};

        State(CompoundTag data) {
            this.data = data;
        }
    }

    private static final class Deck {
        UUID session;
        String source;
        long start = -1L;
        long lastReady;
        boolean ready;
        boolean started;
    }

    private DjClientPlayback() {
    }

    /**
     * Returns the split for the first state whose stored radioPos matches; a mix value of 0.25
     * gives "A 75% / B 25%". With no match it returns an empty string.
     */
    public static String statusForRadio(BlockPos pos) {
        Minecraft minecraft = Minecraft.getInstance();
        for (State state : states.values()) {
            if (BlockPos.of(state.data.getLong("radioPos")).equals(pos)) {
                CompoundTag data = state.data;
                float ratio = new DjMix(data.getFloat("mixFrom"), data.getFloat("mixTo"),
                        data.getLong("mixStart"), data.getInt("mixDuration"))
                        .value(minecraft.level == null ? 0.0 : minecraft.level.getGameTime());
                return UiLanguage.t("DJ MIX · A ", "MIX DJ · A ") + Math.round((1F - ratio) * 100F) + "% / B " + Math.round(ratio * 100F) + "%";
            }
        }
        return "";
    }

    public static void accept(BlockPos pos, CompoundTag data) {
        // A packet without djPlaying removes the whole state and stops both decks.
        if (!data.getBoolean("djPlaying")) {
            stop(pos);
            return;
        }
        // computeIfAbsent only creates the entry, and the next line replaces the tag so an
        // existing state also takes the newest data.
        State state = states.computeIfAbsent(pos.immutable(), key -> new State(data.copy()));
        state.data = data.copy();
        for (int i = 0; i < 2; i++) {
            CompoundTag audio = data.getCompound(i == 0 ? "audioA" : "audioB");
            Deck deck = state.decks[i];
            if (!audio.getBoolean("playing")) {
                RadioStreamer.stopDj(pos, i);
                state.decks[i] = new Deck();
                continue;
            }
            UUID session = audio.getUUID("session");
            // A fresh Deck has a null session, so the first packet also lands here. The reset
            // clears ready and started, which repeats the handshake and the playDj call.
            if (!session.equals(deck.session)) {
                RadioStreamer.stopDj(pos, i);
                state.decks[i] = new Deck();
            }
            // Writes to state.decks[i] rather than deck, because deck may have just been replaced.
            state.decks[i].session = session;
            state.decks[i].source = audio.getString("source");
            state.decks[i].start = audio.getLong("startTick");
            ClientMusicLibrary.preload(state.decks[i].source, BlockPos.of(data.getLong("radioPos")));
        }
    }

    public static void tick() {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.level == null) {
            return;
        }
        long now = minecraft.level.getGameTime();
        // Iterates over a copy, because stop removes entries from the map during the loop.
        for (Map.Entry<BlockPos, State> entry : new ArrayList<>(states.entrySet())) {
            BlockPos originPos = entry.getKey();
            State state = entry.getValue();
            CompoundTag data = state.data;
            BlockPos radioPos = BlockPos.of(data.getLong("radioPos"));
            // Playback for a radio whose chunk is not loaded is stopped entirely, not paused.
            if (!minecraft.level.hasChunkAt(radioPos)) {
                stop(originPos);
                continue;
            }
            DjMix mix = new DjMix(data.getFloat("mixFrom"), data.getFloat("mixTo"),
                    data.getLong("mixStart"), data.getInt("mixDuration"));
            for (int i = 0; i < 2; i++) {
                Deck deck = state.decks[i];
                if (deck.session == null) {
                    continue;
                }
                String source = deck.source;
                // Server-library tracks wait until a cached file exists and then play from its local URI.
                boolean serverTrack = !MusicStore.idFromSource(source).isEmpty();
                if (serverTrack) {
                    Path cached = ClientMusicLibrary.cached(source);
                    if (cached == null) {
                        continue;
                    }
                    source = cached.toUri().toString();
                }
                // The ready message goes out once per deck, then again every 20 ticks while the
                // start tick is negative.
                if (!deck.ready || (deck.start < 0L && now - deck.lastReady >= 20L)) {
                    CompoundTag ready = new CompoundTag();
                    ready.putInt("deck", i);
                    ready.putUUID("session", deck.session);
                    PacketDistributor.sendToServer(new StagePacket(StagePacket.DJ_READY, originPos, false, ready));
                    deck.ready = true;
                    deck.lastReady = now;
                }
                if (deck.start < 0L) {
                    continue;
                }
                // started makes playDj run once per deck; only the drift check below calls it
                // again.
                if (!deck.started) {
                    RadioStreamer.playDj(source, radioPos, originPos, i, data.getInt("channel"), deck.start, false);
                    deck.started = true;
                }
                RadioStreamer.RadioInstance instance = RadioStreamer.djInstance(originPos, i);
                if (instance != null) {
                    // Gain is recomputed every tick, so a timed crossfade moves smoothly between
                    // packets.
                    instance.mixGain = DjMix.gain(i == 0, mix.value(now));
                }
                // Drift is checked only for server-library tracks, every 100 ticks, more than 20 ticks
                // after start, and only while output exists.
                if (!serverTrack || now % 100L != 0L || now <= deck.start + 20L || instance == null
                        || !instance.hasOutput()) {
                    continue;
                }
                // Resync when the local playback drifts too far from the shared start tick
                if (Math.abs(instance.playbackMs() - PlaybackBarrier.offsetMs(now, deck.start)) > 350L) {
                    RadioStreamer.playDj(source, radioPos, originPos, i, data.getInt("channel"), deck.start, true);
                    // The instance is looked up again after playDj, so the gain goes to whatever
                    // instance is now registered.
                    RadioStreamer.RadioInstance fresh = RadioStreamer.djInstance(originPos, i);
                    if (fresh != null) {
                        fresh.mixGain = DjMix.gain(i == 0, mix.value(now));
                    }
                }
            }
        }
    }

    /**
     * stopDj is called for both decks even when no state exists for the position.
     */
    public static void stop(BlockPos pos) {
        states.remove(pos);
        RadioStreamer.stopDj(pos, 0);
        RadioStreamer.stopDj(pos, 1);
    }

    /**
     * Copies the keys first, because stop changes the map.
     */
    public static void clear() {
        for (BlockPos pos : new ArrayList<>(states.keySet())) {
            stop(pos);
        }
    }
}
