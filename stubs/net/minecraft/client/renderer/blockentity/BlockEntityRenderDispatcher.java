// Stand-in for Minecraft 1.21.1's BlockEntityRenderDispatcher (host not available here): finds a block entity's
// renderer and runs it at the entity's position relative to the camera.
package net.minecraft.client.renderer.blockentity;

import java.util.Map;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;

public class BlockEntityRenderDispatcher {
    private static final org.slf4j.Logger LOGGER = com.mojang.logging.LogUtils.getLogger();
    private Map<net.minecraft.world.level.block.entity.BlockEntityType<?>, BlockEntityRenderer<?>> renderers = Map.of();
    private final Font font;
    public Level level;
    public Camera camera;

    /** Stand-in constructor: the host's also takes the models and the block and item renderers. */
    public BlockEntityRenderDispatcher(Font font) {
        this.font = font;
    }

    /** Builds the renderers from the registered providers, as the host does on resource reload. */
    public void onResourceManagerReload() {
        renderers = BlockEntityRenderers.createEntityRenderers(new BlockEntityRendererProvider.Context(this, font));
        renderers.forEach((type, renderer) -> LOGGER.info("Block entity renderer {} for {}", renderer.getClass().getName(),
                net.minecraft.core.registries.BuiltInRegistries.BLOCK_ENTITY_TYPE.getKey(type)));
    }

    @SuppressWarnings("unchecked")
    public <E extends BlockEntity> BlockEntityRenderer<E> getRenderer(E blockEntity) {
        return (BlockEntityRenderer<E>) renderers.get(blockEntity.getType());
    }

    public void prepare(Level level, Camera camera) {
        this.level = level;
        this.camera = camera;
    }

    /** Returns whether the entity was drawn (it has a renderer and is within its view distance). */
    public <E extends BlockEntity> boolean render(E blockEntity, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource) {
        BlockEntityRenderer<E> renderer = getRenderer(blockEntity);
        if (renderer == null || !blockEntity.hasLevel()) return false;
        Vec3 cameraPos = camera.getPosition();
        if (!renderer.shouldRender(blockEntity, cameraPos)) return false;
        BlockPos pos = blockEntity.getBlockPos();
        poseStack.pushPose();
        poseStack.translate(pos.getX() - cameraPos.x(), pos.getY() - cameraPos.y(), pos.getZ() - cameraPos.z());
        Level world = blockEntity.getLevel();
        int block = world.getBrightness(LightLayer.BLOCK, pos), sky = world.getBrightness(LightLayer.SKY, pos);
        renderer.render(blockEntity, partialTick, poseStack, bufferSource, sky << 20 | block << 4, OverlayTexture.NO_OVERLAY);
        poseStack.popPose();
        return true;
    }
}
