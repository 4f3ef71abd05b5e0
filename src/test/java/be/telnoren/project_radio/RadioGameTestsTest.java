/*
 * Runs the mod's game tests through GameTestMain and requires exactly 22 results, none of them
 * failing.
 */
package be.telnoren.project_radio;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import net.minecraft.gametest.framework.GameTestInfo;
import net.neoforged.neoforge.gametest.GameTestMain;
import org.junit.jupiter.api.Test;

/** The mod's own game tests run on the game-test server and pass. */
class RadioGameTestsTest {
    @Test
    void everyGameTestPasses() {
        List<GameTestInfo> results = GameTestMain.run();
        assertEquals(22, results.size());
        // Comparing against an empty list makes a failure print each failing test's name and
        // error.
        assertEquals(List.of(), results.stream().filter(info -> !info.hasSucceeded())
                .map(info -> info.getTestName() + ": " + info.getError()).toList());
    }
}
