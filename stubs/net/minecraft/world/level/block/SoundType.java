// Stand-in for Minecraft 1.21.1's SoundType (host not available here): the types the blocks name (blocks play no sound here).
package net.minecraft.world.level.block;

public class SoundType {
    public static final SoundType WOOD = new SoundType(1, 1), STONE = new SoundType(1, 1), METAL = new SoundType(1, 1.5F), POLISHED_DEEPSLATE = new SoundType(1, 1);
    public final float volume, pitch;

    public SoundType(float volume, float pitch) { this.volume = volume; this.pitch = pitch; }
}
