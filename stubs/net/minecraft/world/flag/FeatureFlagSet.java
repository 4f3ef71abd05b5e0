// Stand-in for Minecraft 1.21.1's FeatureFlagSet (host not available here): only the empty set, for ItemDisplayParameters.
package net.minecraft.world.flag;

public final class FeatureFlagSet {
    private static final FeatureFlagSet EMPTY = new FeatureFlagSet();

    private FeatureFlagSet() {}

    public static FeatureFlagSet of() { return EMPTY; }
}
