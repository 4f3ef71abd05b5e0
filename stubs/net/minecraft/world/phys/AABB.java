// Stand-in for Minecraft 1.21.1's AABB (host not available here): only what the mod and the stand-in call.
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

import org.jetbrains.annotations.Nullable;

public class AABB {
    private static final double EPSILON = 1.0E-7;
    public final double minX, minY, minZ, maxX, maxY, maxZ;

    public AABB(double x1, double y1, double z1, double x2, double y2, double z2) {
        minX = Math.min(x1, x2); minY = Math.min(y1, y2); minZ = Math.min(z1, z2);
        maxX = Math.max(x1, x2); maxY = Math.max(y1, y2); maxZ = Math.max(z1, z2);
    }

    public AABB(BlockPos pos) { this(pos.getX(), pos.getY(), pos.getZ(), pos.getX() + 1, pos.getY() + 1, pos.getZ() + 1); }

    public double min(Direction.Axis axis) { return axis.choose(minX, minY, minZ); }
    public double max(Direction.Axis axis) { return axis.choose(maxX, maxY, maxZ); }
    public double getXsize() { return maxX - minX; }
    public double getYsize() { return maxY - minY; }
    public double getZsize() { return maxZ - minZ; }
    public Vec3 getCenter() { return new Vec3((minX + maxX) / 2, (minY + maxY) / 2, (minZ + maxZ) / 2); }

    public AABB expandTowards(double dx, double dy, double dz) {
        return new AABB(minX + Math.min(dx, 0), minY + Math.min(dy, 0), minZ + Math.min(dz, 0), maxX + Math.max(dx, 0), maxY + Math.max(dy, 0), maxZ + Math.max(dz, 0));
    }

    public AABB inflate(double dx, double dy, double dz) { return new AABB(minX - dx, minY - dy, minZ - dz, maxX + dx, maxY + dy, maxZ + dz); }
    public AABB inflate(double d) { return inflate(d, d, d); }
    public AABB move(double dx, double dy, double dz) { return new AABB(minX + dx, minY + dy, minZ + dz, maxX + dx, maxY + dy, maxZ + dz); }
    public AABB move(BlockPos pos) { return move(pos.getX(), pos.getY(), pos.getZ()); }
    public boolean intersects(AABB o) { return minX < o.maxX && maxX > o.minX && minY < o.maxY && maxY > o.minY && minZ < o.maxZ && maxZ > o.minZ; }
    public boolean contains(double x, double y, double z) { return x >= minX && x < maxX && y >= minY && y < maxY && z >= minZ && z < maxZ; }

    @Nullable
    public static BlockHitResult clip(Iterable<AABB> boxes, Vec3 from, Vec3 to, BlockPos pos) {
        double[] t = {1.0};
        Direction face = null;
        double dx = to.x - from.x, dy = to.y - from.y, dz = to.z - from.z;
        for (AABB b0 : boxes) {
            AABB b = b0.move(pos);
            if (dx > EPSILON) face = clipPoint(t, face, dx, dy, dz, b.minX, b.minY, b.maxY, b.minZ, b.maxZ, Direction.WEST, from.x, from.y, from.z);
            else if (dx < -EPSILON) face = clipPoint(t, face, dx, dy, dz, b.maxX, b.minY, b.maxY, b.minZ, b.maxZ, Direction.EAST, from.x, from.y, from.z);
            if (dy > EPSILON) face = clipPoint(t, face, dy, dz, dx, b.minY, b.minZ, b.maxZ, b.minX, b.maxX, Direction.DOWN, from.y, from.z, from.x);
            else if (dy < -EPSILON) face = clipPoint(t, face, dy, dz, dx, b.maxY, b.minZ, b.maxZ, b.minX, b.maxX, Direction.UP, from.y, from.z, from.x);
            if (dz > EPSILON) face = clipPoint(t, face, dz, dx, dy, b.minZ, b.minX, b.maxX, b.minY, b.maxY, Direction.NORTH, from.z, from.x, from.y);
            else if (dz < -EPSILON) face = clipPoint(t, face, dz, dx, dy, b.maxZ, b.minX, b.maxX, b.minY, b.maxY, Direction.SOUTH, from.z, from.x, from.y);
        }
        return face == null ? null : new BlockHitResult(from.add(t[0] * dx, t[0] * dy, t[0] * dz), face, pos, false);
    }

    @Nullable
    private static Direction clipPoint(double[] t, @Nullable Direction face, double da, double db, double dc, double plane,
                                       double minB, double maxB, double minC, double maxC, Direction side, double a, double b, double c) {
        double d = (plane - a) / da, pb = b + d * db, pc = c + d * dc;
        if (0.0 < d && d < t[0] && minB - EPSILON < pb && pb < maxB + EPSILON && minC - EPSILON < pc && pc < maxC + EPSILON) {
            t[0] = d;
            return side;
        }
        return face;
    }

    @Override public String toString() { return "AABB[" + minX + ", " + minY + ", " + minZ + "] -> [" + maxX + ", " + maxY + ", " + maxZ + "]"; }
}
