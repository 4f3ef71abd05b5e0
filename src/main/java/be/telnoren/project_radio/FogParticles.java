/*
 * Client-side fog machine effect: tick() spawns fog cloud particles from enabled fog devices near
 * the player, under a per-call budget and a global cap on live clouds. The active counter is
 * raised in each Cloud's constructor and lowered once when that cloud is removed. Each cloud
 * drifts and rises slowly, grows, fades in and out over its life, and every five ticks takes on
 * the color of the strongest unobstructed lamp beam it sits in. Clouds draw through a translucent
 * render type that uses the soft fog shader once it has loaded, as a 6×6 grid of quads with a
 * per-vertex edge fade.
 */
package be.telnoren.project_radio;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.io.IOException;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.client.event.RegisterShadersEvent;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Registered on the mod bus for the client only.
 */
@EventBusSubscriber(modid = "project_radio", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class FogParticles {
    /**
     * Number of live clouds counted by Cloud; tick stops spawning at 480.
     */
    private static int active;
    /**
     * Null until shader registration hands back the loaded shader.
     */
    private static ShaderInstance fogShader;

    @SubscribeEvent
    public static void shaders(RegisterShadersEvent event) throws IOException {
        event.registerShader(new ShaderInstance(event.getResourceProvider(),
                ResourceLocation.fromNamespaceAndPath("project_radio", "soft_fog"), DefaultVertexFormat.PARTICLE),
                shader -> fogShader = shader);
    }

    /** Translucent render type using the soft fog shader, falling back to the vanilla particle shader. */
    private static final ParticleRenderType SOFT_FOG = new ParticleRenderType() {
        @Override
        public BufferBuilder begin(Tesselator tess, TextureManager textures) {
            RenderSystem.enableBlend();
            RenderSystem.defaultBlendFunc();
            // Depth writes are off so overlapping translucent clouds do not cut each other out.
            RenderSystem.depthMask(false);
            RenderSystem.setShader(() -> fogShader != null ? fogShader : GameRenderer.getParticleShader());
            RenderSystem.setShaderTexture(0, TextureAtlas.LOCATION_PARTICLES);
            return tess.begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.PARTICLE);
        }

        @Override
        public String toString() {
            return "PROJECT_RADIO_SOFT_FOG";
        }
    };

    @SubscribeEvent
    public static void register(RegisterParticleProvidersEvent event) {
        event.registerSpriteSet(Project_radio.FOG_CLOUD.get(), Provider::new);
    }

    /**
     * Resets the count without removing particles; Cloud.remove clamps at zero so later removals
     * cannot push it negative.
     */
    public static void clear() {
        active = 0;
    }

    public static void tick() {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null || mc.player == null) return;
        // At most 8 particles per call across all devices.
        int budget = 8;
        for (StageBlockEntity device : StageRegistry.devices(mc.level)) {
            if (budget <= 0 || active >= 480) break;
            if (device.kind() != StageDeviceBlock.Kind.FOG || !device.enabled) continue;
            // 1600 is 40 squared, so devices more than 40 blocks away are skipped.
            if (mc.player.distanceToSqr(device.getBlockPos().getCenter()) > 1600) continue;
            float density = device.smokeDensity * device.brightness();
            // density works as the chance of emitting this call; smokeDensity 0.5 at brightness
            // 0.8 gives a 0.4 chance, and only densities above 0.7 emit 3 particles instead of 2.
            if (mc.level.random.nextFloat() > density) continue;
            // The emission direction is the facing normal, turned 45 degrees for diagonal blocks,
            // then mapped through the mount face.
            Vec3 local = Vec3.atLowerCornerOf(device.getBlockState().getValue(StageDeviceBlock.FACING).getNormal());
            if (device.getBlockState().getValue(StageDeviceBlock.DIAGONAL)) local = local.yRot((float) -(Math.PI / 4));
            Vec3 front = StageMount.transform(StageMount.face(device.getBlockState()), local);
            // Spawns at the mount point (.5, .28, .5), pushed .46 along the front direction.
            Vec3 origin = Vec3.atLowerCornerOf(device.getBlockPos()).add(StageMount.point(device.getBlockState(), .5, .28, .5))
                    .add(front.scale(.46));
            int count = density > .7 ? 3 : 2;
            // The budget drops per particle, so a device can emit fewer than count once it runs
            // out.
            for (int i = 0; i < count && budget-- > 0; i++)
                mc.level.addParticle(Project_radio.FOG_CLOUD.get(), origin.x, origin.y, origin.z,
                        front.x * .1 * device.smokeSpread, .003 + device.smokeLift * .025, front.z * .1 * device.smokeSpread);
        }
    }

    /**
     * counted makes sure a cloud lowers active only once.
     */
    private static class Cloud extends TextureSheetParticle {
        private final SpriteSet sprites;
        private boolean counted = true;
        private final float initialSize;

        Cloud(ClientLevel level, double x, double y, double z, double mx, double my, double mz, SpriteSet sprites) {
            super(level, x, y, z, mx, my, mz);
            active++;
            this.sprites = sprites;
            xd = mx;
            yd = my;
            zd = mz;
            // Lives 100 to 164 ticks, starting 0.15 to 0.30 in size.
            lifetime = 100 + level.random.nextInt(65);
            initialSize = .15f + level.random.nextFloat() * .15f;
            quadSize = initialSize;
            friction = .985f;
            hasPhysics = true;
            // Negative gravity gives a slow rise.
            gravity = -.0005f;
            setSize(.25f, .25f);
            roll = level.random.nextFloat() * 6.28f;
            oRoll = roll;
            setSpriteFromAge(sprites);
            setColor(.80f, .83f, .86f);
        }

        @Override
        public void tick() {
            super.tick();
            // A small random horizontal nudge each tick makes the drift wander.
            xd += level.random.nextGaussian() * .0015;
            zd += level.random.nextGaussian() * .0015;
            // life runs from 0 to 1; size grows by up to .8 and alpha follows a sine arch, .18 at
            // life .5 and about .127 at life .25.
            float life = (float) age / lifetime;
            quadSize = initialSize + life * .8f;
            alpha = (float) Math.sin(Math.PI * life) * .18f;
            setSpriteFromAge(sprites);
            oRoll = roll;
            roll += .002f;
            // Every 5 ticks, tint the fog by the brightest unobstructed lamp beam it sits in.
            if (age % 5 == 0) {
                // Default grey tint, used when no beam reaches the cloud.
                float red = .76f, green = .79f, blue = .82f, best = 0f;
                for (StageBlockEntity lamp : StageRegistry.devices(level)) {
                    if (!lamp.isLamp() || !lamp.enabled) continue;
                    Vec3 relative = new Vec3(x, y, z).subtract(lamp.origin());
                    // Distance along the beam axis; points behind the lamp or past its range are
                    // ignored.
                    double distance = relative.dot(lamp.direction());
                    if (distance < 0 || distance > lamp.range) continue;
                    // Cone radius at that depth; beamAngle 30 at distance 10 gives .2 + 10·tan 15°
                    // ≈ 2.88.
                    double radius = .2 + distance * Math.tan(Math.toRadians(lamp.beamAngle / 2f));
                    // Distance from the axis as a fraction of the cone radius, 1 at the cone edge.
                    double d = relative.subtract(lamp.direction().scale(distance)).length() / radius;
                    float amount = StageProjection.envelope(d, lamp.focus) * lamp.brightness();
                    // The raycast runs only when this lamp would beat the best so far.
                    if (amount > best && StageLightEngine.cast(lamp, relative.normalize(), relative.length()).getType() == HitResult.Type.MISS) {
                        best = amount;
                        int rgb = lamp.rgb();
                        // Each channel maps into .65..1 so the beam tints without darkening; a
                        // pure red lamp gives 1, .65, .65.
                        red = .65f + ((rgb >> 16) & 255) / 255f * .35f;
                        green = .65f + ((rgb >> 8) & 255) / 255f * .35f;
                        blue = .65f + (rgb & 255) / 255f * .35f;
                    }
                }
                setColor(red, green, blue);
            }
        }

        @Override
        protected void renderRotatedQuad(VertexConsumer mesh, Quaternionf rotation, float x, float y, float z, float partial) {
            // Subdivided so the per-vertex edge fade stays smooth across the quad.
            for (int column = 0; column < 6; column++) for (int row = 0; row < 6; row++) {
                float left = -1 + column / 3f, top = -1 + row / 3f;
                float right = -1 + (column + 1) / 3f, bottom = -1 + (row + 1) / 3f;
                fogVertex(mesh, rotation, x, y, z, right, top, partial);
                fogVertex(mesh, rotation, x, y, z, right, bottom, partial);
                fogVertex(mesh, rotation, x, y, z, left, bottom, partial);
                fogVertex(mesh, rotation, x, y, z, left, top, partial);
            }
        }

        private void fogVertex(VertexConsumer mesh, Quaternionf rotation, float x, float y, float z, float offsetU, float offsetV, float partial) {
            // Offsets are scaled by the quad size, so the quad spans twice getQuadSize.
            Vector3f vertex = new Vector3f(offsetU, offsetV, 0).rotate(rotation).mul(getQuadSize(partial)).add(x, y, z);
            // Opacity depends on the offset's distance from the centre; corners lie at √2.
            float opacity = StageMath.aperture(Math.sqrt(offsetU * offsetU + offsetV * offsetV), .10f);
            int packed = getLightColor(partial);
            // U maps -1..1 onto u0..u1, and V is flipped so the top offset (+1) lands on v0.
            mesh.addVertex(vertex.x, vertex.y, vertex.z)
                    .setUv(getU0() + (getU1() - getU0()) * (offsetU + 1) / 2,
                            getV0() + (getV1() - getV0()) * (1 - offsetV) / 2)
                    .setColor(rCol, gCol, bCol, alpha * opacity).setLight(packed);
        }

        @Override
        public void remove() {
            super.remove();
            if (counted) {
                active = Math.max(0, active - 1);
                counted = false;
            }
        }

        @Override
        public ParticleRenderType getRenderType() {
            return SOFT_FOG;
        }
    }

    /**
     * Creates one Cloud per spawn, sharing the registered sprite set.
     */
    private record Provider(SpriteSet sprites) implements ParticleProvider<SimpleParticleType> {
        @Override
        public Particle createParticle(SimpleParticleType options, ClientLevel level, double x, double y, double z, double mx, double my, double mz) {
            return new Cloud(level, x, y, z, mx, my, mz, sprites);
        }
    }
}
