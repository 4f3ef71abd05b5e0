/*
 * Casts a cone of rays from each stage light and keeps invisible beam light blocks at the places
 * those rays hit, tracking per level which stages claim each light position so several lights can
 * share one block. trace builds the rays and caches the result per stage for pairs of game ticks.
 * update turns those hits into claims through put and releases positions that are no longer hit.
 * refresh then sets each block to the strongest claim or removes it. remove and clear drop one
 * stage's or one whole level's state, and invalidate drops only the cached trace.
 */
package be.telnoren.project_radio;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class StageLightEngine {
    public record Impact(Vec3 point, Direction normal, BlockPos block, double distance) {}
    public record Trace(double reach, List<Impact> impacts) {}
    private record Cached(long tick, Trace trace) {}
    /**
     * Per level, maps each light block position to the stages claiming it, keyed by the stage's
     * block position, with the claimed light level from 0 to 15.
     */
    private static final Map<ServerLevel, Map<BlockPos, Map<BlockPos, Integer>>> leases = new IdentityHashMap<>();
    /**
     * Positions each stage claimed on its last update, compared against the next update to find
     * claims to release.
     */
    private static final Map<StageBlockEntity, Set<BlockPos>> previous = new IdentityHashMap<>();
    /**
     * Last trace per stage, tagged with the two-tick bucket it was computed in.
     */
    private static final Map<StageBlockEntity, Cached> traces = new IdentityHashMap<>();
    private StageLightEngine() {}

    /**
     * An entry whose owner map has been emptied counts as not leased.
     */
    public static boolean leased(ServerLevel level, BlockPos pos) {
        var map = leases.get(level);
        return map != null && map.containsKey(pos) && !map.get(pos).isEmpty();
    }

    private static BlockHitResult cast(StageBlockEntity stage, Vec3 direction) {
        return cast(stage, direction, stage.range);
    }

    /**
     * Walks the ray in 0.25 steps and cuts the range back to the last sample before the first
     * unloaded chunk, so the clip never reads unloaded terrain. For example, range 10 with the
     * first unloaded sample at 3.5 gives a range of 3.25. The clip uses collision shapes and
     * ignores fluids.
     */
    public static BlockHitResult cast(StageBlockEntity stage, Vec3 direction, double range) {
        Level level = stage.getLevel();
        var start = stage.origin();
        // Stop the ray before the first unloaded chunk.
        for (double distance = 0; distance <= range; distance += 0.25) {
            if (!level.hasChunkAt(BlockPos.containing(start.add(direction.scale(distance))))) {
                range = Math.max(0, distance - 0.25);
                break;
            }
        }
        var end = start.add(direction.scale(range));
        return level.clip(new ClipContext(start, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, CollisionContext.empty()) {
            @Override
            public VoxelShape getBlockShape(BlockState state, BlockGetter view, BlockPos pos) {
                // The stage's own block gets an empty shape, so rays start inside the fixture
                // without hitting its housing.
                return pos.equals(stage.getBlockPos()) ? Shapes.empty() : super.getBlockShape(state, view, pos);
            }
        });
    }

    public static Trace trace(StageBlockEntity stage) {
        if (stage.getLevel() == null) return new Trace(0, List.of());
        // Game times 100 and 101 both give bucket 50, so each pair of ticks reuses one trace.
        long bucket = stage.getLevel().getGameTime() / 2;
        var cached = traces.get(stage);
        if (cached != null && cached.tick == bucket) return cached.trace;
        var direction = stage.direction();
        Vec3 right = direction.cross(new Vec3(0, 1, 0));
        // Near-vertical beams make the cross product with world up almost zero, with squared
        // length under 0.01, so a fixed X axis stands in.
        if (right.lengthSqr() < 0.01) right = new Vec3(1, 0, 0);
        else right = right.normalize();
        Vec3 up = right.cross(direction).normalize();
        List<Impact> impacts = new ArrayList<>();
        BlockHitResult center = cast(stage, direction);
        add(stage, center, impacts);
        // Reach comes from the centre ray even on a miss, since a miss reports the ray's end
        // point.
        double reach = stage.origin().distanceTo(center.getLocation());
        // This is the cone's sideways offset at unit distance; a 30 degree beam gives tan 15°,
        // about 0.268.
        double radius = Math.tan(Math.toRadians(stage.beamAngle / 2F));
        // Ring 1 uses half the radius and is turned by π/8 against ring 2, so its eight rays fall
        // between the outer ones, giving 17 rays in all.
        for (int ring = 1; ring <= 2; ring++) {
            for (int i = 0; i < 8; i++) {
                double rotation = i * Math.PI / 4 + (ring == 1 ? Math.PI / 8 : 0);
                double size = radius * ring / 2;
                var ray = direction.add(right.scale(Math.cos(rotation) * size)).add(up.scale(Math.sin(rotation) * size)).normalize();
                add(stage, cast(stage, ray), impacts);
            }
        }
        Trace result = new Trace(reach, List.copyOf(impacts));
        traces.put(stage, new Cached(bucket, result));
        return result;
    }

    private static void add(StageBlockEntity stage, BlockHitResult hit, List<Impact> impacts) {
        // Misses add no impact.
        if (hit.getType() == HitResult.Type.BLOCK) impacts.add(new Impact(hit.getLocation(), hit.getDirection(), hit.getBlockPos(), stage.origin().distanceTo(hit.getLocation())));
    }

    /**
     * Forces the next trace call to recompute, even within the same tick bucket.
     */
    public static void invalidate(StageBlockEntity stage) {
        traces.remove(stage);
    }

    public static double reach(StageBlockEntity stage) {
        return trace(stage).reach;
    }

    public static void update(StageBlockEntity stage) {
        if (!(stage.getLevel() instanceof ServerLevel level)) return;
        var old = previous.getOrDefault(stage, Set.of());
        var now = new HashSet<BlockPos>();
        var owned = leases.computeIfAbsent(level, ignored -> new HashMap<>());

        float brightness = stage.brightness();
        // An unlit or nearly dark lamp adds nothing to now, so every old claim is released below.
        if (stage.isLamp() && brightness > 0.03F) {
            for (var impact : trace(stage).impacts) {
                // Pushes the hit point 0.55 along the face normal, into the air block in front of
                // the struck face.
                Vec3 endpoint = impact.point.add(Vec3.atLowerCornerOf(impact.normal.getNormal()).scale(0.55));
                double normalisedDistance = impact.distance / Math.max(1.0F, stage.range);
                // Falloff by distance relative to range: range 16 and distance 8 give 0.5, so cone
                // is 1/(1+1) = 0.5. At full brightness the level is then round(13.5) = 14. The
                // floor of 1 keeps any lit point visible.
                double cone = 1.0 / (1 + normalisedDistance * normalisedDistance * 4.0);
                put(level, owned, stage.getBlockPos(), BlockPos.containing(endpoint), Math.max(1, (int) Math.round(brightness * (12 + 3 * cone))), now);
            }
        }

        // Positions hit last update but not this one lose this stage's claim, and refresh
        // recomputes them from the claims that remain.
        for (var pos : old) if (!now.contains(pos)) {
            var owners = owned.get(pos);
            if (owners != null) {
                owners.remove(stage.getBlockPos());
                refresh(level, owned, pos);
            }
        }
        // Removing the empty set keeps idle stages out of the map.
        if (now.isEmpty()) previous.remove(stage); else previous.put(stage, now);
    }

    private static void put(ServerLevel level, Map<BlockPos, Map<BlockPos, Integer>> owned, BlockPos owner, BlockPos pos, int brightness, Set<BlockPos> now) {
        // Skips unloaded, out-of-height, solid and fluid-filled positions. Another stage's beam
        // light block is accepted, so claims can stack.
        if (!level.hasChunkAt(pos) || pos.getY() < level.getMinBuildHeight() || pos.getY() >= level.getMaxBuildHeight()) return;
        var state = level.getBlockState(pos);
        if ((!state.isAir() && !state.is(Project_radio.BEAM_LIGHT.get())) || !state.getFluidState().isEmpty()) return;
        // The position becomes a map key, so it is stored as an immutable copy.
        pos = pos.immutable();
        owned.computeIfAbsent(pos, ignored -> new HashMap<>()).put(owner, Math.max(0, Math.min(15, brightness)));
        now.add(pos);
        refresh(level, owned, pos);
    }

    private static void refresh(ServerLevel level, Map<BlockPos, Map<BlockPos, Integer>> owned, BlockPos pos) {
        // An unloaded position loses all its claims without touching the block.
        if (!level.hasChunkAt(pos)) {
            owned.remove(pos);
            return;
        }
        var owners = owned.get(pos);
        // The brightest owner decides the light level.
        int brightness = owners == null ? 0 : owners.values().stream().mapToInt(Integer::intValue).max().orElse(0);
        var state = level.getBlockState(pos);
        if (brightness == 0) {
            owned.remove(pos);
            if (state.is(Project_radio.BEAM_LIGHT.get())) level.removeBlock(pos, false);
        } else if (state.isAir() || (state.is(Project_radio.BEAM_LIGHT.get()) && state.getValue(BeamLightBlock.LIGHT) != brightness)) {
            // Places or updates the block only over air or a beam light at a different level, so
            // other blocks that appeared meanwhile are left alone.
            level.setBlock(pos, Project_radio.BEAM_LIGHT.get().defaultBlockState().setValue(BeamLightBlock.LIGHT, brightness), Block.UPDATE_ALL);
        }
    }

    /**
     * Drops the cached trace even off the server, then releases every position this stage claimed
     * on its last update.
     */
    public static void remove(StageBlockEntity stage) {
        traces.remove(stage);
        if (!(stage.getLevel() instanceof ServerLevel level)) return;
        var beams = previous.remove(stage);
        var owned = leases.get(level);
        if (beams == null || owned == null) return;
        for (var pos : beams) {
            var owners = owned.get(pos);
            if (owners != null) {
                owners.remove(stage.getBlockPos());
                refresh(level, owned, pos);
            }
        }
    }

    /**
     * Drops all bookkeeping for the level without touching any block.
     */
    public static void clear(ServerLevel level) {
        leases.remove(level);
        previous.keySet().removeIf(stage -> stage.getLevel() == level);
        traces.keySet().removeIf(stage -> stage.getLevel() == level);
    }
}
