// Stand-in for Minecraft 1.21.1's RenderType (host not available here): only what the mod and stand-in call. NeoForge's access
// transformer makes create(...) and CompositeState public. draw() records the batch (no GPU): vertices per render type.
package net.minecraft.client.renderer;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.MeshData;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.resources.ResourceLocation;

public abstract class RenderType extends RenderStateShard {
    private static final Map<String, Long> DRAWN_VERTICES = new LinkedHashMap<>();
    private static final Map<String, Map<Integer, Integer>> FRAME = new java.util.TreeMap<>();
    private static final Map<ResourceLocation, RenderType> ENTITY_CUTOUT_NO_CULL = new HashMap<>();
    private static final Map<ResourceLocation, RenderType> TEXT = new HashMap<>();
    private final VertexFormat format;
    private final VertexFormat.Mode mode;

    /**
     * bufferSize, affectsCrumbling and sortOnUpload are accepted but ignored here, while Minecraft
     * uses them to size the buffer, mark crumbling overlays and sort quads before upload.
     */
    public RenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize, boolean affectsCrumbling,
                      boolean sortOnUpload, Runnable setupState, Runnable clearState) {
        super(name, setupState, clearState);
        this.format = format;
        this.mode = mode;
    }

    public static RenderType entityCutoutNoCull(ResourceLocation location) {
        return ENTITY_CUTOUT_NO_CULL.computeIfAbsent(location, texture -> create("entity_cutout_no_cull", DefaultVertexFormat.NEW_ENTITY,
                VertexFormat.Mode.QUADS, 1536, true, false, CompositeState.builder().setShaderState(RENDERTYPE_ENTITY_CUTOUT_NO_CULL_SHADER)
                        .setTextureState(new TextureStateShard(texture, false, false)).setTransparencyState(NO_TRANSPARENCY).setCullState(NO_CULL)
                        .setLightmapState(LIGHTMAP).setOverlayState(OVERLAY).createCompositeState(true)));
    }

    public static RenderType text(ResourceLocation location) {
        return TEXT.computeIfAbsent(location, texture -> create("text", DefaultVertexFormat.POSITION_COLOR_TEX_LIGHTMAP, VertexFormat.Mode.QUADS,
                786432, false, false, CompositeState.builder().setShaderState(RENDERTYPE_TEXT_SHADER).setTextureState(new TextureStateShard(texture, false, false))
                        .setTransparencyState(TRANSLUCENT_TRANSPARENCY).setLightmapState(LIGHTMAP).createCompositeState(false)));
    }

    public static CompositeRenderType create(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize, boolean affectsCrumbling,
                                             boolean sortOnUpload, CompositeState state) {
        return new CompositeRenderType(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, state);
    }

    public void draw(MeshData meshData) {
        setupRenderState();
        record(name, meshData);
        clearRenderState();
    }

    /** Stand-in only: counts a drawn batch, in all and in this frame (vertices by colour). */
    public static void record(String name, MeshData meshData) {
        DRAWN_VERTICES.merge(name, (long) meshData.vertexCount(), Long::sum);
        Map<Integer, Integer> colours = FRAME.computeIfAbsent(name, k -> new java.util.HashMap<>());
        meshData.colours().forEach((rgb, n) -> colours.merge(rgb, n, Integer::sum));
    }

    /** Stand-in only: vertices drawn so far, by render type name. */
    public static Map<String, Long> drawnVertices() { return DRAWN_VERTICES; }

    /** Stand-in only: this frame's vertices by render type name and colour; Minecraft.renderFrame empties it. */
    public static Map<String, Map<Integer, Integer>> frame() { return FRAME; }

    public VertexFormat format() { return format; }
    public VertexFormat.Mode mode() { return mode; }

    static final class CompositeRenderType extends RenderType {
        CompositeRenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize, boolean affectsCrumbling, boolean sortOnUpload, CompositeState state) {
            super(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload,
                    () -> state.states.values().forEach(RenderStateShard::setupRenderState), () -> state.states.values().forEach(RenderStateShard::clearRenderState));
        }
    }

    public static final class CompositeState {
        final Map<String, RenderStateShard> states;

        CompositeState(Map<String, RenderStateShard> states) { this.states = states; }

        public static CompositeStateBuilder builder() { return new CompositeStateBuilder(); }

        public static class CompositeStateBuilder {
            /**
             * Unlike Minecraft's builder, the defaults hold no texture, depth test, layering,
             * output target or line shard, so a type built without setTextureState sets no shader
             * texture.
             */
            private final Map<String, RenderStateShard> states = new LinkedHashMap<>(Map.of("shader", new ShaderStateShard(), "transparency", NO_TRANSPARENCY,
                    "cull", CULL, "lightmap", NO_LIGHTMAP, "overlay", NO_OVERLAY, "write_mask", COLOR_DEPTH_WRITE));

            private CompositeStateBuilder set(String key, RenderStateShard shard) { states.put(key, shard); return this; }

            public CompositeStateBuilder setTextureState(EmptyTextureStateShard state) { return set("texture", state); }
            public CompositeStateBuilder setShaderState(ShaderStateShard state) { return set("shader", state); }
            public CompositeStateBuilder setTransparencyState(TransparencyStateShard state) { return set("transparency", state); }
            public CompositeStateBuilder setCullState(CullStateShard state) { return set("cull", state); }
            public CompositeStateBuilder setLightmapState(LightmapStateShard state) { return set("lightmap", state); }
            public CompositeStateBuilder setOverlayState(OverlayStateShard state) { return set("overlay", state); }
            public CompositeStateBuilder setWriteMaskState(WriteMaskStateShard state) { return set("write_mask", state); }
            /**
             * The outline flag is ignored in this stub, while Minecraft uses it to decide whether
             * the type affects entity outlines.
             */
            public CompositeState createCompositeState(boolean outline) { return new CompositeState(new LinkedHashMap<>(states)); }
        }
    }
}
