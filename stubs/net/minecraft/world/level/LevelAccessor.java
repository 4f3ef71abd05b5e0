// Stand-in for Minecraft 1.21.1's LevelAccessor (host not available here): only what the mod and the stand-in call.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public interface LevelAccessor extends EntityGetter, LevelReader, LevelWriter {
    @Nullable
    MinecraftServer getServer();

    RandomSource getRandom();

    void scheduleTick(BlockPos pos, Block block, int delay);

    /**
     * Unlike Minecraft, which passes recursionLeft - 1 on, this stub hands recursionLeft to
     * Block.updateOrDestroy unchanged.
     */
    default void neighborShapeChanged(Direction direction, BlockState queried, BlockPos pos, BlockPos offsetPos, int flags, int recursionLeft) {
        BlockState old = getBlockState(pos);
        Block.updateOrDestroy(old, old.updateShape(direction, queried, this, pos, offsetPos), this, pos, flags, recursionLeft);
    }
}
