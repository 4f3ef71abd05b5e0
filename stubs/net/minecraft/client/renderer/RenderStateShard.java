// Stand-in for Minecraft 1.21.1's RenderStateShard (host not available here): only what the mod and stand-in call; shards set the recorded RenderSystem state.
package net.minecraft.client.renderer;

import java.util.function.Supplier;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.resources.ResourceLocation;

public abstract class RenderStateShard {
    protected final String name;
    private final Runnable setupState;
    private final Runnable clearState;

    protected static final TransparencyStateShard NO_TRANSPARENCY = new TransparencyStateShard("no_transparency", RenderSystem::disableBlend, () -> {});
    protected static final TransparencyStateShard LIGHTNING_TRANSPARENCY = new TransparencyStateShard("lightning_transparency", () -> {
        RenderSystem.enableBlend();
        RenderSystem.blendFuncSeparate(0x0302, 1, 1, 0);
    }, () -> {
        RenderSystem.disableBlend();
        RenderSystem.defaultBlendFunc();
    });
    protected static final TransparencyStateShard TRANSLUCENT_TRANSPARENCY = new TransparencyStateShard("translucent_transparency", () -> {
        RenderSystem.enableBlend();
        RenderSystem.blendFuncSeparate(0x0302, 0x0303, 1, 0x0303);
    }, () -> {
        RenderSystem.disableBlend();
        RenderSystem.defaultBlendFunc();
    });
    protected static final ShaderStateShard RENDERTYPE_BEACON_BEAM_SHADER = new ShaderStateShard(GameRenderer::getRendertypeBeaconBeamShader);
    protected static final ShaderStateShard RENDERTYPE_ENTITY_CUTOUT_NO_CULL_SHADER = new ShaderStateShard(GameRenderer::getRendertypeEntityCutoutNoCullShader);
    protected static final ShaderStateShard RENDERTYPE_TEXT_SHADER = new ShaderStateShard(GameRenderer::getRendertypeTextShader);
    protected static final CullStateShard CULL = new CullStateShard(true);
    protected static final CullStateShard NO_CULL = new CullStateShard(false);
    protected static final LightmapStateShard LIGHTMAP = new LightmapStateShard(true);
    protected static final LightmapStateShard NO_LIGHTMAP = new LightmapStateShard(false);
    protected static final OverlayStateShard OVERLAY = new OverlayStateShard(true);
    protected static final OverlayStateShard NO_OVERLAY = new OverlayStateShard(false);
    protected static final WriteMaskStateShard COLOR_DEPTH_WRITE = new WriteMaskStateShard(true, true);
    protected static final WriteMaskStateShard COLOR_WRITE = new WriteMaskStateShard(true, false);

    public RenderStateShard(String name, Runnable setupState, Runnable clearState) {
        this.name = name;
        this.setupState = setupState;
        this.clearState = clearState;
    }

    public void setupRenderState() { setupState.run(); }
    public void clearRenderState() { clearState.run(); }
    @Override public String toString() { return name; }

    protected static class BooleanStateShard extends RenderStateShard {
        public BooleanStateShard(String name, Runnable setupState, Runnable clearState, boolean enabled) { super(name + "[" + enabled + "]", setupState, clearState); }
    }

    protected static class TransparencyStateShard extends RenderStateShard {
        public TransparencyStateShard(String name, Runnable setupState, Runnable clearState) { super(name, setupState, clearState); }
    }

    protected static class ShaderStateShard extends RenderStateShard {
        public ShaderStateShard(Supplier<ShaderInstance> shader) { super("shader", () -> RenderSystem.setShader(shader), () -> {}); }
        public ShaderStateShard() { super("shader[none]", () -> RenderSystem.setShader(() -> null), () -> {}); }
    }

    public static class EmptyTextureStateShard extends RenderStateShard {
        public EmptyTextureStateShard(Runnable setupState, Runnable clearState) { super("texture", setupState, clearState); }
    }

    public static class TextureStateShard extends EmptyTextureStateShard {
        /**
         * Blur and mipmap are ignored in this stub, while Minecraft sets the texture's filtering
         * from them.
         */
        public TextureStateShard(ResourceLocation texture, boolean blur, boolean mipmap) { super(() -> RenderSystem.setShaderTexture(0, texture), () -> {}); }
    }

    protected static class CullStateShard extends BooleanStateShard {
        /**
         * Setup and clear do nothing in this stub, whereas Minecraft disables face culling when
         * useCull is false and enables it again on clear.
         */
        public CullStateShard(boolean useCull) { super("cull", () -> {}, () -> {}, useCull); }
    }

    protected static class LightmapStateShard extends BooleanStateShard {
        /**
         * Both runnables are empty in this stub, whereas Minecraft turns the lightmap on or off
         * here.
         */
        public LightmapStateShard(boolean useLightmap) { super("lightmap", () -> {}, () -> {}, useLightmap); }
    }

    protected static class OverlayStateShard extends BooleanStateShard {
        /**
         * Both runnables are empty in this stub, whereas Minecraft sets up or tears down the
         * overlay texture here.
         */
        public OverlayStateShard(boolean useOverlay) { super("overlay", () -> {}, () -> {}, useOverlay); }
    }

    protected static class WriteMaskStateShard extends RenderStateShard {
        public WriteMaskStateShard(boolean writeColor, boolean writeDepth) {
            // writeColor is ignored in this stub, so only the depth mask changes, while Minecraft
            // also masks colour writes.
            super("write_mask_state", () -> { if (!writeDepth) RenderSystem.depthMask(false); }, () -> { if (!writeDepth) RenderSystem.depthMask(true); });
        }
    }
}
