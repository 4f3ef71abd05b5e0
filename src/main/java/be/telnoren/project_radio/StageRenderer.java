package be.telnoren.project_radio;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/**
 * Draws every stage device from plain boxes: the lamp housings with a head that follows the beam,
 * the light bar, the dance floor, the fog machine and the DJ deck. A powered lamp then gets its
 * beam and projected spot from StageProjection.
 */
public class StageRenderer implements BlockEntityRenderer<StageBlockEntity> {
    private static final ResourceLocation WHITE = ResourceLocation.fromNamespaceAndPath("project_radio", "textures/block/stage_white.png");
    /** Longest beam: StageBlockEntity clamps range to 24 blocks. */
    private static final int BEAM = 24;
    private static final int HOUSING = 0x2A2D33, METAL = 0x5E636B, FULL_BRIGHT = 0xF000F0;

    public StageRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public AABB getRenderBoundingBox(StageBlockEntity device) {
        // A beam can reach 24 blocks in any direction, so the box grows that far on every side
        // and the spot stays drawn while the device itself is off screen.
        return new AABB(device.getBlockPos()).inflate(BEAM);
    }

    @Override
    public int getViewDistance() {
        // The usual 64 blocks plus one beam, so a spot near the camera is drawn even when its lamp
        // is farther away.
        return 64 + BEAM;
    }

    @Override
    public void render(StageBlockEntity device, float partial, PoseStack pose, MultiBufferSource buffers, int light, int overlay) {
        BlockState state = device.getBlockState();
        int rgb = device.rgb(partial);
        float power = device.brightness(partial);
        VertexConsumer mesh = buffers.getBuffer(RenderType.entityCutoutNoCull(WHITE));
        pose.pushPose();
        mount(mesh, pose, state, light, overlay);
        switch (device.kind()) {
            case DANCE -> {
                // A dark 2-pixel tile whose top panel glows in the floor's colour.
                box(mesh, pose, 0, 0, 0, 1, .1f, 1, HOUSING, light, overlay);
                box(mesh, pose, .04f, .1f, .04f, .96f, .125f, .96f, glow(rgb, power), FULL_BRIGHT, overlay);
            }
            case DJ -> deck(mesh, pose, device, partial, rgb, power, light, overlay);
            case FOG -> {
                turn(pose, state);
                box(mesh, pose, .18f, 0, .22f, .82f, .38f, .78f, HOUSING, light, overlay);
                box(mesh, pose, .42f, .12f, .78f, .58f, .26f, .94f, METAL, light, overlay);
                // Green status light while the machine is enabled, dark red when it is off.
                box(mesh, pose, .68f, .28f, .78f, .74f, .34f, .79f, device.enabled ? 0x30FF60 : 0x401010, FULL_BRIGHT, overlay);
            }
            case LIGHTBAR -> {
                // Fixed base as in RgbLightBarBlock's shape; the bar itself is drawn below.
                box(mesh, pose, .125f, 0, .375f, .875f, .145f, .625f, HOUSING, light, overlay);
            }
            default -> lamp(mesh, pose, device, partial, rgb, power, light, overlay);
        }
        pose.popPose();
        if (device.kind() == StageDeviceBlock.Kind.LIGHTBAR) {
            // The bar turns about its origin with barOrientation, so its lit +y face looks along
            // the beam. Sizes match RgbLightBarBlock's shape.
            Vec3 origin = device.origin();
            pose.pushPose();
            pose.translate(origin.x - device.getBlockPos().getX(), origin.y - device.getBlockPos().getY(), origin.z - device.getBlockPos().getZ());
            pose.mulPose(StageMount.barOrientation(state, device.direction(partial), device.roll));
            box(mesh, pose, -.49f, -.055f, -.115f, .49f, .035f, .115f, HOUSING, light, overlay);
            box(mesh, pose, -.47f, .035f, -.09f, .47f, .045f, .09f, glow(rgb, power), FULL_BRIGHT, overlay);
            pose.popPose();
        }
        // Drawn last: the beam asks for its own buffer, which ends the solid batch above.
        if (device.isLamp() && power > 0) StageProjection.render(device, pose, buffers, rgb, power, partial);
    }

