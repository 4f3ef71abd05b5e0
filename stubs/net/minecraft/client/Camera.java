// Stand-in for Minecraft 1.21.1's Camera (host not available here): at the entity's eyes, facing its look.
package net.minecraft.client;

import org.joml.Quaternionf;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.phys.Vec3;

public class Camera {
    private Vec3 position = Vec3.ZERO;
    private final Quaternionf rotation = new Quaternionf();
    private boolean initialized;

    /**
     * Ignores detached, thirdPersonReverse and partialTick; Minecraft's interpolates between ticks
     * and pulls back when detached.
     */
    public void setup(BlockGetter level, Entity entity, boolean detached, boolean thirdPersonReverse, float partialTick) {
        initialized = true;
        rotation.rotationYXZ((float) Math.PI - (float) Math.toRadians(entity.getYRot()), (float) -Math.toRadians(entity.getXRot()), 0.0F);
        position = new Vec3(entity.getX(), entity.getEyeY(), entity.getZ());
    }

    public Vec3 getPosition() { return position; }
    public Quaternionf rotation() { return rotation; }
    public boolean isInitialized() { return initialized; }
}
