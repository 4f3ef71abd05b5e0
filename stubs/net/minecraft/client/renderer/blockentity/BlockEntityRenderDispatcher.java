// Stand-in for Minecraft 1.21.1's BlockEntityRenderDispatcher (host not available here): runs a block entity's renderer at its
// position relative to the camera, with the light of its cell.
package net.minecraft.client.renderer.blockentity;

import java.util.Map;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.logging.LogUtils;

import net.minecraft.client.Camera;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.phys.Vec3;

public class BlockEntityRenderDispatcher {
    private Map<BlockEntityType<?>, BlockEntityRenderer<?>> renderers = Map.of();
    private final Font font;
    public Camera camera;

    // Stand-in constructor: the host's also takes the models and the block and item renderers.
    public BlockEntityRenderDispatcher(Font font) { this.font = font; }

    public void onResourceManagerReload() {
        renderers = BlockEntityRenderers.createEntityRenderers(new BlockEntityRendererProvider.Context(font));
        renderers.forEach((type, renderer) -> LogUtils.getLogger().info("Block entity renderer {} for {}", renderer.getClass().getName(), BuiltInRegistries.BLOCK_ENTITY_TYPE.getKey(type)));
    }

    @SuppressWarnings("unchecked")
    public <E extends BlockEntity> BlockEntityRenderer<E> getRenderer(E blockEntity) { return (BlockEntityRenderer<E>) renderers.get(blockEntity.getType()); }

    /**
     * The level is ignored in this stub; Minecraft also keeps it.
     */
    public void prepare(Level level, Camera camera) { this.camera = camera; }

    public <E extends BlockEntity> void render(E blockEntity, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource) {
        BlockEntityRenderer<E> renderer = getRenderer(blockEntity);
        Vec3 cameraPos = camera.getPosition();
        if (renderer == null || !blockEntity.hasLevel() || !renderer.shouldRender(blockEntity, cameraPos)) return;
        BlockPos pos = blockEntity.getBlockPos();
        Level level = blockEntity.getLevel();
        poseStack.pushPose();
        poseStack.translate(pos.getX() - cameraPos.x(), pos.getY() - cameraPos.y(), pos.getZ() - cameraPos.z());
        // Packs sky light from bit 20 and block light from bit 4, so sky 15 and block 7 give
        // 15728752; Minecraft's light lookup also raises block light to the block's own emission,
        // which this stub skips.
        renderer.render(blockEntity, partialTick, poseStack, bufferSource, level.getBrightness(LightLayer.SKY, pos) << 20 | level.getBrightness(LightLayer.BLOCK, pos) << 4, OverlayTexture.NO_OVERLAY);
        poseStack.popPose();
    }
}
