// Stand-in for Minecraft 1.21.1's SingleQuadParticle (host not available here): a camera-facing quad.
package net.minecraft.client.particle;

import org.joml.Quaternionf;
import org.joml.Vector3f;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.phys.Vec3;

public abstract class SingleQuadParticle extends Particle {
    protected float quadSize = 0.1F * (random.nextFloat() * 0.5F + 0.5F) * 2.0F;

    protected SingleQuadParticle(ClientLevel level, double x, double y, double z) {
        super(level, x, y, z);
    }

    protected SingleQuadParticle(ClientLevel level, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
        super(level, x, y, z, xSpeed, ySpeed, zSpeed);
    }

    public FacingCameraMode getFacingCameraMode() {
        return FacingCameraMode.LOOKAT_XYZ;
    }

    @Override public void render(VertexConsumer buffer, Camera camera, float partialTicks) {
        Quaternionf quaternion = new Quaternionf();
        getFacingCameraMode().setRotation(quaternion, camera, partialTicks);
        if (roll != 0.0F) quaternion.rotateZ(oRoll + (roll - oRoll) * partialTicks);
        renderRotatedQuad(buffer, camera, quaternion, partialTicks);
    }

    protected void renderRotatedQuad(VertexConsumer buffer, Camera camera, Quaternionf quaternion, float partialTicks) {
        Vec3 cameraPos = camera.getPosition();
        float x = (float) (xo + (this.x - xo) * partialTicks - cameraPos.x());
        float y = (float) (yo + (this.y - yo) * partialTicks - cameraPos.y());
        float z = (float) (zo + (this.z - zo) * partialTicks - cameraPos.z());
        renderRotatedQuad(buffer, quaternion, x, y, z, partialTicks);
    }

    protected void renderRotatedQuad(VertexConsumer buffer, Quaternionf quaternion, float x, float y, float z, float partialTicks) {
        float size = getQuadSize(partialTicks);
        float u0 = getU0(), u1 = getU1(), v0 = getV0(), v1 = getV1();
        int light = getLightColor(partialTicks);
        renderVertex(buffer, quaternion, x, y, z, 1.0F, -1.0F, size, u1, v1, light);
        renderVertex(buffer, quaternion, x, y, z, 1.0F, 1.0F, size, u1, v0, light);
        renderVertex(buffer, quaternion, x, y, z, -1.0F, 1.0F, size, u0, v0, light);
        renderVertex(buffer, quaternion, x, y, z, -1.0F, -1.0F, size, u0, v1, light);
    }

    private void renderVertex(VertexConsumer buffer, Quaternionf quaternion, float x, float y, float z, float xOffset, float yOffset,
                              float quadSize, float u, float v, int packedLight) {
        Vector3f vertex = new Vector3f(xOffset, yOffset, 0.0F).rotate(quaternion).mul(quadSize).add(x, y, z);
        buffer.addVertex(vertex.x(), vertex.y(), vertex.z()).setUv(u, v).setColor(rCol, gCol, bCol, alpha).setLight(packedLight);
    }

    public float getQuadSize(float scaleFactor) {
        return quadSize;
    }

    protected abstract float getU0();

    protected abstract float getU1();

    protected abstract float getV0();

    protected abstract float getV1();

    public interface FacingCameraMode {
        /**
         * Only LOOKAT_XYZ is defined here; the game also has LOOKAT_Y, which turns the quad about
         * the vertical axis only.
         */
        FacingCameraMode LOOKAT_XYZ = (quaternion, camera, partialTick) -> quaternion.set(camera.rotation());

        void setRotation(Quaternionf quaternion, Camera camera, float partialTick);
    }
}
