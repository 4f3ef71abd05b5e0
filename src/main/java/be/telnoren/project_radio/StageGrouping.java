/*
 * Provides static helpers for multi-device editing: floors splits positions into clusters that
 * touch horizontally, using a breadth-first search; sharedPatch strips per-device keys from a tag
 * so the rest can be applied to many devices; changes keeps only the edited values that differ
 * from the original.
 */
package be.telnoren.project_radio;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;

/** Helpers for dance-floor linking and multi-device edits. */
public final class StageGrouping {
    private StageGrouping() {
    }

    /**
     * Works on a copy of the positions, so duplicates collapse and an empty input gives an empty
     * list. Only north, south, east and west neighbours at the same height connect. Each cluster
     * starts at the smallest remaining packed position, so clusters come out in ascending order of
     * their first element.
     */
    public static List<List<BlockPos>> floors(Collection<BlockPos> positions) {
        var remaining = new HashSet<>(positions); var result = new ArrayList<List<BlockPos>>();
        while (!remaining.isEmpty()) {
            var start = remaining.stream().min(Comparator.comparingLong(BlockPos::asLong)).orElseThrow();
            remaining.remove(start); var group = new ArrayList<BlockPos>(); var queue = new ArrayDeque<BlockPos>(); queue.add(start);
            while (!queue.isEmpty()) {
                var current = queue.removeFirst(); group.add(current);
                for (var side : new Direction[]{Direction.NORTH, Direction.SOUTH, Direction.EAST, Direction.WEST}) {
                    // Removing a position before queueing it keeps it from being visited twice.
                    var next = current.relative(side); if (remaining.remove(next)) queue.add(next);
                }
            }
            result.add(List.copyOf(group));
        }
        return result;
    }

    public static CompoundTag sharedPatch(CompoundTag input) {
        var patch = input.copy();
        // Missing keys are simply skipped.
        for (var key : new String[]{"deviceName", "group", "deckA", "deckB", "nameA", "nameB", "crossfade", "transitionSeconds", "targets"}) patch.remove(key);
        return patch;
    }

    /**
     * Reports keys that are new or changed in edited, as copies; keys removed from edited are not
     * reported.
     */
    public static CompoundTag changes(CompoundTag original, CompoundTag edited) {
        var result = new CompoundTag();
        for (var key : edited.getAllKeys()) if (!Objects.equals(original.get(key), edited.get(key))) result.put(key, edited.get(key).copy());
        return result;
    }
}
