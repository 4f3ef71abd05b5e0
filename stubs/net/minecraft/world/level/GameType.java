// Stand-in for Minecraft 1.21.1's GameType (host not available here): only what the mod and the stand-in call.
package net.minecraft.world.level;

import java.util.Locale;

import net.minecraft.util.StringRepresentable;

public enum GameType implements StringRepresentable {
    SURVIVAL, CREATIVE, ADVENTURE, SPECTATOR;

    public static final GameType DEFAULT_MODE = SURVIVAL;

    public String getName() { return name().toLowerCase(Locale.ROOT); }
    @Override public String getSerializedName() { return getName(); }
    public boolean isBlockPlacingRestricted() { return this == ADVENTURE || this == SPECTATOR; }
    public boolean isCreative() { return this == CREATIVE; }
    public boolean isSurvival() { return this == SURVIVAL || this == ADVENTURE; }
}
