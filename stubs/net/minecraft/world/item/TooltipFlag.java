// Stand-in for Minecraft 1.21.1's TooltipFlag (host not available here): only what the mod calls.
package net.minecraft.world.item;

public interface TooltipFlag {
    TooltipFlag.Default NORMAL = new TooltipFlag.Default(false, false);
    TooltipFlag.Default ADVANCED = new TooltipFlag.Default(true, false);

    boolean isAdvanced();

    boolean isCreative();

    record Default(boolean advanced, boolean creative) implements TooltipFlag {
        @Override
        public boolean isAdvanced() { return advanced; }

        @Override
        public boolean isCreative() { return creative; }

        public TooltipFlag.Default asCreative() { return new TooltipFlag.Default(advanced, true); }
    }
}
