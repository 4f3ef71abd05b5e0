// Stand-in for Minecraft 1.21.1's Minecraft (host not available here): only what the mod and stand-in call. The client singleton:
// options, font, window, the main render target (a java.awt image), textures, particles, block entity renderers, HUD and screens,
// and once joined the integrated server, level, player and game mode. While built it loads the mods (the stand-in's StandInLoader) and
// posts the client registration events on the mod bus, as the game does. The client main calls tick() and renderFrame().
package net.minecraft.client;

import java.io.File;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import com.mojang.blaze3d.pipeline.MainTarget;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.vertex.ByteBufferBuilder;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.logging.LogUtils;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.client.tutorial.Tutorial;
import net.minecraft.core.BlockPos;
import net.minecraft.server.packs.resources.ResourceProvider;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.HitResult;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.loading.StandInLoader;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.common.NeoForge;

public class Minecraft {
    private static Minecraft instance;
    public final File gameDirectory;
    public final Options options;
    public final Font font;
    public final Gui gui;
    public final GameRenderer gameRenderer;
    public final ParticleEngine particleEngine;
    private final Window window;
    private final RenderTarget mainRenderTarget;
    private final TextureManager textureManager = new TextureManager();
    private final Tutorial tutorial;
    private final BlockEntityRenderDispatcher blockEntityRenderDispatcher;
    private final MultiBufferSource.BufferSource bufferSource = MultiBufferSource.immediate(new ByteBufferBuilder(786432));
    private final Thread gameThread = Thread.currentThread();
    private final Queue<Runnable> pendingRunnables = new ConcurrentLinkedQueue<>();
    private volatile boolean running = true;
    private IntegratedServer singleplayerServer;
    private List<GuiGraphics.DrawnText> lastFrameTexts = List.of();
    /** Stand-in only: where the (absent) mouse points, in GUI coordinates. */
    public double mouseX = -1, mouseY = -1;
    public MultiPlayerGameMode gameMode;
    public ClientLevel level;
    public LocalPlayer player;
    public Screen screen;
    public HitResult hitResult;

    // Stand-in constructor: the host's takes the launcher's GameConfig.
    public Minecraft(File gameDirectory, int width, int height) {
        instance = this;
        this.gameDirectory = gameDirectory;
        options = new Options(this, gameDirectory);
        window = new Window(width, height);
        mainRenderTarget = new MainTarget(width, height);
        font = new Font();
        Tesselator.init();
        gui = new Gui(this);
        gameRenderer = new GameRenderer(this);
        particleEngine = new ParticleEngine(null, textureManager);
        blockEntityRenderDispatcher = new BlockEntityRenderDispatcher(font);
        tutorial = new Tutorial(this, options);
        resizeDisplay();
        IEventBus modBus = StandInLoader.load(Dist.CLIENT);
        modBus.post(new RegisterKeyMappingsEvent(options));
        for (KeyMapping key : options.keyMappings) LogUtils.getLogger().info("Registered key mapping {} ({}) in {}", key.getName(), key.getKey(), key.getCategory());
        modBus.post(new EntityRenderersEvent.RegisterRenderers());
        modBus.post(new RegisterParticleProvidersEvent(particleEngine));
        LogUtils.getLogger().info("Registered particle providers: {}", particleEngine.providerIds());
        particleEngine.reload();
        gameRenderer.reloadShaders(ResourceProvider.fromClassPath());
        blockEntityRenderDispatcher.onResourceManagerReload();
    }

    public static Minecraft getInstance() { return instance; }

    /**
     * A null screen stays null here; Minecraft swaps in the title screen when no level is loaded
     * and the death screen when the player is dead.
     */
    public void setScreen(Screen guiScreen) {
        if (screen != null && guiScreen != screen) screen.removed();
        screen = guiScreen;
        if (guiScreen != null) {
            guiScreen.added();
            KeyMapping.releaseAll();
            guiScreen.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
        }
    }

