// Stand-in for Minecraft 1.21.1's VoxelShape (host not available here): a union of boxes in block-local coordinates
package net.minecraft.world.phys.shapes;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Boxes are kept as given, overlaps included, with those under 1.0E-7 thick dropped, and toAabbs
 * returns that stored list, which cannot be changed, unlike Minecraft, which builds a new mutable
 * list on each call.
 */
public class VoxelShape {
    private final List<AABB> boxes;

    VoxelShape(List<AABB> boxes) { this.boxes = boxes.stream().filter(b -> b.getXsize() > 1.0E-7 && b.getYsize() > 1.0E-7 && b.getZsize() > 1.0E-7).toList(); }

    public boolean isEmpty() { return boxes.isEmpty(); }

    public double max(Direction.Axis axis) { return boxes.stream().mapToDouble(b -> b.max(axis)).max().orElse(Double.NEGATIVE_INFINITY); }

    public AABB bounds() {
        if (isEmpty()) throw new UnsupportedOperationException("No bounds for empty shape.");
        return new AABB(min(Direction.Axis.X), min(Direction.Axis.Y), min(Direction.Axis.Z), max(Direction.Axis.X), max(Direction.Axis.Y), max(Direction.Axis.Z));
    }

    public double min(Direction.Axis axis) { return boxes.stream().mapToDouble(b -> b.min(axis)).min().orElse(Double.POSITIVE_INFINITY); }

    public List<AABB> toAabbs() { return boxes; }

    @Nullable
    public BlockHitResult clip(Vec3 from, Vec3 to, BlockPos pos) {
        Vec3 delta = to.subtract(from);
        if (isEmpty() || delta.lengthSqr() < 1.0E-7) return null;
        Vec3 start = from.add(delta.scale(0.001));
        for (AABB box : boxes)
            if (box.contains(start.x - pos.getX(), start.y - pos.getY(), start.z - pos.getZ()))
                return new BlockHitResult(start, Direction.getNearest(delta.x, delta.y, delta.z).getOpposite(), pos, true);
        return AABB.clip(boxes, from, to, pos);
    }

    @Override public String toString() { return "VoxelShape" + boxes; }
}