    /**
     * Moves the pose into the model frame of a floor-mounted device turned onto its mount face,
     * the same mapping as StageMount.point (truss mounts included). A truss mount gets a bracket
     * into the truss; a hanging one also gets a clamp that closes over the tube, mountOffset
     * (5/16) plus the bracket's 2 pixels above its base.
     */
    private static void mount(VertexConsumer mesh, PoseStack pose, BlockState state, int light, int overlay) {
        Vec3 centre = StageMount.point(state, .5, .5, .5);
        pose.translate(centre.x, centre.y, centre.z);
        // With the face normal as the forward vector and no roll, barOrientation is the bare
        // mount rotation.
        pose.mulPose(StageMount.barOrientation(state, StageMount.normal(state), 0));
        pose.translate(-.5, -.5, -.5);
        if (!state.getValue(StageDeviceBlock.TRUSS_MOUNT)) return;
        box(mesh, pose, .38f, -.125f, .38f, .62f, 0, .62f, METAL, light, overlay);
        float hook = (float) StageDeviceBlock.mountOffset(state);
        if (hook <= 0) return;
        // Posts sit at the corners, outside the 6-pixel tube whichever way the truss runs.
        for (float x : new float[] {.26f, .70f}) for (float z : new float[] {.26f, .70f})
            box(mesh, pose, x, -hook - .125f, z, x + .04f, 0, z + .04f, METAL, light, overlay);
        box(mesh, pose, .26f, -hook - .125f, .26f, .74f, -hook - .0625f, .74f, METAL, light, overlay);
    }

    /**
     * A lamp is a base plate, a yoke that pans about the mount normal and a head that tilts in
     * the yoke. Both angles come from direction(partial) in the mount frame, and the pivot at
     * (.5, .68, .5) is origin(), so the head always looks down its own beam.
     */
    private static void lamp(VertexConsumer mesh, PoseStack pose, StageBlockEntity device, float partial, int rgb, float power, int light, int overlay) {
        // Head half width, half height, length behind and in front of the pivot.
        float[] size = switch (device.kind()) {
            case MOVING -> new float[] {.15f, .15f, .18f, .16f};
            case WASH -> new float[] {.2f, .2f, .12f, .1f};
            case LASER -> new float[] {.14f, .08f, .2f, .1f};
            case STROBE -> new float[] {.26f, .1f, .08f, .06f};
            case FRESNEL -> new float[] {.17f, .17f, .16f, .12f};
            case PROFILE -> new float[] {.12f, .12f, .26f, .2f};
            case PAR -> new float[] {.18f, .18f, .14f, .1f};
            case BATTEN -> new float[] {.3f, .07f, .06f, .05f};
            case BLINDER -> new float[] {.24f, .14f, .08f, .06f};
            default -> new float[] {.16f, .16f, .22f, .14f};
        };
        float w = size[0], h = size[1];
        box(mesh, pose, .2f, 0, .2f, .8f, .07f, .8f, HOUSING, light, overlay);
        Vec3 beam = device.direction(partial);
        // The inverse mount rotation brings the world beam into the model frame.
        Vector3f local = StageMount.barOrientation(device.getBlockState(), StageMount.normal(device.getBlockState()), 0)
                .conjugate().transform(new Vector3f((float) beam.x, (float) beam.y, (float) beam.z));
        pose.translate(.5, 0, .5);
        // Pan: +z turns to (sin, 0, cos) of the angle, the beam's heading in the model frame.
        pose.mulPose(Axis.YP.rotation((float) Math.atan2(local.x, local.z)));
        box(mesh, pose, -w - .05f, .07f, -.04f, w + .05f, .11f, .04f, METAL, light, overlay);
        box(mesh, pose, -w - .05f, .11f, -.04f, -w - .02f, .72f, .04f, METAL, light, overlay);
        box(mesh, pose, w + .02f, .11f, -.04f, w + .05f, .72f, .04f, METAL, light, overlay);
        pose.translate(0, .68, 0);
        // Tilt: rotating +z about X by a gives y = -sin a, so a = asin(-y) lifts the head onto the
        // beam.
        pose.mulPose(Axis.XP.rotation((float) Math.asin(StageMath.clamp(-local.y, -1, 1))));
        box(mesh, pose, -w, -h, -size[2], w, h, size[3], HOUSING, light, overlay);
        // The lens glows in the lamp's colour at full light; it stays a dark glass when off.
        box(mesh, pose, -w * .8f, -h * .8f, size[3], w * .8f, h * .8f, size[3] + .012f, glow(rgb, power), FULL_BRIGHT, overlay);
    }

