// Stand-in for Minecraft 1.21.1's Particle (host not available here): only what the mod and stand-in call, with the host's motion, friction, gravity, lifetime and block collision.
package net.minecraft.client.particle;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class Particle {
    private static final AABB INITIAL_AABB = new AABB(0.0, 0.0, 0.0, 0.0, 0.0, 0.0);
    private static final double MAXIMUM_COLLISION_VELOCITY_SQUARED = Math.pow(100.0, 2.0);
    protected final ClientLevel level;
    protected double xo;
    protected double yo;
    protected double zo;
    protected double x;
    protected double y;
    protected double z;
    protected double xd;
    protected double yd;
    protected double zd;
    private AABB bb = INITIAL_AABB;
    protected boolean onGround;
    protected boolean hasPhysics = true;
    private boolean stoppedByCollision;
    protected boolean removed;
    protected float bbWidth = 0.6F;
    protected float bbHeight = 1.8F;
    protected final RandomSource random = RandomSource.create();
    protected int age;
    protected int lifetime;
    protected float gravity;
    protected float rCol = 1.0F;
    protected float gCol = 1.0F;
    protected float bCol = 1.0F;
    protected float alpha = 1.0F;
    protected float roll;
    protected float oRoll;
    protected float friction = 0.98F;

    protected Particle(ClientLevel level, double x, double y, double z) {
        this.level = level;
        setSize(0.2F, 0.2F);
        setPos(x, y, z);
        this.xo = x;
        this.yo = y;
        this.zo = z;
        this.lifetime = (int) (4.0F / (random.nextFloat() * 0.9F + 0.1F));
    }

    public Particle(ClientLevel level, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
        this(level, x, y, z);
        this.xd = xSpeed + (Math.random() * 2.0 - 1.0) * 0.4F;
        this.yd = ySpeed + (Math.random() * 2.0 - 1.0) * 0.4F;
        this.zd = zSpeed + (Math.random() * 2.0 - 1.0) * 0.4F;
        double speed = (Math.random() + Math.random() + 1.0) * 0.15F;
        double length = Math.sqrt(xd * xd + yd * yd + zd * zd);
        this.xd = xd / length * speed * 0.4F;
        this.yd = yd / length * speed * 0.4F + 0.1F;
        this.zd = zd / length * speed * 0.4F;
    }

    public void setColor(float particleRed, float particleGreen, float particleBlue) {
        this.rCol = particleRed;
        this.gCol = particleGreen;
        this.bCol = particleBlue;
    }

    public void tick() {
        xo = x;
        yo = y;
        zo = z;
        if (age++ >= lifetime) {
            remove();
        } else {
            yd -= 0.04 * gravity;
            move(xd, yd, zd);
            xd *= friction;
            yd *= friction;
            zd *= friction;
            // The game also multiplies horizontal motion by 1.1 when its speed-up flag is set and
            // y did not change; this stub has no such flag.
            if (onGround) {
                xd *= 0.7F;
                zd *= 0.7F;
            }
        }
    }

    public abstract void render(VertexConsumer buffer, Camera renderInfo, float partialTicks);

    public abstract ParticleRenderType getRenderType();

    public void remove() { removed = true; }

    protected void setSize(float width, float height) {
        if (width != bbWidth || height != bbHeight) {
            bbWidth = width;
            bbHeight = height;
            AABB aabb = getBoundingBox();
            double minX = (aabb.minX + aabb.maxX - width) / 2.0;
            double minZ = (aabb.minZ + aabb.maxZ - width) / 2.0;
            setBoundingBox(new AABB(minX, aabb.minY, minZ, minX + bbWidth, aabb.minY + bbHeight, minZ + bbWidth));
        }
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
        float half = bbWidth / 2.0F;
        setBoundingBox(new AABB(x - half, y, z - half, x + half, y + bbHeight, z + half));
    }

    public void move(double x, double y, double z) {
        if (stoppedByCollision) return;
        double dx = x, dy = y, dz = z;
        if (hasPhysics && (x != 0.0 || y != 0.0 || z != 0.0) && x * x + y * y + z * z < MAXIMUM_COLLISION_VELOCITY_SQUARED) {
            List<AABB> boxes = collisionBoxes(getBoundingBox().expandTowards(x, y, z));
            AABB box = getBoundingBox();
            y = clip(boxes, box, Direction.Axis.Y, y);
            box = box.move(0, y, 0);
            if (Math.abs(x) >= Math.abs(z)) {
                x = clip(boxes, box, Direction.Axis.X, x); box = box.move(x, 0, 0);
                z = clip(boxes, box, Direction.Axis.Z, z);
            } else {
                z = clip(boxes, box, Direction.Axis.Z, z); box = box.move(0, 0, z);
                x = clip(boxes, box, Direction.Axis.X, x);
            }
        }
        if (x != 0.0 || y != 0.0 || z != 0.0) {
            setBoundingBox(getBoundingBox().move(x, y, z));
            setLocationFromBoundingbox();
        }
        if (Math.abs(dy) >= 1.0E-5F && Math.abs(y) < 1.0E-5F) stoppedByCollision = true;
        onGround = dy != y && dy < 0.0;
        if (dx != x) xd = 0.0;
        if (dz != z) zd = 0.0;
    }

    private List<AABB> collisionBoxes(AABB area) {
        List<AABB> boxes = new ArrayList<>();
        for (BlockPos pos : BlockPos.betweenClosed(BlockPos.containing(area.minX - 1.0E-7, area.minY - 1.0E-7, area.minZ - 1.0E-7),
                BlockPos.containing(area.maxX + 1.0E-7, area.maxY + 1.0E-7, area.maxZ + 1.0E-7))) {
            VoxelShape shape = level.getBlockState(pos).getCollisionShape(level, pos);
            if (shape.isEmpty()) continue;
            for (AABB part : shape.toAabbs()) boxes.add(part.move(pos));
        }
        return boxes;
    }

    /** The offset along the axis, shortened so the box stops at the first box in its way (one that overlaps it on the other two axes). */
    private static double clip(List<AABB> boxes, AABB box, Direction.Axis axis, double offset) {
        for (AABB other : boxes) {
            if (offset == 0.0) break;
            boolean inTheWay = true;
            for (Direction.Axis across : Direction.Axis.values())
                if (across != axis) inTheWay &= other.max(across) > box.min(across) + 1.0E-7 && other.min(across) < box.max(across) - 1.0E-7;
            if (!inTheWay) continue;
            if (offset > 0.0 && box.max(axis) <= other.min(axis) + 1.0E-7) offset = Math.min(offset, other.min(axis) - box.max(axis));
            else if (offset < 0.0 && box.min(axis) >= other.max(axis) - 1.0E-7) offset = Math.max(offset, other.max(axis) - box.min(axis));
        }
        return offset;
    }

    /**
     * Unlike the game's LevelRenderer.getLightColor, this does not raise block light to the light
     * the block at this position emits itself, and it never returns full brightness for emissive
     * blocks.
     */
    protected int getLightColor(float partialTick) {
        BlockPos pos = BlockPos.containing(x, y, z);
        if (!level.hasChunkAt(pos)) return 0;
        int sky = level.getBrightness(LightLayer.SKY, pos);
        int block = level.getBrightness(LightLayer.BLOCK, pos);
        return sky << 20 | block << 4;
    }

    public boolean isAlive() { return !removed; }

    public AABB getBoundingBox() { return bb; }

    public void setBoundingBox(AABB bb) { this.bb = bb; }

    protected void setLocationFromBoundingbox() {
        AABB aabb = getBoundingBox();
        x = (aabb.minX + aabb.maxX) / 2.0;
        y = aabb.minY;
        z = (aabb.minZ + aabb.maxZ) / 2.0;
    }
}
