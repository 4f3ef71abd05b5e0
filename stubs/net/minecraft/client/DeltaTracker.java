// Stand-in for Minecraft 1.21.1's DeltaTracker (host not available here): the stand-in draws one frame per tick, at whole ticks.
package net.minecraft.client;

public interface DeltaTracker {
    DeltaTracker ONE = runsNormally -> 1.0F;

    float getGameTimeDeltaPartialTick(boolean runsNormally);
}
