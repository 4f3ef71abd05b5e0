/*
 * Defines the render type shared by both stage beam passes, subclassing RenderType only to reach
 * its protected builders and shards.
 */
package be.telnoren.project_radio;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

public final class StageRenderTypes extends RenderType {
    private static final ResourceLocation WHITE = ResourceLocation.fromNamespaceAndPath("project_radio", "textures/block/stage_white.png");
    /**
     * Quads use the block vertex format with a 32768-byte buffer, the beacon-beam shader on a
     * white texture, lightning blending, and no culling so both sides show; writes are colour only
     * and leave depth untouched.
     */
    public static final RenderType LIGHT = create("project_radio_light", DefaultVertexFormat.BLOCK, VertexFormat.Mode.QUADS, 1 << 15, false, false,
        CompositeState.builder().setShaderState(RENDERTYPE_BEACON_BEAM_SHADER).setTextureState(new TextureStateShard(WHITE, false, false))
            .setTransparencyState(LIGHTNING_TRANSPARENCY).setCullState(NO_CULL).setWriteMaskState(COLOR_WRITE).createCompositeState(false));
    private StageRenderTypes(String name, VertexFormat format, VertexFormat.Mode mode, int capacity, boolean crumbling, boolean sorted, Runnable setup, Runnable clear) { super(name, format, mode, capacity, crumbling, sorted, setup, clear); }
}
