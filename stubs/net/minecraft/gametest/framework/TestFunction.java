// Stand-in for Minecraft 1.21.1's TestFunction (host not available here): one registered game test.
package net.minecraft.gametest.framework;

import java.util.function.Consumer;

public record TestFunction(String batchName, String testName, String structureName, int maxTicks, long setupTicks,
                           boolean required, boolean manualOnly, int maxAttempts, int requiredSuccesses,
                           boolean skyAccess, Consumer<GameTestHelper> function) {
    public void run(GameTestHelper helper) { function.accept(helper); }

    @Override
    public String toString() { return testName; }
}
