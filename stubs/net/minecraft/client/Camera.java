// Stand-in for Minecraft 1.21.1's Camera (host not available here): placed at the entity's eyes, facing its look.
package net.minecraft.client;

import org.joml.Quaternionf;
import org.joml.Vector3f;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.phys.Vec3;

public class Camera {
    private Vec3 position = Vec3.ZERO;
    private final Quaternionf rotation = new Quaternionf();
    private float xRot;
    private float yRot;
    private Entity entity;
    private boolean initialized;

    public void setup(BlockGetter level, Entity entity, boolean detached, boolean thirdPersonReverse, float partialTick) {
        this.initialized = true;
        this.entity = entity;
        setRotation(entity.getYRot(), entity.getXRot());
        setPosition(new Vec3(entity.getX(), entity.getEyeY(), entity.getZ()));
    }

    protected void setRotation(float yRot, float xRot) {
        this.xRot = xRot;
        this.yRot = yRot;
        rotation.rotationYXZ((float) Math.PI - yRot * ((float) Math.PI / 180F), -xRot * ((float) Math.PI / 180F), 0.0F);
    }

    protected void setPosition(Vec3 position) { this.position = position; }

    public Vec3 getPosition() { return position; }
    public Quaternionf rotation() { return rotation; }
    public float getXRot() { return xRot; }
    public float getYRot() { return yRot; }
    public Entity getEntity() { return entity; }
    public boolean isInitialized() { return initialized; }

    public Vector3f getLookVector() { return new Vector3f(0.0F, 0.0F, -1.0F).rotate(rotation); }
}
