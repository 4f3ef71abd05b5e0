// Stand-in for Minecraft 1.21.1's ParticleOptions (host not available here): only what the mod and the stand-in call.
package net.minecraft.core.particles;

public interface ParticleOptions {
    ParticleType<?> getType();
}
