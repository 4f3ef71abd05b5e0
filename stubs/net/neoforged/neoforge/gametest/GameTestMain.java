// Stand-in only (no host counterpart; NeoForge starts its game-test server from the gameTestServer run configuration):
// loads the mod for a dedicated server, runs every registered game test on a GameTestServer at 20 ticks per second,
// prints one line per test and "N passed, N failed", and exits non-zero when a required test failed.
package net.neoforged.neoforge.gametest;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTestInfo;
import net.minecraft.gametest.framework.GameTestRegistry;
import net.minecraft.gametest.framework.GameTestServer;
import net.minecraft.gametest.framework.GameTestTicker;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.fml.loading.StandInLoader;

public final class GameTestMain {
    private GameTestMain() {
    }

    public static void main(String[] args) {
        List<GameTestInfo> results = run();
        int passed = 0, failed = 0;
        for (GameTestInfo info : results) {
            if (info.hasSucceeded()) {
                passed++;
                System.out.println("PASS " + info.getTestName() + " (" + info.getRunTime() + " ms)");
            } else {
                if (info.isRequired()) failed++;
                System.out.println("FAIL " + info.getTestName() + (info.isRequired() ? "" : " (optional)") + ": " + describe(info));
            }
        }
        System.out.println(passed + " passed, " + failed + " failed");
        System.out.flush();
        System.exit(failed == 0 ? 0 : 1);
    }

    /** Loads the mod (once per JVM), registers the game tests and runs them on a fresh GameTestServer; returns every test's result. */
    public static synchronized List<GameTestInfo> run() {
        StandInLoader.load(Dist.DEDICATED_SERVER);
        GameTestHooks.registerGametests();
        // A fresh world folder each run: <game dir>/gametestworld, emptied first.
        Path worldDir = FMLPaths.GAMEDIR.get().resolve("gametestworld");
        try {
            if (Files.exists(worldDir)) {
                try (var walk = Files.walk(worldDir)) {
                    for (Path path : walk.sorted(java.util.Comparator.reverseOrder()).toList()) Files.delete(path);
                }
            }
            Files.createDirectories(worldDir);
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot prepare " + worldDir, e);
        }
        GameTestTicker.SINGLETON.clear();
        GameTestServer server = GameTestServer.create(worldDir, GameTestRegistry.getAllTestFunctions(), new BlockPos(0, -60, 0));
        RuntimeException crash = null;
        try {
            server.runServer();
        } catch (RuntimeException e) {
            // A crash in the server tick ends every test still running: they fail with the crash as their error.
            crash = e;
            e.printStackTrace();
        }
        GameTestTicker.SINGLETON.clear();
        List<GameTestInfo> results = server.getTestInfos();
        if (crash != null) for (GameTestInfo info : results) if (!info.isDone()) info.fail(crash);
        if (results.isEmpty() && crash != null) throw crash;
        return results;
    }

    private static String describe(GameTestInfo info) {
        Throwable error = info.getError();
        if (error == null) return "not finished";
        String message = error.getMessage();
        return error instanceof net.minecraft.gametest.framework.GameTestAssertException || error instanceof net.minecraft.gametest.framework.GameTestTimeoutException
                ? message : error + (error.getStackTrace().length > 0 ? " at " + error.getStackTrace()[0] : "");
    }
}
