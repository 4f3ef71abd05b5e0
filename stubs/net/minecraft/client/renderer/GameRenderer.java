// Stand-in for Minecraft 1.21.1's GameRenderer (host not available here): only what the mod and stand-in call.
// It owns the camera and the core shaders, and runs the mod shaders' load callbacks as reloadShaders does.
package net.minecraft.client.renderer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.datafixers.util.Pair;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.server.packs.resources.ResourceProvider;
import net.neoforged.fml.loading.StandInLoader;
import net.neoforged.neoforge.client.event.RegisterShadersEvent;

public class GameRenderer implements AutoCloseable {
    private static final org.slf4j.Logger LOGGER = com.mojang.logging.LogUtils.getLogger();
    private static ShaderInstance particleShader;
    private static ShaderInstance rendertypeBeaconBeamShader;
    private static ShaderInstance rendertypeEntityCutoutNoCullShader;
    private static ShaderInstance rendertypeTextShader;
    private static ShaderInstance positionColorShader;

    private final Minecraft minecraft;
    private final Camera mainCamera = new Camera();
    private final List<ShaderInstance> modShaders = new ArrayList<>();

    public GameRenderer(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** Loads the core shaders, then posts RegisterShadersEvent and runs each registered callback. */
    public void reloadShaders(ResourceProvider resourceProvider) {
        particleShader = new ShaderInstance("particle", DefaultVertexFormat.PARTICLE);
        rendertypeBeaconBeamShader = new ShaderInstance("rendertype_beacon_beam", DefaultVertexFormat.BLOCK);
        rendertypeEntityCutoutNoCullShader = new ShaderInstance("rendertype_entity_cutout_no_cull", DefaultVertexFormat.NEW_ENTITY);
        rendertypeTextShader = new ShaderInstance("rendertype_text", DefaultVertexFormat.POSITION_COLOR_TEX_LIGHTMAP);
        positionColorShader = new ShaderInstance("position_color", DefaultVertexFormat.POSITION_COLOR);
        List<Pair<ShaderInstance, Consumer<ShaderInstance>>> shaders = new ArrayList<>();
        StandInLoader.modBus().post(new RegisterShadersEvent(resourceProvider, shaders));
        modShaders.forEach(ShaderInstance::close);
        modShaders.clear();
        for (Pair<ShaderInstance, Consumer<ShaderInstance>> pair : shaders) {
            LOGGER.info("Loaded shader {} ({})", pair.getFirst().getName(), pair.getFirst().getVertexFormat());
            modShaders.add(pair.getFirst());
            pair.getSecond().accept(pair.getFirst());
        }
    }

    public Camera getMainCamera() { return mainCamera; }
    public Minecraft getMinecraft() { return minecraft; }

    public static ShaderInstance getParticleShader() { return particleShader; }
    public static ShaderInstance getRendertypeBeaconBeamShader() { return rendertypeBeaconBeamShader; }
    public static ShaderInstance getRendertypeEntityCutoutNoCullShader() { return rendertypeEntityCutoutNoCullShader; }
    public static ShaderInstance getRendertypeTextShader() { return rendertypeTextShader; }
    public static ShaderInstance getPositionColorShader() { return positionColorShader; }

    @Override public void close() { modShaders.forEach(ShaderInstance::close); }
}
