// Stand-in for Minecraft 1.21.1's Minecraft (host not available here): only what the mod and stand-in call.
// The client singleton: options, font, window (GUI scale), the main render target (a java.awt image), textures,
// particles, block entity renderers, HUD and screens; the integrated server, level, player and game mode once a
// world is joined. It loads the mods (NEO's StandInLoader) and posts the client registration events on the mod
// bus while it is built, as the game does. The owner (client main) calls tick() and renderFrame() once per tick.
package net.minecraft.client;

import java.io.File;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.joml.Matrix4f;

import com.mojang.blaze3d.pipeline.MainTarget;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.vertex.ByteBufferBuilder;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.logging.LogUtils;

import org.slf4j.Logger;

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
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.client.tutorial.Tutorial;
import net.minecraft.core.BlockPos;
import net.minecraft.server.packs.resources.ResourceProvider;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.HitResult;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.StandInLoader;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.common.NeoForge;

public class Minecraft {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static Minecraft instance;

    public final File gameDirectory;
    public final Options options;
    public final Font font;
    public final Gui gui;
    public final GameRenderer gameRenderer;
    public final ParticleEngine particleEngine;
    private final Window window;
    private final RenderTarget mainRenderTarget;
    private final TextureManager textureManager;
    private final Tutorial tutorial;
    private final BlockEntityRenderDispatcher blockEntityRenderDispatcher;
    private final MultiBufferSource.BufferSource bufferSource;
    private final Thread gameThread;
    private final Queue<Runnable> pendingRunnables = new ConcurrentLinkedQueue<>();
    private volatile boolean running = true;
    private IntegratedServer singleplayerServer;
    private int frameCount;
    private java.util.List<GuiGraphics.DrawnText> lastFrameTexts = java.util.List.of();
    /** Stand-in only: where the (absent) mouse points, in GUI coordinates. */
    public double mouseX = -1;
    public double mouseY = -1;

    public MultiPlayerGameMode gameMode;
    public ClientLevel level;
    public LocalPlayer player;
    public Screen screen;
    public HitResult hitResult;

    /** Stand-in constructor: the host's takes the GameConfig from the launcher arguments. */
    public Minecraft(File gameDirectory, int width, int height) {
        instance = this;
        this.gameThread = Thread.currentThread();
        this.gameDirectory = gameDirectory;
        gameDirectory.mkdirs();
        this.options = new Options(this, gameDirectory);
        this.window = new Window(width, height);
        this.mainRenderTarget = new MainTarget(width, height);
        this.textureManager = new TextureManager();
        this.font = new Font();
        Tesselator.init();
        this.gui = new Gui(this);
        this.gameRenderer = new GameRenderer(this);
        this.particleEngine = new ParticleEngine(null, textureManager);
        this.blockEntityRenderDispatcher = new BlockEntityRenderDispatcher(font);
        this.tutorial = new Tutorial(this, options);
        this.bufferSource = MultiBufferSource.immediate(new ByteBufferBuilder(786432));
        resizeDisplay();

        StandInLoader.load(Dist.CLIENT);
        var modBus = StandInLoader.modBus();
        int keysBefore = options.keyMappings.length;
        modBus.post(new RegisterKeyMappingsEvent(options));
        for (int i = keysBefore; i < options.keyMappings.length; i++) {
            KeyMapping key = options.keyMappings[i];
            LOGGER.info("Registered key mapping {} ({}) in {}", key.getName(), key.getKey().getName(), key.getCategory());
        }
        modBus.post(new EntityRenderersEvent.RegisterRenderers());
        modBus.post(new RegisterParticleProvidersEvent(particleEngine));
        LOGGER.info("Registered particle providers: {}", particleEngine.providerIds());
        reloadResources();
    }

    /** Resource reload: particle sprites, shaders (RegisterShadersEvent) and block entity renderers. */
    private void reloadResources() {
        particleEngine.reload();
        gameRenderer.reloadShaders(ResourceProvider.fromClassPath("assets"));
        blockEntityRenderDispatcher.onResourceManagerReload();
    }

    public static Minecraft getInstance() { return instance; }

    public void setScreen(Screen guiScreen) {
        Screen old = screen;
        if (old != null && guiScreen != old) old.removed();
        screen = guiScreen;
        if (screen != null) screen.added();
        if (guiScreen != null) {
            KeyMapping.releaseAll();
            guiScreen.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
        }
    }

    /** NeoForge's GUI layers are not stood in for: leaving the top screen closes it. */
    public void popGuiLayer() {
        setScreen(null);
    }

