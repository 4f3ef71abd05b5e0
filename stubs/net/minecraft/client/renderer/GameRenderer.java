// Stand-in for Minecraft 1.21.1's GameRenderer (host not available here): the camera and core shaders; reloadShaders posts
// RegisterShadersEvent and runs the registered callbacks, as the game does.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.datafixers.util.Pair;
import com.mojang.logging.LogUtils;

import org.slf4j.Logger;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.server.packs.resources.ResourceProvider;
import net.neoforged.fml.loading.StandInLoader;
import net.neoforged.neoforge.client.event.RegisterShadersEvent;

public class GameRenderer {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static ShaderInstance particleShader;
    private static ShaderInstance rendertypeBeaconBeamShader;
    private static ShaderInstance rendertypeEntityCutoutNoCullShader;
    private static ShaderInstance rendertypeTextShader;
    private final Camera mainCamera = new Camera();

    public GameRenderer(Minecraft minecraft) {}

    public void reloadShaders(ResourceProvider resourceProvider) {
        // Only four core shaders are built here, whereas the game builds its full set of core
        // shaders in this method.
        particleShader = new ShaderInstance("particle", DefaultVertexFormat.PARTICLE);
        rendertypeBeaconBeamShader = new ShaderInstance("rendertype_beacon_beam", DefaultVertexFormat.BLOCK);
        rendertypeEntityCutoutNoCullShader = new ShaderInstance("rendertype_entity_cutout_no_cull", DefaultVertexFormat.NEW_ENTITY);
        rendertypeTextShader = new ShaderInstance("rendertype_text", DefaultVertexFormat.POSITION_COLOR_TEX_LIGHTMAP);
        List<Pair<ShaderInstance, Consumer<ShaderInstance>>> shaders = new ArrayList<>();
        StandInLoader.modBus().post(new RegisterShadersEvent(resourceProvider, shaders));
        for (Pair<ShaderInstance, Consumer<ShaderInstance>> pair : shaders) {
            LOGGER.info("Loaded shader {} ({})", pair.getFirst().getName(), pair.getFirst().getVertexFormat());
            pair.getSecond().accept(pair.getFirst());
        }
    }

    public Camera getMainCamera() { return mainCamera; }
    public static ShaderInstance getParticleShader() { return particleShader; }
    public static ShaderInstance getRendertypeBeaconBeamShader() { return rendertypeBeaconBeamShader; }
    public static ShaderInstance getRendertypeEntityCutoutNoCullShader() { return rendertypeEntityCutoutNoCullShader; }
    public static ShaderInstance getRendertypeTextShader() { return rendertypeTextShader; }
}
