/*
 * Collects ready signals from the required players and fixes one shared start tick once all of
 * them are ready, or once 3600 ticks (three minutes at 20 ticks per second) have passed since
 * creation; after that the start never changes.
 */
package be.telnoren.project_radio;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * Barrier that waits for all currently-required clients, or until a deadline passes,
 * before assigning a common start tick.
 */
public final class PlaybackBarrier {
    public final UUID session = UUID.randomUUID();
    private final long deadline;
    private long start = -1;
    private final Set<UUID> required = new HashSet<>();
    private final Set<UUID> ready = new HashSet<>();

    public PlaybackBarrier(long tick) { this.deadline = tick + 3600; }

    public void require(Collection<UUID> players) {
        required.clear();
        required.addAll(players);
        // Ready marks of players no longer required are dropped; an empty required set counts as
        // all ready and starts at once.
        ready.retainAll(required);
    }

    public void ready(UUID player) { if (required.contains(player)) ready.add(player); }

    public long start(long tick) {
        if (start < 0 && (ready.containsAll(required) || tick >= deadline)) {
            // Start after a two-second shared countdown.
            start = tick + 40;
        }
        return start;
    }

    public long startTick() { return start; }
    public int readyCount() { return ready.size(); }
    public int requiredCount() { return required.size(); }
    public static long offsetMs(long now, long start) {
        // Ticks are 50 ms apart, so now 1040 with start 1000 gives 2000 ms; before the start, or
        // with no start, it is 0.
        return start < 0 ? 0 : Math.max(0, now - start) * 50;
    }
}
