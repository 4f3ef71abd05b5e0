// Stand-in for Minecraft 1.21.1's FluidState (host not available here): only what the mod and the stand-in call.
package net.minecraft.world.level.material;

import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public final class FluidState {
    private final Fluid fluid;

    FluidState(Fluid fluid) { this.fluid = fluid; }

    public boolean isEmpty() { return fluid.isEmpty(); }

    public BlockState createLegacyBlock() { return Blocks.AIR.defaultBlockState(); }
}
