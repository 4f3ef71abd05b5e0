// Stand-in for Minecraft 1.21.1's LevelHeightAccessor (host not available here).
package net.minecraft.world.level;

public interface LevelHeightAccessor {
    int getHeight();

    int getMinBuildHeight();

    default int getMaxBuildHeight() { return getMinBuildHeight() + getHeight(); }
}
