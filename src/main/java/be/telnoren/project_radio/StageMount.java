/*
 * Maps a floor-mounted device model onto whichever face it is mounted on, where a hanging device
 * on an upward face counts as mounted downward. point and barOrientation both go through
 * transform. placementFacing turns the placer's yaw into a horizontal direction.
 */
package be.telnoren.project_radio;

import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix3f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/** Mounting geometry for stage devices. */
public final class StageMount {
    private StageMount() {}

    public static Direction placementFacing(BlockPlaceContext context) {
        if (context.getPlayer() == null) return context.getHorizontalDirection().getOpposite();
        // Rounds yaw to the nearest 45 degrees, then floor-halves after adding 4 to get a quarter
        // turn. Yaw 90 gives (2 + 4) / 2 = 3, which is 270 degrees, or EAST.
        return Direction.fromYRot(Math.floorDiv(Math.round(context.getPlayer().getYRot() / 45) + 4, 2) * 90);
    }

    /** Rotates the mount basis so its normal points along the given direction, then applies the roll. */
    public static Quaternionf barOrientation(BlockState state, Vec3 forward, float rollDegrees) {
        // The basis columns are the face-mapped X axis, the face normal and the face-mapped Z
        // axis. aim turns the normal onto forward by the shortest arc, and the roll is then
        // applied about the mount's own Y axis.
        var face = face(state);
        var xAxis = transform(face, new Vec3(1, 0, 0));
        var yAxis = normal(state);
        var zAxis = transform(face, new Vec3(0, 0, 1));
        var matrix = new Matrix3f()
                .setColumn(0, new Vector3f((float) xAxis.x, (float) xAxis.y, (float) xAxis.z))
                .setColumn(1, new Vector3f((float) yAxis.x, (float) yAxis.y, (float) yAxis.z))
                .setColumn(2, new Vector3f((float) zAxis.x, (float) zAxis.y, (float) zAxis.z));
        var base = matrix.getUnnormalizedRotation(new Quaternionf());
        var aim = new Quaternionf().rotationTo(
                new Vector3f((float) yAxis.x, (float) yAxis.y, (float) yAxis.z),
                new Vector3f((float) forward.x, (float) forward.y, (float) forward.z));
        return aim.mul(base).rotateY((float) Math.toRadians(rollDegrees));
    }

    public static Direction face(BlockState state) {
        var face = state.getValue(StageDeviceBlock.MOUNT_FACE);
        // A hanging device on an upward face points down.
        return face == Direction.UP && state.getValue(StageDeviceBlock.HANGING) ? Direction.DOWN : face;
    }

    public static Vec3 normal(BlockState state) {
        return Vec3.atLowerCornerOf(face(state).getNormal());
    }

    /** Map a model-local vector of a floor mount into the coordinate system of the given face. */
    public static Vec3 transform(Direction face, Vec3 local) {
        // Each case sends model Y to the face normal; NORTH sends (0, 1, 0) to (0, 0, -1).
        return switch (face) {
            case UP -> local;
            case DOWN -> new Vec3(local.x, -local.y, -local.z);
            case NORTH -> new Vec3(local.x, local.z, -local.y);
            case SOUTH -> new Vec3(local.x, -local.z, local.y);
            case EAST -> new Vec3(local.y, local.z, local.x);
            case WEST -> new Vec3(-local.y, -local.z, local.x);
        };
    }

    public static Vec3 point(BlockState state, double x, double y, double z) {
        // Truss mounts sit 0.3125 lower along the model's Y axis. The point is then rotated about
        // the block centre.
        y -= state.getValue(StageDeviceBlock.TRUSS_MOUNT) ? 0.3125 : 0;
        return transform(face(state), new Vec3(x - 0.5, y - 0.5, z - 0.5)).add(0.5, 0.5, 0.5);
    }
}
