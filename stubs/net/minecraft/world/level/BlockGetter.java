// Stand-in for Minecraft 1.21.1's BlockGetter (host not available here): only what the mod and the stand-in call.
package net.minecraft.world.level;

import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public interface BlockGetter extends LevelHeightAccessor {
    @Nullable
    BlockEntity getBlockEntity(BlockPos pos);

    BlockState getBlockState(BlockPos pos);

    FluidState getFluidState(BlockPos pos);

    default int getMaxLightLevel() { return 15; }

    default BlockHitResult clip(ClipContext context) {
        Vec3 from = context.getFrom(), to = context.getTo();
        // Only the block shape is clipped in this stub, and fluids are ignored; Minecraft also
        // clips the fluid shape that the context selects and keeps whichever hit is nearer.
        BlockHitResult hit = traverseBlocks(from, to, pos -> context.getBlockShape(getBlockState(pos), this, pos).clip(from, to, pos));
        if (hit != null) return hit;
        Vec3 d = from.subtract(to);
        return BlockHitResult.miss(to, Direction.getNearest(d.x, d.y, d.z), BlockPos.containing(to));
    }

    @Nullable
    private static <T> T traverseBlocks(Vec3 from, Vec3 to, Function<BlockPos, T> visitor) {
        if (from.equals(to)) return null;
        double ex = to.x + (from.x - to.x) * 1.0E-7, ey = to.y + (from.y - to.y) * 1.0E-7, ez = to.z + (from.z - to.z) * 1.0E-7;
        double sx = from.x - (to.x - from.x) * 1.0E-7, sy = from.y - (to.y - from.y) * 1.0E-7, sz = from.z - (to.z - from.z) * 1.0E-7;
        int x = (int) Math.floor(sx), y = (int) Math.floor(sy), z = (int) Math.floor(sz);
        T result = visitor.apply(new BlockPos(x, y, z));
        double dx = ex - sx, dy = ey - sy, dz = ez - sz;
        int stepX = (int) Math.signum(dx), stepY = (int) Math.signum(dy), stepZ = (int) Math.signum(dz);
        double deltaX = stepX == 0 ? Double.MAX_VALUE : stepX / dx, deltaY = stepY == 0 ? Double.MAX_VALUE : stepY / dy, deltaZ = stepZ == 0 ? Double.MAX_VALUE : stepZ / dz;
        double tX = deltaX * (stepX > 0 ? 1 - (sx - Math.floor(sx)) : sx - Math.floor(sx));
        double tY = deltaY * (stepY > 0 ? 1 - (sy - Math.floor(sy)) : sy - Math.floor(sy));
        double tZ = deltaZ * (stepZ > 0 ? 1 - (sz - Math.floor(sz)) : sz - Math.floor(sz));
        while (result == null && (tX <= 1 || tY <= 1 || tZ <= 1)) {
            if (tX < tY && tX < tZ) { x += stepX; tX += deltaX; }
            else if (tY < tZ) { y += stepY; tY += deltaY; }
            else { z += stepZ; tZ += deltaZ; }
            result = visitor.apply(new BlockPos(x, y, z));
        }
        return result;
    }
}
