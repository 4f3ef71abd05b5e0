/*
 * Keeps, for each level, three sets of block positions (stage devices, radios, speakers) that
 * callers register and unregister, and turns them back into live block entities on request. The
 * maps are keyed by level identity, positions are stored immutable, and a level's set is dropped
 * once it is empty; clear forgets all three for a level.
 */
package be.telnoren.project_radio;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public final class StageRegistry {
    private static final Map<Level, Set<BlockPos>> devices = new IdentityHashMap<>(), radios = new IdentityHashMap<>(), speakers = new IdentityHashMap<>();
    private StageRegistry() {}

    private static void add(Map<Level, Set<BlockPos>> map, Level level, BlockPos pos) {
        // A null level is ignored, and the position is copied as immutable so that a mutable one
        // reused by the caller can't change the stored key.
        if (level != null) map.computeIfAbsent(level, ignored -> new HashSet<>()).add(pos.immutable());
    }

    private static void remove(Map<Level, Set<BlockPos>> map, Level level, BlockPos pos) {
        Set<BlockPos> set = map.get(level);
        if (set != null) { set.remove(pos); if (set.isEmpty()) map.remove(level); }
    }

    public static void device(Level level, BlockPos pos, boolean present) {
        if (present) add(devices, level, pos); else remove(devices, level, pos);
    }

    public static void radio(Level level, BlockPos pos, boolean present) {
        if (present) add(radios, level, pos); else remove(radios, level, pos);
    }

    public static void speaker(Level level, BlockPos pos, boolean present) {
        if (present) add(speakers, level, pos); else remove(speakers, level, pos);
    }

    public static List<StageBlockEntity> devices(Level level) {
        // Iterates a snapshot of the set and resolves each position in the level, dropping
        // positions whose block entity is missing or of another type, so stale entries never come
        // back.
        return new ArrayList<>(devices.getOrDefault(level, Set.of())).stream()
            .map(level::getBlockEntity).filter(StageBlockEntity.class::isInstance).map(StageBlockEntity.class::cast).toList();
    }

    public static List<RadioBlockEntity> radios(Level level) {
        return new ArrayList<>(radios.getOrDefault(level, Set.of())).stream()
            .map(level::getBlockEntity).filter(RadioBlockEntity.class::isInstance).map(RadioBlockEntity.class::cast).toList();
    }

    public static List<SpeakerBlockEntity> speakers(Level level) {
        return new ArrayList<>(speakers.getOrDefault(level, Set.of())).stream()
            .map(level::getBlockEntity).filter(SpeakerBlockEntity.class::isInstance).map(SpeakerBlockEntity.class::cast).toList();
    }

    public static void clear(Level level) {
        devices.remove(level); radios.remove(level); speakers.remove(level);
    }
}