    /** NeoForge's GUI layers are not stood in for: leaving the top screen closes it. */
    public void popGuiLayer() { setScreen(null); }

    public void resizeDisplay() {
        // Passes false for forcing Unicode where Minecraft passes its forceUnicodeFont option, and
        // resizes neither the render target nor the game renderer.
        window.setGuiScale(window.calculateScale(options.guiScale().get(), false));
        if (screen != null) screen.resize(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
    }

    public Window getWindow() { return window; }
    public RenderTarget getMainRenderTarget() { return mainRenderTarget; }
    public TextureManager getTextureManager() { return textureManager; }
    public Tutorial getTutorial() { return tutorial; }
    public IntegratedServer getSingleplayerServer() { return singleplayerServer; }

    /** Stand-in only: set by the client main when it starts the integrated server. */
    public void setSingleplayerServer(IntegratedServer server) { singleplayerServer = server; }

    public ClientPacketListener getConnection() { return player == null ? null : player.connection; }
    public void stop() { running = false; }
    public boolean isRunning() { return running; }

    public void execute(Runnable task) {
        if (Thread.currentThread() == gameThread) task.run();
        else pendingRunnables.add(task);
    }

    public void tick() {
        for (Runnable task; (task = pendingRunnables.poll()) != null; ) task.run();
        if (level != null) level.applyServerUpdates();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
        gui.tick(false);
        if (screen != null) screen.tick();
        if (level != null) {
            level.tickEntities();
            particleEngine.tick();
            level.tick(() -> true);
        }
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    /** Stand-in only: one frame. The level goes into recording buffers; sky, HUD and screen are painted into the image. */
    public void renderFrame(boolean renderLevel) {
        mainRenderTarget.clear(false);
        RenderType.frame().clear();
        font.drawnInBatch().clear();
        GuiGraphics graphics = new GuiGraphics(this, bufferSource);
        if (level != null && player != null) {
            if (renderLevel) renderLevel(1.0F);
            graphics.fill(0, 0, graphics.guiWidth(), graphics.guiHeight(), 0xFF78A7FF);
            graphics.fill(0, graphics.guiHeight() * 3 / 5, graphics.guiWidth(), graphics.guiHeight(), 0xFF5F8F3F);
            gui.render(graphics, DeltaTracker.ONE);
        }
        if (screen != null) screen.renderWithTooltip(graphics, (int) mouseX, (int) mouseY, 1.0F);
        graphics.flush();
        lastFrameTexts = List.copyOf(graphics.texts());
        graphics.close();
    }

    /**
     * Only block entities and particles are drawn here, with no terrain, entities or sky; each
     * stage's event is posted once per frame, between buffer flushes.
     */
    private void renderLevel(float partialTick) {
        Camera camera = gameRenderer.getMainCamera();
        camera.setup(level, player, false, false, partialTick);
        PoseStack poseStack = new PoseStack();
        for (RenderLevelStageEvent.Stage stage : RenderLevelStageEvent.Stage.values()) {
            if (stage == RenderLevelStageEvent.Stage.AFTER_BLOCK_ENTITIES) {
                blockEntityRenderDispatcher.prepare(level, camera);
                for (BlockPos pos : List.copyOf(level.blockEntityPositions())) {
                    BlockEntity blockEntity = level.getBlockEntity(pos);
                    if (blockEntity != null) blockEntityRenderDispatcher.render(blockEntity, partialTick, poseStack, bufferSource);
                }
            }
            if (stage == RenderLevelStageEvent.Stage.AFTER_PARTICLES) particleEngine.render(camera, partialTick);
            bufferSource.endBatch();
            NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, DeltaTracker.ONE, camera));
            bufferSource.endBatch();
        }
    }

    /** Stand-in only: the strings the last frame drew, with their GUI positions. */
    public List<GuiGraphics.DrawnText> lastFrameTexts() { return lastFrameTexts; }
}
