/*
 * Registers client-side renderers for the stage, radio and speaker block entities when the mod
 * renderer-registration event fires, and draws the radio's text panel with spectrum bars and the
 * speaker's moving cones and label. Each render pushes the pose, calls front to move onto the
 * block's facing side, draws, then pops the pose so nothing leaks into the next draw. Text goes
 * through line, which centres it, scrolls it when it is too long and draws it at full brightness.
 * Bars come from eqQuad, and cones from cone, ring and vertex, as quads in an entityCutoutNoCull
 * buffer.
 */
package be.telnoren.project_radio;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.net.URI;
import java.util.Locale;

import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

@EventBusSubscriber(modid = "project_radio", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class TowerRenderers {
    private static final ResourceLocation CONE = ResourceLocation.fromNamespaceAndPath("project_radio", "textures/block/cone.png");

    private TowerRenderers() {
    }

    @SubscribeEvent
    public static void register(EntityRenderersEvent.RegisterRenderers event) {
        // Each renderer is built from the provider context; Radio and Speaker keep only its font.
        event.registerBlockEntityRenderer(Project_radio.STAGE_ENTITY.get(), StageRenderer::new);
        event.registerBlockEntityRenderer(Project_radio.RADIO_BLOCK_ENTITY.get(), Radio::new);
        event.registerBlockEntityRenderer(Project_radio.SPEAKER_BLOCK_ENTITY.get(), Speaker::new);
    }

    /**
     * Moves to the block centre at height y, turns to face the FACING direction (a further 45
     * degrees when DIAGONAL is set), then steps 0.397 forward so later drawing sits just in front
     * of the face. A block facing south (toYRot 0) gets no turn, or -45 degrees when diagonal.
     */
    private static void front(PoseStack pose, BlockState state, double y) {
        Direction facing = state.getValue(AudioDeviceBlock.FACING);
        pose.translate(0.5, y, 0.5);
        pose.mulPose(Axis.YP.rotationDegrees(-facing.toYRot() - (state.getValue(AudioDeviceBlock.DIAGONAL) ? 45 : 0)));
        pose.translate(0.0, 0.0, 0.397);
    }

    /**
     * Text wider than width becomes a marquee: four spaces are added and the string is rotated by
     * one character every 250 ms, wrapping at the cycle length. For example "ABCDEF" gives a
     * 10-character cycle, and at 1000 ms the offset is 4, giving "EF    ABCD". The result is
     * clipped to width and drawn left of the origin by half its width so it is centred; the light
     * value 0xF000F0 keeps it lit whatever the world light.
     */
    private static void line(Font font, PoseStack pose, MultiBufferSource buffers, String text, int y, int color, int width) {
        if (font.width(text) > width) {
            String cycle = text + "    ";
            int offset = (int) ((System.currentTimeMillis() / 250L) % cycle.length());
            text = cycle.substring(offset) + cycle.substring(0, offset);
        }
        String clipped = font.plainSubstrByWidth(text, width);
        font.drawInBatch(clipped, -font.width(clipped) / 2.0f, y, color, false, pose.last().pose(),
                buffers, Font.DisplayMode.NORMAL, 0, 0xF000F0);
    }
    public static class Radio implements BlockEntityRenderer<RadioBlockEntity> {
        private final Font font;

        public Radio(BlockEntityRendererProvider.Context context) {
            this.font = context.getFont();
        }



        @Override
        public AABB getRenderBoundingBox(RadioBlockEntity radio) {
            // The box is the block cell stretched one block up and widened by 0.25 on each side,
            // so it still holds the panel drawn at height 1.9 and the cones that stick out past
            // the block sides.
            return new AABB(radio.getBlockPos()).expandTowards(0, 1, 0).inflate(0.25, 0, 0.25);
        }

        @Override
        public void render(RadioBlockEntity radio, float partialTick, PoseStack pose, MultiBufferSource buffers, int light, int overlay) {
            pose.pushPose();
            front(pose, radio.getBlockState(), 1.9);
            // The negative Y scale makes text rows grow downward; rows 0 to 90 span about half a
            // block below the 1.9 anchor.
            pose.scale(0.0057f, -0.0057f, 0.0057f);
            line(font, pose, buffers, "PROJECT RADIO",  0, 0xFF69D2D1, 112);
            line(font, pose, buffers, radio.getStationName(),  14, 0xFFF5DEAA, 112);
            // The now-playing title is looked up only when the radio uses RadioDefaults.STREAM;
            // for any other URL it stays empty and the fallback label is shown.
            String title = radio.getRadioUrl().equals(RadioDefaults.STREAM) ? HyruleMetadata.title() : "";
            line(font, pose, buffers, title.isBlank() ? UiLanguage.t("WIRELESS HI-FI SYSTEM", "CHAÎNE HI-FI SANS FIL") : title, 28, 0xFFDBE8EF, 112);
            String status = RadioStreamer.status(radio.getBlockPos(), null);
            line(font, pose, buffers, status.isBlank() ? (radio.isPlaying() ? UiLanguage.t("LIVE", "EN DIRECT") : UiLanguage.t("STOPPED", "ARRÊT")) : status, 42, 0xFF90DEC0, 112);
            // Frequency is zero-padded to four digits and volume shown as a percent, so frequency
            // 7 at volume 0.75 reads "CH 0007  VOL 75%".
            line(font, pose, buffers, "CH " + String.format(Locale.ROOT, "%04d  VOL %d%%", radio.getFrequency(), Math.round(radio.getVolume() * 100.0f)),54, 0xFFB4D2E5, 112);
            line(font, pose, buffers, radio.isLocked() ? UiLanguage.t("LOCKED", "VERROUILLÉ") : UiLanguage.t("UNLOCKED", "DÉVERROUILLÉ"), 66, radio.isLocked() ? 0xFFF0B965 : 0xFF849CA8, 112);
            String host = RadioDefaults.stationName(radio.getRadioUrl());
            // The host starts as the station name and is kept only if URI.create throws; a URI
            // that parses but has no host yields null, which shows the MP3 label.
            try { host = URI.create(radio.getRadioUrl()).getHost(); } catch (RuntimeException ignored) {}
            line(font, pose, buffers, host == null ? UiLanguage.t("SERVER MP3", "MP3 SERVEUR") : host,78,0xFF8CA4B5, 112);
            line(font, pose, buffers, radio.getOwnerName().isBlank() ? UiLanguage.t("UNCLAIMED","SANS PROPRIÉTAIRE") : radio.getOwnerName(), 90, 0xFF8CA4B5, 112);
            // --- Spectrum analyser: 8 colored animated bars ---
            float[] bands = RadioStreamer.spectrumForChannel(radio.getFrequency());
            VertexConsumer eq = buffers.getBuffer(RenderType.entityCutoutNoCull(
                    ResourceLocation.fromNamespaceAndPath("project_radio", "textures/block/stage_white.png")));
            // Hue for each bar is its index over 8 plus an offset that grows with game time, so
            // the colours drift while the level advances.
            for (int i = 0; i < 8; i++) {
                int rgb = StageMath.hsv(i / 8.0 + radio.getLevel().getGameTime() / 500.0);
                float height = 2 + bands[i] * 15;// Spectrum bar height follows the band level
                // Bars are 14 units apart from x = -53 to 55, and their bottom edges stay at y =
                // 110 so taller bars reach upward; a band of 0.5 gives a height of 9.5.
                eqQuad(eq, pose, -53 + i * 14, 110 - height, 10, height, rgb);
            }
            pose.popPose();
        }

        @Override
        public int getViewDistance() {
            return 48;
        }
    }
    public static class Speaker implements BlockEntityRenderer<SpeakerBlockEntity> {
        private final Font font;

        public Speaker(BlockEntityRendererProvider.Context context) {
            this.font = context.getFont();
        }



        @Override
        public AABB getRenderBoundingBox(SpeakerBlockEntity speaker) {
            return new AABB(speaker.getBlockPos()).expandTowards(0, 1, 0).inflate(0.25, 0, 0.25);
        }

        @Override
        public void render(SpeakerBlockEntity speaker, float partialTick, PoseStack pose, MultiBufferSource buffers, int light, int overlay) {
            float bass = RadioStreamer.bassForChannel(speaker.getFrequency());
            pose.pushPose();
            front(pose, speaker.getBlockState(), 0);
            VertexConsumer mesh = buffers.getBuffer(RenderType.entityCutoutNoCull(CONE));
            cone(mesh, pose, 0.51f, 0.33f, bass, light);// Large bass cone: vibrates with low frequencies
            cone(mesh, pose, 1.44f, 0.32f, bass, light);
            // The small top cone gets only 15 percent of the bass, so it barely moves while the
            // two large cones pulse.
            cone(mesh, pose, 1.86f, 0.105f, bass * 0.15f, light);
            pose.popPose();
            // The pose is reset here so the label's anchor at 1.102 is not stacked on the cone
            // transform.
            pose.pushPose();
            front(pose, speaker.getBlockState(), 1.102);
            pose.scale(0.0048f, -0.0048f, 0.0048f);
            line(font, pose, buffers, UiLanguage.t("CHANNEL ", "CANAL ") + String.format(Locale.ROOT, "%04d", speaker.getFrequency()), 0, 0xFF81E5CD, 125);
            line(font, pose, buffers, "PROJECT RADIO", 11,0xFF96AEBC,125);
            // The meter shows bass times 24 pipes, rounded and clamped to 0 to 24; a bass of 0.5
            // gives 12.
            line(font, pose, buffers, "|".repeat(Math.min(24, Math.max(0, Math.round(bass * 24)))),22,0xFF72E9BE, 125);
            pose.popPose();
        }

        @Override
        public int getViewDistance() {
            return 48;
        }
    }
    /**
     * Splits the packed RGB into 0 to 1 channels and emits one full-bright quad with corners in
     * the order top-left, top-right, bottom-right, bottom-left. It sits at z 0.05, slightly off
     * the text plane, and the whole texture is mapped across it.
     */
    private static void eqQuad(VertexConsumer mesh, PoseStack pose, float x, float y, float width, float height, int rgb) {
        float r = ((rgb >> 16) & 255) / 255.0f;
        float g = ((rgb >> 8) & 255) / 255.0f;
        float b = (rgb & 255) / 255.0f;
        float[][] points = {{x, y}, {x + width, y}, {x + width, y + height}, {x, y + height}};
        for (int i = 0; i < 4; i++) {
            mesh.addVertex(pose.last(), points[i][0], points[i][1], 0.05f)
                    .setColor(r, g, b, 1.0f)
                    .setUv(i == 1 || i == 2 ? 1 : 0, i >= 2 ? 1 : 0)
                    .setOverlay(OverlayTexture.NO_OVERLAY)
                    .setLight(0xF000F0)
                    .setNormal(pose.last(), 0, 0, 1);
        }
    }

    /**
     * Bass is clamped to 0 to 1 and square-rooted so quiet signals still show, as 0.25 becomes
     * 0.5. At full bass the radius grows 3.5 percent and the centre moves 0.085 outward.
     */
    private static void cone(VertexConsumer mesh, PoseStack pose, float y, float radius, float bass, int light) {
        float visual = (float) Math.sqrt(Math.max(0.0f, Math.min(1.0f, bass)));
        radius *= 1.0f + visual * 0.035f;
        float displacement = visual * 0.085f;
        // There are 32 slices of pi/16 (11.25 degrees) each, making a full circle.
        for (int i = 0; i < 32; i++) {
            double a = i * Math.PI / 16;
            double b = (i + 1) * Math.PI / 16;
            float x1 = (float) Math.cos(a), y1 = (float) Math.sin(a);
            float x2 = (float) Math.cos(b), y2 = (float) Math.sin(b);
            // Each slice has three rings: a fixed rim from the full radius to 82 percent, a cone
            // wall from 82 percent to 32 percent, and a centre cap to zero. Only the wall and cap
            // take the bass displacement.
            ring(mesh, pose, y, radius, radius * 0.82f, 0, -0.015f, 0, x1, y1, x2, y2, light, 0.55f);
            ring(mesh, pose, y, radius * 0.82f, radius * 0.32f, -0.015f, -0.065f, displacement, x1, y1, x2, y2, light, 0.85f);
            ring(mesh, pose, y, radius * 0.32f, 0, -0.065f, -0.032f, displacement, x1, y1, x2, y2, light, 0.65f);
        }
    }

    private static void ring(VertexConsumer mesh, PoseStack pose, float y, float outer, float inner, float zo, float zi, float movement, float x1, float y1, float x2, float y2, int light, float shade) {
        // An outer edge above 0.26 moves only 15 percent as far, which keeps the large cones' wall
        // tied to the rim. For a 0.33 cone the wall's outer edge is about 0.27, so it is damped,
        // while the cap edge near 0.106 moves fully.
        float pushOuter = outer > 0.26f ? movement * 0.15f : movement;
        vertex(mesh, pose, x1 * outer, y + y1 * outer, zo + pushOuter, x1, y1, shade, light);
        vertex(mesh, pose, x2 * outer, y + y2 * outer, zo + pushOuter, x2, y2, shade, light);
        // Inner corners take a quarter of the direction as texture coordinates, so every ring's
        // inner edge samples near the texture centre whatever its real radius.
        vertex(mesh, pose, x2 * inner, y + y2 * inner, zi + movement, x2 * 0.25f, y2 * 0.25f, shade, light);
        vertex(mesh, pose, x1 * inner, y + y1 * inner, zi + movement, x1 * 0.25f, y1 * 0.25f, shade, light);
    }

    /**
     * Maps texture coordinates from -1 to 1 into 0 to 1 and tints with a grey shade. Unlike the
     * text and bars, cones use the world light passed in.
     */
    private static void vertex(VertexConsumer mesh, PoseStack pose, float x, float y, float z, float u, float v, float shade, int light) {
        mesh.addVertex(pose.last(), x, y, z).setColor(shade, shade, shade, 1.0f).setUv((u + 1) / 2, (v + 1) / 2).setOverlay(OverlayTexture.NO_OVERLAY).setLight(light).setNormal(pose.last(), 0, 0, 1);
    }

}
