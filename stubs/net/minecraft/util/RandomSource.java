// Stand-in for Minecraft 1.21.1's RandomSource (host not available here): only what the mod and the stand-in call.
package net.minecraft.util;

import net.minecraft.world.level.levelgen.LegacyRandomSource;

public interface RandomSource {
    static RandomSource create() { return new LegacyRandomSource(System.nanoTime()); }
    static RandomSource create(long seed) { return new LegacyRandomSource(seed); }

    int nextInt(int bound);
    float nextFloat();
    double nextDouble();
    double nextGaussian();
}
