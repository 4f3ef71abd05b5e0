// Stand-in for Minecraft 1.21.1's RenderType (host not available here): only what the mod and stand-in call.
// NeoForge's access transformer makes create(...) and CompositeState public. draw() records the batch
// (there is no GPU), counting vertices per render type.
package net.minecraft.client.renderer;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.MeshData;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.resources.ResourceLocation;

public abstract class RenderType extends RenderStateShard {
    public static final int TRANSIENT_BUFFER_SIZE = 1536;
    private static final Map<String, Long> DRAWN_VERTICES = new LinkedHashMap<>();

    private final VertexFormat format;
    private final VertexFormat.Mode mode;
    private final int bufferSize;
    private final boolean affectsCrumbling;
    private final boolean sortOnUpload;

    private static final Map<ResourceLocation, RenderType> ENTITY_CUTOUT_NO_CULL = new HashMap<>();
    private static final Map<ResourceLocation, RenderType> TEXT = new HashMap<>();

    public RenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize, boolean affectsCrumbling,
                      boolean sortOnUpload, Runnable setupState, Runnable clearState) {
        super(name, setupState, clearState);
        this.format = format;
        this.mode = mode;
        this.bufferSize = bufferSize;
        this.affectsCrumbling = affectsCrumbling;
        this.sortOnUpload = sortOnUpload;
    }

    public static RenderType entityCutoutNoCull(ResourceLocation location) {
        return ENTITY_CUTOUT_NO_CULL.computeIfAbsent(location, texture -> create("entity_cutout_no_cull",
                DefaultVertexFormat.NEW_ENTITY, VertexFormat.Mode.QUADS, 1536, true, false,
                CompositeState.builder().setShaderState(RENDERTYPE_ENTITY_CUTOUT_NO_CULL_SHADER)
                        .setTextureState(new TextureStateShard(texture, false, false))
                        .setTransparencyState(NO_TRANSPARENCY).setCullState(NO_CULL)
                        .setLightmapState(LIGHTMAP).setOverlayState(OVERLAY).createCompositeState(true)));
    }

    public static RenderType text(ResourceLocation location) {
        return TEXT.computeIfAbsent(location, texture -> create("text", DefaultVertexFormat.POSITION_COLOR_TEX_LIGHTMAP,
                VertexFormat.Mode.QUADS, 786432, false, false,
                CompositeState.builder().setShaderState(RENDERTYPE_TEXT_SHADER)
                        .setTextureState(new TextureStateShard(texture, false, false))
                        .setTransparencyState(TRANSLUCENT_TRANSPARENCY).setLightmapState(LIGHTMAP).createCompositeState(false)));
    }

    public static CompositeRenderType create(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                                             boolean affectsCrumbling, boolean sortOnUpload, CompositeState state) {
        return new CompositeRenderType(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, state);
    }

    /** Runs the state shards around the batch and records it; there is nothing to upload without a GPU. */
    public void draw(MeshData meshData) {
        setupRenderState();
        DRAWN_VERTICES.merge(name, (long) meshData.vertexCount(), Long::sum);
        meshData.close();
        clearRenderState();
    }

    /** Stand-in only: vertices drawn so far, by render type name. */
    public static Map<String, Long> drawnVertices() { return DRAWN_VERTICES; }

    public int bufferSize() { return bufferSize; }
    public VertexFormat format() { return format; }
    public VertexFormat.Mode mode() { return mode; }
    public boolean affectsCrumbling() { return affectsCrumbling; }
    public boolean sortOnUpload() { return sortOnUpload; }
    public boolean canConsolidateConsecutiveGeometry() { return !mode.connectedPrimitives; }

    static final class CompositeRenderType extends RenderType {
        private final CompositeState state;

        CompositeRenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize, boolean affectsCrumbling,
                            boolean sortOnUpload, CompositeState state) {
            super(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload,
                    () -> state.states.values().forEach(RenderStateShard::setupRenderState),
                    () -> state.states.values().forEach(RenderStateShard::clearRenderState));
            this.state = state;
        }

        @Override public String toString() { return "RenderType[" + name + ":" + state + "]"; }
    }

    public static final class CompositeState {
        final Map<String, RenderStateShard> states;
        final boolean outline;

        CompositeState(Map<String, RenderStateShard> states, boolean outline) {
            this.states = states;
            this.outline = outline;
        }

        public static CompositeStateBuilder builder() { return new CompositeStateBuilder(); }

        @Override public String toString() { return "CompositeState" + states.values() + (outline ? "[outline]" : ""); }

        public static class CompositeStateBuilder {
            private final Map<String, RenderStateShard> states = new LinkedHashMap<>();

            CompositeStateBuilder() {
                states.put("texture", new EmptyTextureStateShard());
                states.put("shader", new ShaderStateShard());
                states.put("transparency", NO_TRANSPARENCY);
                states.put("cull", CULL);
                states.put("lightmap", NO_LIGHTMAP);
                states.put("overlay", NO_OVERLAY);
                states.put("write_mask", COLOR_DEPTH_WRITE);
            }

            private CompositeStateBuilder set(String key, RenderStateShard shard) { states.put(key, shard); return this; }

            public CompositeStateBuilder setTextureState(EmptyTextureStateShard state) { return set("texture", state); }
            public CompositeStateBuilder setShaderState(ShaderStateShard state) { return set("shader", state); }
            public CompositeStateBuilder setTransparencyState(TransparencyStateShard state) { return set("transparency", state); }
            public CompositeStateBuilder setCullState(CullStateShard state) { return set("cull", state); }
            public CompositeStateBuilder setLightmapState(LightmapStateShard state) { return set("lightmap", state); }
            public CompositeStateBuilder setOverlayState(OverlayStateShard state) { return set("overlay", state); }
            public CompositeStateBuilder setWriteMaskState(WriteMaskStateShard state) { return set("write_mask", state); }

            public CompositeState createCompositeState(boolean outline) {
                return new CompositeState(new LinkedHashMap<>(states), outline);
            }
        }
    }

}
