// Stand-in for Minecraft 1.21.1's MinecraftServer (host not available here): levels, players, recipes, loot tables,
// game rules, tasks and the tick loop. One thread runs it: the thread that runs runServer() or calls tickServer().
package net.minecraft.server;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import com.mojang.authlib.GameProfile;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import net.minecraft.core.RegistryAccess;
import net.minecraft.gametest.framework.GameTestTicker;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.level.storage.WorldData;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

public abstract class MinecraftServer implements Executor, AutoCloseable {
    private static final Logger LOGGER = LoggerFactory.getLogger(MinecraftServer.class);
    public static final long MS_PER_TICK = 50L;

    private Thread serverThread;
    private final Queue<Runnable> pendingTasks = new ConcurrentLinkedQueue<>();
    private int runningTasks;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private PlayerList playerList;
    private volatile boolean running = true;
    private volatile boolean stopped;
    private long nextTickTime;
    private final Path worldDir;
    private final WorldData worldData;
    private final RecipeManager recipeManager = new RecipeManager();
    private final ReloadableServerRegistries.Holder reloadableRegistries;
    @Nullable
    private GameProfile singleplayerProfile;

    /**
     * Stand-in constructor (the host's takes the level storage, packs, world stem and services): the world is named
     * levelName and its files live under worldDir. Reads the server data (recipes, loot tables) from the class path,
     * so the mod must be loaded first.
     */
    protected MinecraftServer(String levelName, Path worldDir) {
        this.serverThread = Thread.currentThread();
        this.worldDir = worldDir;
        this.worldData = new StandInWorldData(levelName);
        this.recipeManager.apply(StandInResources.listJson("recipe"));
        this.reloadableRegistries = new ReloadableServerRegistries.Holder();
    }

    /** Sets up the player list and the levels; true when the server can run. */
    protected abstract boolean initServer();

    /** Creates the overworld (a flat world) and posts LevelEvent.Load for it. */
    protected void loadLevel() {
        ServerLevel overworld = new ServerLevel(this, Level.OVERWORLD);
        levels.put(Level.OVERWORLD, overworld);
        NeoForge.EVENT_BUS.post(new LevelEvent.Load(overworld));
    }

    /**
     * Stand-in-only start for a server that its owner ticks itself (the client's integrated server): NeoForge's
     * about-to-start hook, then initServer() on the calling thread, which becomes the server thread. runServer() does
     * the same before its loop.
     */
    public boolean startServerStandIn() {
        serverThread = Thread.currentThread();
        ServerLifecycleHooks.handleServerAboutToStart(this);
        return initServer();
    }

    /** The host's server loop: init, then a tick every 50 ms (tasks run between ticks) until halted; then stop. */
    public void runServer() {
        try {
            if (!startServerStandIn()) throw new IllegalStateException("Failed to initialize server");
            nextTickTime = System.nanoTime();
            while (running) {
                long now = System.nanoTime();
                long wait = nextTickTime - now;
                if (wait > 0) {
                    runAllTasks();
                    LockSupport.parkNanos(Math.min(wait, 1_000_000L));
                    continue;
                }
                nextTickTime += MS_PER_TICK * 1_000_000L;
                if (now - nextTickTime > 2_000_000_000L) nextTickTime = now;
                final long deadline = nextTickTime;
                tickServer(() -> System.nanoTime() < deadline);
            }
        } finally {
            stopServer();
        }
    }

    public void tickServer(BooleanSupplier hasTimeLeft) {
        runAllTasks();
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Pre(hasTimeLeft, this));
        tickChildren(hasTimeLeft);
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(hasTimeLeft, this));
    }

    /** Each level's tick, then each player's connection (the player tick), the player list and the game-test ticker. */
    public void tickChildren(BooleanSupplier hasTimeLeft) {
        for (ServerLevel level : getAllLevels()) level.tick(hasTimeLeft);
        for (ServerPlayer player : List.copyOf(playerList.getPlayers())) {
            if (player.connection != null) player.connection.tick();
        }
        playerList.tick();
        GameTestTicker.SINGLETON.tick();
    }

    public void stopServer() {
        if (stopped) return;
        stopped = true;
        running = false;
        LOGGER.info("Stopping server");
        if (playerList != null) playerList.removeAll();
        for (ServerLevel level : getAllLevels()) {
            NeoForge.EVENT_BUS.post(new LevelEvent.Unload(level));
            level.close();
        }
        ServerLifecycleHooks.handleServerStopped(this);
    }

    public void halt(boolean waitForShutdown) {
        running = false;
        if (waitForShutdown && Thread.currentThread() != serverThread) {
            try {
                serverThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    @Override
    public void close() { stopServer(); }

    public boolean isRunning() { return running; }

    public boolean isStopped() { return stopped; }

    public boolean isSameThread() { return Thread.currentThread() == serverThread; }

    /** Runs the task now when called on the server thread outside another task, otherwise queues it for the server thread. */
    @Override
    public void execute(Runnable task) {
        if (isSameThread() && runningTasks == 0 && !stopped) task.run();
        else pendingTasks.add(task);
    }

    /** Runs the queued tasks (the host does this between ticks). */
    protected void runAllTasks() {
        Runnable task;
        while ((task = pendingTasks.poll()) != null) {
            runningTasks++;
            try {
                task.run();
            } catch (RuntimeException e) {
                LOGGER.error("Error executing task on Server", e);
            } finally {
                runningTasks--;
            }
        }
    }

    public PlayerList getPlayerList() { return playerList; }

    public void setPlayerList(PlayerList playerList) { this.playerList = playerList; }

    public final ServerLevel overworld() { return levels.get(Level.OVERWORLD); }

    @Nullable
    public ServerLevel getLevel(ResourceKey<Level> dimension) { return levels.get(dimension); }

    public Iterable<ServerLevel> getAllLevels() { return new ArrayList<>(levels.values()); }

    public GameRules getGameRules() { return overworld().getGameRules(); }

    public RecipeManager getRecipeManager() { return recipeManager; }

    public ReloadableServerRegistries.Holder reloadableRegistries() { return reloadableRegistries; }

    public RegistryAccess.Frozen registryAccess() { return RegistryAccess.EMPTY; }

    public WorldData getWorldData() { return worldData; }

    public Path getWorldPath(LevelResource resource) { return worldDir.resolve(resource.getId()).normalize(); }

    public abstract boolean isDedicatedServer();

    public boolean isSingleplayer() { return singleplayerProfile != null; }

    @Nullable
    public GameProfile getSingleplayerProfile() { return singleplayerProfile; }

    public void setSingleplayerProfile(@Nullable GameProfile profile) { this.singleplayerProfile = profile; }

    public boolean isSingleplayerOwner(GameProfile profile) {
        return singleplayerProfile != null && profile.getName().equals(singleplayerProfile.getName());
    }

    public int getOperatorUserPermissionLevel() { return 4; }

    /** 0 for a player who is no operator; else the operator entry's level (the singleplayer owner has 4). */
    public int getProfilePermissions(GameProfile profile) {
        if (!playerList.isOp(profile)) return 0;
        Integer level = playerList.getOpLevel(profile);
        if (level != null) return level;
        if (isSingleplayerOwner(profile)) return 4;
        if (isSingleplayer()) return 0;
        return getOperatorUserPermissionLevel();
    }

    /** Stand-in world data: the world's name (the host keeps far more in PrimaryLevelData). */
    private record StandInWorldData(String levelName) implements WorldData {
        @Override
        public String getLevelName() { return levelName; }
    }
}
