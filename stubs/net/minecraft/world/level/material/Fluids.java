// Stand-in for Minecraft 1.21.1's Fluids (host not available here): only the empty fluid.
package net.minecraft.world.level.material;

public class Fluids {
    public static final Fluid EMPTY = new EmptyFluid();
}
