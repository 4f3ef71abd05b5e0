// Stand-in for Minecraft 1.21.1's WorldData (host not available here): only what the stand-in calls.
package net.minecraft.world.level.storage;

public interface WorldData {
    String getLevelName();
}
