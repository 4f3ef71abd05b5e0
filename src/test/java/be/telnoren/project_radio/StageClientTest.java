/*
 * Scripts one client session through the stage controller opened from a spotlight: it selects a
 * category, edits the program and BPM, groups the dance floors, then saves and recalls a scene
 * with the lighting tablet. It then relogs as another player and checks that the controls are
 * refused and the settings stay unchanged. Echo labels mark sections that part cuts out and has
 * checks.
 */
package be.telnoren.project_radio;

import static be.telnoren.project_radio.PlacementClientTest.part;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

/** Through the client main: stage controller, collections, clamped settings, groups, tablet scenes, owner only. */
class StageClientTest {
    static void has(String text, String... wanted) {
        // A missing string fails with the whole section in the message.
        for (String w : wanted) assertTrue(text.contains(w), w + " in\n" + text);
    }

    @Test
    void stageScreensEditGroupAndRecallFixtures() throws Exception {
        // Slot 0 holds the spotlights, slot 1 the dance floors and slot 2 the tablet; the BPM
        // field is cleared and set to 999.
        ClientRun run = PlacementClientTest.run(PlacementClientTest.dir("stage"), List.of("give project_radio:spotlight 2", "give project_radio:dance_floor 2",
                "give project_radio:lighting_tablet", "hold 0", "use 3 -61 3 up", "use 4 -61 3 up", "hold 1", "use 3 -61 5 up", "use 4 -61 5 up",
                "wait 2", "use 3 -60 3 up", "wait 5", "echo @opened", "screen", "click Dance floor", "echo @category", "screen",
                "click Program", "click 3", "echo @step", "screen", "click BPM", "key backspace", "key backspace", "key backspace", "type 999",
                "click Apply", "wait 3", "echo @applied", "block 3 -60 5",
                "click Group…", "click Group 2", "click Group name", "type Floor", "click Move", "wait 3", "echo @grouped", "block 4 -60 5", "click All", "screen",
                "key escape", "hold 2", "useitem", "wait 5", "click Scenes", "click Save 1", "wait 3", "click Main", "click ON", "click Apply",
                "wait 3", "echo @off", "block 3 -60 3", "click Scenes", "click Recall 1", "wait 3", "echo @recalled", "block 3 -60 3",
                "key escape", "relog Guest", "wait 2", "use 3 -60 3 up", "wait 5", "click Dance floor", "click Program", "click RANDOM",
                "wait 3", "echo @guest", "screen", "block 3 -60 5"));
        has(part(run, "@opened"), "text 18,189: 4 stage device(s) found", "Spotlight · 3, -60, 3", "DjButton \"> Spotlight [1]\"");
        // A category leaving out the opening spotlight selects its own first set.
        has(part(run, "@category"), "2 devices selected together", "DjButton \"> All dance floo [2]\"");
        // A sequence step switches the pattern to the 8-step sequence, shown at once.
        has(part(run, "@step"), "DjButton \"8-step sequence\"");
        // The 999 typed is stored as 240.
        has(part(run, "@applied"), "bpm=240", "pattern=5", "sequence=[16724048, 16748544, 16773595,");
        has(part(run, "@grouped"), "server: Block{project_radio:dance_floor}", "group=2, groupName=\"Floor\"", "DjButton \"Floor [2]\"", "DjButton \"> Spotlight [1]\"");
        // Checks only from the first server dump onward, so client text cannot satisfy the match.
        has(part(run, "@off").substring(part(run, "@off").indexOf("server:")), "enabled=0b");
        has(part(run, "@recalled").substring(part(run, "@recalled").indexOf("server:")), "enabled=1b");
        String guest = part(run, "@guest");
        // The guest sees the refusal text and an inactive Apply button.
        has(guest, "text 18,189: Out of range or owned by another player", "DjButton \"Apply to 2 device(s)\" at 166,205 189x20 inactive");
        // Pattern 5 from the owner's edits is still set after the guest clicked RANDOM.
        has(guest.substring(guest.indexOf("server:")), "colorMode=1", "mode=0", "pattern=5");
    }
}