    /**
     * Two platters, spinning at 33 rpm while their deck has a track loaded, with a label in the
     * deck colour and a crossfader knob that follows the crossfade value.
     */
    private static void deck(VertexConsumer mesh, PoseStack pose, StageBlockEntity device, float partial, int rgb, float power, int light, int overlay) {
        turn(pose, device.getBlockState());
        box(mesh, pose, 0, 0, .0625f, 1, .6f, .9375f, HOUSING, light, overlay);
        box(mesh, pose, .02f, .6f, .08f, .98f, .64f, .92f, METAL, light, overlay);
        double time = device.getLevel() == null ? 0 : device.getLevel().getGameTime() + partial;
        for (int side = 0; side < 2; side++) {
            String track = side == 0 ? device.deckA : device.deckB;
            pose.pushPose();
            pose.translate(side == 0 ? .28 : .72, .64, .56);
            // 33 1/3 rpm is 0.0278 turns per tick, about 0.1745 radians.
            if (device.enabled && !track.isBlank()) pose.mulPose(Axis.YP.rotation((float) (time * .1745 % (Math.PI * 2))));
            box(mesh, pose, -.18f, 0, -.18f, .18f, .03f, .18f, 0x15161A, light, overlay);
            box(mesh, pose, -.06f, .03f, -.06f, .06f, .036f, .06f, glow(rgb, power), FULL_BRIGHT, overlay);
            pose.popPose();
        }
        // Fader slot along x at the front edge; crossfade 0 puts the knob at deck A's end.
        box(mesh, pose, .38f, .64f, .14f, .62f, .645f, .2f, 0x15161A, light, overlay);
        float knob = .38f + .2f * StageMath.clamp(device.crossfade, 0, 1);
        box(mesh, pose, knob, .64f, .12f, knob + .04f, .68f, .22f, 0xD8DDE3, light, overlay);
    }

    /**
     * Turns the model about its centre to the block's facing, plus 45 degrees when diagonal, as
     * TowerRenderers turns the radio fronts.
     */
    private static void turn(PoseStack pose, BlockState state) {
        pose.translate(.5, 0, .5);
        pose.mulPose(Axis.YP.rotationDegrees(-state.getValue(StageDeviceBlock.FACING).toYRot() - (state.getValue(StageDeviceBlock.DIAGONAL) ? 45 : 0)));
        pose.translate(-.5, 0, -.5);
    }

    /** Colour scaled from 15% when dark to 100% at full brightness. */
    private static int glow(int rgb, float power) {
        float scale = .15f + .85f * StageMath.clamp(power, 0, 1);
        return (int) (((rgb >> 16) & 255) * scale) << 16 | (int) (((rgb >> 8) & 255) * scale) << 8 | (int) ((rgb & 255) * scale);
    }

    /**
     * Six faces of an axis-aligned box in the current pose, tinted with a 24-bit colour on the
     * white stage texture.
     */
    private static void box(VertexConsumer mesh, PoseStack pose, float x0, float y0, float z0, float x1, float y1, float z1, int rgb, int light, int overlay) {
        float[] low = {x0, y0, z0}, high = {x1, y1, z1};
        float r = ((rgb >> 16) & 255) / 255.0f, g = ((rgb >> 8) & 255) / 255.0f, b = (rgb & 255) / 255.0f;
        for (int axis = 0; axis < 3; axis++) for (int side = 0; side < 2; side++) {
            float[] normal = new float[3];
            normal[axis] = side == 0 ? -1 : 1;
            for (int corner = 0; corner < 4; corner++) {
                // Corners walk the face as a square; the low face walks it the other way round so
                // both faces wind outward.
                int u = (corner == 1 || corner == 2) == (side == 1) ? 1 : 0, v = corner >= 2 ? 1 : 0;
                float[] point = new float[3];
                point[axis] = side == 0 ? low[axis] : high[axis];
                point[(axis + 1) % 3] = u == 0 ? low[(axis + 1) % 3] : high[(axis + 1) % 3];
                point[(axis + 2) % 3] = v == 0 ? low[(axis + 2) % 3] : high[(axis + 2) % 3];
                mesh.addVertex(pose.last(), point[0], point[1], point[2]).setColor(r, g, b, 1.0f).setUv(u, v)
                        .setOverlay(overlay).setLight(light).setNormal(pose.last(), normal[0], normal[1], normal[2]);
            }
        }
    }
}
