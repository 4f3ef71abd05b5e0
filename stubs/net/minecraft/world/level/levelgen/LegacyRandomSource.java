// Stand-in for Minecraft 1.21.1's LegacyRandomSource (host not available here): java.util.Random's generator.
package net.minecraft.world.level.levelgen;

import java.util.Random;

import net.minecraft.util.RandomSource;

public class LegacyRandomSource implements RandomSource {
    private final Random random;

    public LegacyRandomSource(long seed) { random = new Random(seed); }

    @Override public int nextInt(int bound) { return random.nextInt(bound); }
    @Override public float nextFloat() { return random.nextFloat(); }
    @Override public double nextDouble() { return random.nextDouble(); }
    @Override public double nextGaussian() { return random.nextGaussian(); }
}
