// Stand-in for Minecraft 1.21.1's Fluid (host not available here): the world here holds no liquids, only the empty fluid.
package net.minecraft.world.level.material;

public abstract class Fluid {
    private final FluidState defaultState = new FluidState(this);

    public final FluidState defaultFluidState() { return defaultState; }

    protected boolean isEmpty() { return false; }
}
