// Stand-in for Minecraft 1.21.1's Rotation (host not available here): only what the mod and the stand-in call.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.util.StringRepresentable;

public enum Rotation implements StringRepresentable {
    NONE("none"), CLOCKWISE_90("clockwise_90"), CLOCKWISE_180("180"), COUNTERCLOCKWISE_90("counterclockwise_90");

    private final String id;

    Rotation(String id) { this.id = id; }

    public Direction rotate(Direction facing) {
        if (facing.getAxis() == Direction.Axis.Y) return facing;
        return switch (this) {
            case CLOCKWISE_90 -> facing.getClockWise();
            case CLOCKWISE_180 -> facing.getOpposite();
            case COUNTERCLOCKWISE_90 -> facing.getCounterClockWise();
            default -> facing;
        };
    }

    @Override public String getSerializedName() { return id; }
}
