// Stand-in for Minecraft 1.21.1's ParticleType (host not available here): the codecs are left out (particles stay local).
package net.minecraft.core.particles;

public abstract class ParticleType<T extends ParticleOptions> {
    protected ParticleType(boolean overrideLimiter) {
    }
}