    public void resizeDisplay() {
        int scale = window.calculateScale(options.guiScale().get(), false);
        window.setGuiScale(scale);
        if (screen != null) screen.resize(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
    }

    public Window getWindow() { return window; }
    public RenderTarget getMainRenderTarget() { return mainRenderTarget; }
    public TextureManager getTextureManager() { return textureManager; }
    public Tutorial getTutorial() { return tutorial; }
    public BlockEntityRenderDispatcher getBlockEntityRenderDispatcher() { return blockEntityRenderDispatcher; }
    public IntegratedServer getSingleplayerServer() { return singleplayerServer; }
    public boolean hasSingleplayerServer() { return singleplayerServer != null; }
    public boolean isLocalServer() { return singleplayerServer != null; }

    /** Stand-in only: set by the client main when it starts the integrated server. */
    public void setSingleplayerServer(IntegratedServer server) { this.singleplayerServer = server; }

    public ClientPacketListener getConnection() {
        return player == null ? null : player.connection;
    }

    public void stop() { running = false; }

    public boolean isRunning() { return running; }

    public boolean isSameThread() { return Thread.currentThread() == gameThread; }

    /** Runs the task now on the game thread, or queues it for the next tick from other threads. */
    public void execute(Runnable task) {
        if (isSameThread()) task.run();
        else pendingRunnables.add(task);
    }

    private void runAllTasks() {
        Runnable task;
        while ((task = pendingRunnables.poll()) != null) task.run();
    }

    /** One client tick, in the game's order. */
    public void tick() {
        runAllTasks();
        if (level != null) level.applyServerUpdates();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
        gui.tick(false);
        if (level != null && gameMode != null) gameMode.tick();
        if (screen != null) screen.tick();
        if (level != null) {
            level.tickEntities();
            particleEngine.tick();
            level.tick(() -> true);
        }
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    /**
     * Stand-in only: draws one frame. The level (RenderLevelStageEvent stages, block entity renderers, particles)
     * goes into recording buffers; the HUD and the screen are painted into the main render target's image.
     */
    public void renderFrame(boolean renderLevel) {
        frameCount++;
        mainRenderTarget.clear(false);
        float partialTick = DeltaTracker.ONE.getGameTimeDeltaPartialTick(false);
        if (renderLevel && level != null && player != null) renderLevel(partialTick);
        GuiGraphics graphics = new GuiGraphics(this, bufferSource);
        if (level != null) {
            java.awt.Graphics2D sky = mainRenderTarget.colorImage().createGraphics();
            sky.setColor(new java.awt.Color(0x78A7FF));
            sky.fillRect(0, 0, mainRenderTarget.width, mainRenderTarget.height);
            sky.setColor(new java.awt.Color(0x5F8F3F));
            sky.fillRect(0, mainRenderTarget.height * 3 / 5, mainRenderTarget.width, mainRenderTarget.height);
            sky.dispose();
            gui.render(graphics, DeltaTracker.ONE);
        }
        if (screen != null) screen.renderWithTooltip(graphics, (int) mouseX, (int) mouseY, partialTick);
        graphics.flush();
        lastFrameTexts = java.util.List.copyOf(graphics.texts());
        graphics.close();
    }

    private void renderLevel(float partialTick) {
        Camera camera = gameRenderer.getMainCamera();
        camera.setup(level, player, false, false, partialTick);
        PoseStack poseStack = new PoseStack();
        Matrix4f modelView = new Matrix4f().rotation(camera.rotation().conjugate(new org.joml.Quaternionf()));
        Matrix4f projection = new Matrix4f().perspective((float) Math.toRadians(70), (float) window.getWidth() / window.getHeight(), 0.05F, 256F);
        DeltaTracker delta = DeltaTracker.ONE;
        for (RenderLevelStageEvent.Stage stage : RenderLevelStageEvent.Stage.values()) {
            if (stage == RenderLevelStageEvent.Stage.AFTER_BLOCK_ENTITIES) {
                blockEntityRenderDispatcher.prepare(level, camera);
                for (BlockPos pos : java.util.List.copyOf(level.blockEntityPositions())) {
                    BlockEntity blockEntity = level.getBlockEntity(pos);
                    if (blockEntity != null) blockEntityRenderDispatcher.render(blockEntity, partialTick, poseStack, bufferSource);
                }
                bufferSource.endBatch();
            }
            if (stage == RenderLevelStageEvent.Stage.AFTER_PARTICLES) particleEngine.render(camera, partialTick);
            NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, poseStack, modelView, projection, frameCount, delta, camera));
            bufferSource.endBatch();
        }
    }

    /** Stand-in only: the strings the last frame drew, with their GUI positions. */
    public java.util.List<GuiGraphics.DrawnText> lastFrameTexts() { return lastFrameTexts; }
}
