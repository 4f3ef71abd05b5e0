// Stand-in for Minecraft 1.21.1's DoubleBlockHalf (host not available here).
package net.minecraft.world.level.block.state.properties;

import net.minecraft.core.Direction;
import net.minecraft.util.StringRepresentable;

public enum DoubleBlockHalf implements StringRepresentable {
    UPPER(Direction.DOWN), LOWER(Direction.UP);

    private final Direction directionToOther;

    DoubleBlockHalf(Direction directionToOther) { this.directionToOther = directionToOther; }

    @Override public String toString() { return getSerializedName(); }

    @Override public String getSerializedName() { return this == UPPER ? "upper" : "lower"; }
}
