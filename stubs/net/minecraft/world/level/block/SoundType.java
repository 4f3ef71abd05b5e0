// Stand-in for Minecraft 1.21.1's SoundType (host not available here): only the types the mod uses.
// The game's also names its break/step/place/hit/fall sound events; no sound is played for blocks here.
package net.minecraft.world.level.block;

public class SoundType {
    public static final SoundType WOOD = new SoundType(1.0F, 1.0F);
    public static final SoundType STONE = new SoundType(1.0F, 1.0F);
    public static final SoundType METAL = new SoundType(1.0F, 1.5F);
    public static final SoundType POLISHED_DEEPSLATE = new SoundType(1.0F, 1.0F);
    public static final SoundType EMPTY = new SoundType(1.0F, 1.0F);

    public final float volume;
    public final float pitch;

    public SoundType(float volume, float pitch) {
        this.volume = volume;
        this.pitch = pitch;
    }

    public float getVolume() { return volume; }
    public float getPitch() { return pitch; }
}
