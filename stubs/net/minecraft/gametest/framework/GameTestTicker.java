// Stand-in for Minecraft 1.21.1's GameTestTicker (host not available here): ticks the running game tests once per server tick.
package net.minecraft.gametest.framework;

import java.util.ArrayList;
import java.util.List;

public class GameTestTicker {
    public static final GameTestTicker SINGLETON = new GameTestTicker();

    private final List<GameTestInfo> testInfos = new ArrayList<>();

    private GameTestTicker() {
    }

    public void add(GameTestInfo info) { testInfos.add(info); }

    public void clear() { testInfos.clear(); }

    public void tick() {
        for (GameTestInfo info : List.copyOf(testInfos)) info.tick();
        testInfos.removeIf(GameTestInfo::isDone);
    }
}
