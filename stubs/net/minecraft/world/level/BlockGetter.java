// Stand-in for Minecraft 1.21.1's BlockGetter (host not available here): only what the mod and the stand-in call.
package net.minecraft.world.level;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

public interface BlockGetter extends LevelHeightAccessor {
    @Nullable
    BlockEntity getBlockEntity(BlockPos pos);

    default <T extends BlockEntity> Optional<T> getBlockEntity(BlockPos pos, BlockEntityType<T> type) {
        BlockEntity entity = getBlockEntity(pos);
        @SuppressWarnings("unchecked") T typed = entity != null && entity.getType() == type ? (T) entity : null;
        return Optional.ofNullable(typed);
    }

    BlockState getBlockState(BlockPos pos);

    FluidState getFluidState(BlockPos pos);

    default int getLightEmission(BlockPos pos) { return getBlockState(pos).getLightEmission(); }

    default int getMaxLightLevel() { return 15; }

    /**
     * Walks the blocks the segment crosses, in order, and returns the first hit on a block shape chosen by the
     * context (fluids are not modelled). A segment that hits nothing gives a miss at its end.
     */
    default BlockHitResult clip(ClipContext context) {
        Vec3 from = context.getFrom(), to = context.getTo();
        BlockHitResult hit = traverseBlocks(from, to, pos -> {
            BlockState state = getBlockState(pos);
            VoxelShape shape = context.getBlockShape(state, this, pos);
            return clipWithInteractionOverride(from, to, pos, shape, state);
        });
        if (hit != null) return hit;
        Vec3 d = from.subtract(to);
        return BlockHitResult.miss(to, Direction.getNearest(d.x, d.y, d.z), BlockPos.containing(to));
    }

    @Nullable
    default BlockHitResult clipWithInteractionOverride(Vec3 from, Vec3 to, BlockPos pos, VoxelShape shape, BlockState state) {
        return shape.clip(from, to, pos);
    }

    /** Visits every block cell the segment passes through, in order (3D DDA), until the visitor returns non-null. */
    @Nullable
    private static <T> T traverseBlocks(Vec3 from, Vec3 to, java.util.function.Function<BlockPos, T> visitor) {
        if (from.equals(to)) return null;
        double ex = to.x + (from.x - to.x) * 1.0E-7, ey = to.y + (from.y - to.y) * 1.0E-7, ez = to.z + (from.z - to.z) * 1.0E-7;
        double sx = from.x + (to.x - from.x) * -1.0E-7, sy = from.y + (to.y - from.y) * -1.0E-7, sz = from.z + (to.z - from.z) * -1.0E-7;
        int x = (int) Math.floor(sx), y = (int) Math.floor(sy), z = (int) Math.floor(sz);
        T result = visitor.apply(new BlockPos(x, y, z));
        if (result != null) return result;
        double dx = ex - sx, dy = ey - sy, dz = ez - sz;
        int stepX = (int) Math.signum(dx), stepY = (int) Math.signum(dy), stepZ = (int) Math.signum(dz);
        double deltaX = stepX == 0 ? Double.MAX_VALUE : stepX / dx, deltaY = stepY == 0 ? Double.MAX_VALUE : stepY / dy, deltaZ = stepZ == 0 ? Double.MAX_VALUE : stepZ / dz;
        double fracX = sx - Math.floor(sx), fracY = sy - Math.floor(sy), fracZ = sz - Math.floor(sz);
        double tX = deltaX * (stepX > 0 ? 1.0 - fracX : fracX), tY = deltaY * (stepY > 0 ? 1.0 - fracY : fracY), tZ = deltaZ * (stepZ > 0 ? 1.0 - fracZ : fracZ);
        while (tX <= 1.0 || tY <= 1.0 || tZ <= 1.0) {
            if (tX < tY) {
                if (tX < tZ) { x += stepX; tX += deltaX; } else { z += stepZ; tZ += deltaZ; }
            } else if (tY < tZ) { y += stepY; tY += deltaY; } else { z += stepZ; tZ += deltaZ; }
            result = visitor.apply(new BlockPos(x, y, z));
            if (result != null) return result;
        }
        return null;
    }
}
