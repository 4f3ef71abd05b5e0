/*
 * Keeps audio signal state for each level in two views, one by channel number and one by source
 * block position, plus one beat follower per source. A positional report updates both views with
 * the same Signal, so a channel reflects whichever source reported on it last. Readers then ask
 * for smoothed bass, whether a report is fresh, whether sound was heard recently, and the beat
 * count. Levels are keyed by identity, and entries go away only through clear(level).
 */
package be.telnoren.project_radio;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public final class AudioSignals {
    /**
     * The envelope object is handed from each Signal to the next and mutated in place; tick is the
     * last report time, lastSound the last tick loud enough to count, and beat a running count.
     */
    private record Signal(LightEnvelope envelope, long tick, long lastSound, long beat) {}
    private static final Map<Level, Map<Integer, Signal>> values = new IdentityHashMap<>();
    private static final Map<Level, Map<BlockPos, Signal>> sources = new IdentityHashMap<>();
    private static final Map<Level, Map<BlockPos, StageBeatEnvelope>> followers = new IdentityHashMap<>();
    public static void report(Level level, int channel, float bass) {
        // A channel-only report has no beat follower, so the beat count is carried over from the
        // previous signal and starts at 0.
        values.computeIfAbsent(level, l -> new HashMap<>()).put(channel, signal(level, values.getOrDefault(level, Map.of()).get(channel), bass));
    }
    public static void report(Level level, BlockPos source, int channel, float raw) { report(level, source, channel, raw, raw); }
    public static void report(Level level, BlockPos source, int channel, float raw, float energy) { report(level, source, channel, raw, energy, -1L); }
    public static void report(Level level, BlockPos source, int channel, float raw, float energy, long serverBeat) {
        // The position is made immutable before it is used as a key, so a mutable position changed
        // later cannot corrupt the map.
        StageBeatEnvelope follower = followers.computeIfAbsent(level, l -> new HashMap<>()).computeIfAbsent(source.immutable(), p -> new StageBeatEnvelope());
        float beat = follower.sample(raw, level.getGameTime());
        Signal old = sources.getOrDefault(level, Map.of()).get(source);
        Signal smooth = signal(level, old, beat);
        // Loudness is judged on energy rather than the beat-filtered value; a silent first report
        // stores -1000 so active() stays false, and a non-negative server beat wins over the local
        // follower count.
        Signal signal = new Signal(smooth.envelope, smooth.tick, energy > .005f ? level.getGameTime() : old == null ? -1000L : old.lastSound, serverBeat >= 0L ? serverBeat : follower.beats());
        sources.computeIfAbsent(level, l -> new HashMap<>()).put(source.immutable(), signal);
        // Two sources on the same channel overwrite each other here, so the channel view follows
        // whichever source reported most recently.
        values.computeIfAbsent(level, l -> new HashMap<>()).put(channel, signal);
    }
    private static Signal signal(Level level, Signal previous, float target) {
        // The previous envelope is reused and sampled again, so old and new Signal records share
        // one mutable envelope.
        LightEnvelope envelope = previous == null ? new LightEnvelope() : previous.envelope;
        envelope.sample(level.getGameTime(), target);
        return new Signal(envelope, level.getGameTime(), target > .005f ? level.getGameTime() : previous == null ? -1000L : previous.lastSound, previous == null ? 0L : previous.beat);
    }
    private static float value(Level level, Signal signal, float partialTick) { return signal == null ? 0f : signal.envelope.value(level.getGameTime() + partialTick); }
    /**
     * A signal counts as present for 12 ticks after its last report; a report at tick 100 keeps
     * has() true through tick 111.
     */
    public static boolean has(Level level, int channel) { Signal signal = values.getOrDefault(level, Map.of()).get(channel); return signal != null && level.getGameTime() - signal.tick < 12; }
    public static boolean has(Level level, BlockPos pos) { Signal signal = sources.getOrDefault(level, Map.of()).get(pos); return signal != null && level.getGameTime() - signal.tick < 12; }
    public static float bass(Level level, int channel) { return bass(level, channel, 0f); }
    public static float bass(Level level, BlockPos pos) { return bass(level, pos, 0f); }
    public static float bass(Level level, int channel, float partialTick) { return value(level, values.getOrDefault(level, Map.of()).get(channel), partialTick); }
    public static float bass(Level level, BlockPos pos, float partialTick) { return value(level, sources.getOrDefault(level, Map.of()).get(pos), partialTick); }
    /**
     * Active means sound above the threshold within the last 14 ticks; the -1000 default keeps a
     * source that has only reported silence inactive.
     */
    public static boolean active(Level level, BlockPos source) { Signal value = sources.getOrDefault(level, Map.of()).get(source); return value != null && level.getGameTime() - value.lastSound < 14; }
    public static boolean active(Level level, int channel) { Signal value = values.getOrDefault(level, Map.of()).get(channel); return value != null && level.getGameTime() - value.lastSound < 14; }
    public static long beats(Level level, BlockPos source) { Signal value = sources.getOrDefault(level, Map.of()).get(source); return value == null ? 0L : value.beat; }
    public static long beats(Level level, int channel) { Signal value = values.getOrDefault(level, Map.of()).get(channel); return value == null ? 0L : value.beat; }
    /**
     * Removes all three views for the level; nothing else in this class drops entries.
     */
    public static void clear(Level level) { values.remove(level); sources.remove(level); followers.remove(level); }
}
