// Stand-in for Minecraft 1.21.1's ParticleType (host not available here): only what the mod and the stand-in call.
// The codecs are left out: particles never cross the in-memory network here.
package net.minecraft.core.particles;

public abstract class ParticleType<T extends ParticleOptions> {
    private final boolean overrideLimiter;

    protected ParticleType(boolean overrideLimiter) { this.overrideLimiter = overrideLimiter; }

    public boolean getOverrideLimiter() { return overrideLimiter; }
}
