// Stand-in for Minecraft 1.21.1's LevelReader (host not available here): only what the mod and the stand-in call.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;

public interface LevelReader extends BlockAndTintGetter {
    boolean isClientSide();

    boolean hasChunk(int chunkX, int chunkZ);

    RegistryAccess registryAccess();

    default boolean hasChunkAt(BlockPos pos) { return hasChunk(pos.getX() >> 4, pos.getZ() >> 4); }
}
