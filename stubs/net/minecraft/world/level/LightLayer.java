// Stand-in for Minecraft 1.21.1's LightLayer (host not available here).
package net.minecraft.world.level;

public enum LightLayer {
    SKY, BLOCK
}
