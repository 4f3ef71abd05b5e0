// Stand-in for Minecraft 1.21.1's EmptyFluid (host not available here).
package net.minecraft.world.level.material;

public class EmptyFluid extends Fluid {
    @Override protected boolean isEmpty() { return true; }
}
