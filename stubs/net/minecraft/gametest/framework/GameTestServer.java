// Stand-in for Minecraft 1.21.1's GameTestServer (host not available here): a server that runs the given game tests,
// each in its own area of a flat overworld, and halts when all are done.
package net.minecraft.gametest.framework;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.GameRules;

public class GameTestServer extends MinecraftServer {
    private static final Logger LOGGER = LoggerFactory.getLogger(GameTestServer.class);
    /** Distance between the corners of two test areas; areas sit in rows of TESTS_PER_ROW. */
    private static final int SPACING = 32;
    private static final int TESTS_PER_ROW = 8;

    private final List<TestFunction> testFunctions;
    private final BlockPos spawnPos;
    private final List<GameTestInfo> testInfos = new ArrayList<>();
    private boolean testsStarted;

    private GameTestServer(Path worldDir, Collection<TestFunction> testFunctions, BlockPos spawnPos) {
        super("gametestworld", worldDir);
        this.testFunctions = List.copyOf(testFunctions);
        this.spawnPos = spawnPos;
    }

    /** Stand-in factory (the host's also takes the level storage and packs). */
    public static GameTestServer create(Path worldDir, Collection<TestFunction> testFunctions, BlockPos spawnPos) {
        return new GameTestServer(worldDir, testFunctions, spawnPos);
    }

    @Override
    protected boolean initServer() {
        setPlayerList(new PlayerList(this) { });
        loadLevel();
        ServerLevel level = overworld();
        level.setDefaultSpawnPos(spawnPos, 0.0F);
        level.getGameRules().getRule(GameRules.RULE_DAYLIGHT).set(false, this);
        level.getGameRules().getRule(GameRules.RULE_WEATHER_CYCLE).set(false, this);
        level.getGameRules().getRule(GameRules.RULE_DOMOBSPAWNING).set(false, this);
        level.setDayTime(6000L);
        LOGGER.info("Started game test server with {} tests", testFunctions.size());
        return true;
    }

    @Override
    public void tickServer(java.util.function.BooleanSupplier hasTimeLeft) {
        super.tickServer(hasTimeLeft);
        if (!testsStarted) startTests(overworld());
        else if (testInfos.stream().allMatch(GameTestInfo::isDone)) halt(false);
    }

    private void startTests(ServerLevel level) {
        testsStarted = true;
        // Every test starts together on the first tick, laid out in one grid whatever its
        // batchName; the game groups tests into batches and runs the batches one after another.
        for (int i = 0; i < testFunctions.size(); i++) {
            TestFunction function = testFunctions.get(i);
            BlockPos corner = spawnPos.offset((i % TESTS_PER_ROW) * SPACING, 0, (i / TESTS_PER_ROW) * SPACING);
            StructureUtils.Template template;
            GameTestInfo info;
            try {
                template = StructureUtils.loadTemplate(function.structureName());
                StructureUtils.prepareTestStructure(template, corner, level);
                info = new GameTestInfo(function, level, corner, template.size());
            } catch (RuntimeException e) {
                info = new GameTestInfo(function, level, corner, new net.minecraft.core.Vec3i(1, 1, 1));
                info.fail(e);
            }
            testInfos.add(info);
            if (!info.isDone()) {
                info.startExecution(0);
                GameTestTicker.SINGLETON.add(info);
            }
        }
    }

    public List<GameTestInfo> getTestInfos() { return List.copyOf(testInfos); }

    @Override
    public boolean isDedicatedServer() { return false; }
}
