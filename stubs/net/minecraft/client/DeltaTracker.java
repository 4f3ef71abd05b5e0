// Stand-in for Minecraft 1.21.1's DeltaTracker (host not available here): the stand-in renders once per tick,
// so frames are drawn at whole ticks.
package net.minecraft.client;

public interface DeltaTracker {
    DeltaTracker ZERO = new DefaultValue(0.0F);
    DeltaTracker ONE = new DefaultValue(1.0F);

    float getGameTimeDeltaTicks();

    float getGameTimeDeltaPartialTick(boolean runsNormally);

    float getRealtimeDeltaTicks();

    class DefaultValue implements DeltaTracker {
        private final float value;

        DefaultValue(float value) { this.value = value; }

        @Override public float getGameTimeDeltaTicks() { return value; }
        @Override public float getGameTimeDeltaPartialTick(boolean runsNormally) { return value; }
        @Override public float getRealtimeDeltaTicks() { return value; }
    }
}
