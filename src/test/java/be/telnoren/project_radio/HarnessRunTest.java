/*
 * Runs the client with the mod's harnesses switched on by -D options: a stage preview world
 * started through --quickPlaySingleplayer, two visual audits that save screenshots, and a network
 * audit run once as host and once as guest. run() first places two MP3s in my_music/QA-2.0.1, and
 * the audit checks expect "Imported 2/2" from it. The checks count regex matches in the output,
 * read sound levels between marks, and test that each named screenshot is a PNG.
 */
package be.telnoren.project_radio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/** The mod's own harnesses, switched on by their system properties. */
class HarnessRunTest {
    /**
     * Puts two files, "QA Beat A.mp3" and "QA Beat B.mp3", into QA-2.0.1 under the client's
     * my_music folder before launching, with no extra environment.
     */
    static ClientRun run(Path dir, List<String> options, List<String> args, String... lines) throws Exception {
        Path qa = dir.resolve("config/project_radio/my_music/QA-2.0.1");
        MusicLibraryTest.put(qa, "QA Beat A.mp3", Streams.mp3("beat.mp3", 1));
        MusicLibraryTest.put(qa, "QA Beat B.mp3", Streams.mp3("tone440.mp3", 1));
        return ClientRun.client(dir, options, args, Map.of(), lines);
    }

    static ClientRun preview(String name, List<String> options, String... lines) throws Exception {
        return preview(MusicLibraryTest.dir(name), options, lines);
    }

    static ClientRun preview(Path dir, List<String> options, String... lines) throws Exception {
        // Loads the singleplayer world of that name directly instead of stopping at the title
        // screen.
        return run(dir, options, List.of("--quickPlaySingleplayer", "Project Radio Stage Preview"), lines);
    }

    /**
     * Counts every match of regex in text, as opposed to find(), which only tests for one.
     */
    static long count(String text, String regex) { return Pattern.compile(regex).matcher(text).results().count(); }

    @Test
    void stagePreviewBuildsTheLitStage() throws Exception {
        // After 30 waits, dumps the inventory, the player's position and single blocks of the
        // built stage.
        List<String> lines = new ArrayList<>(List.of("wait 30", "inv", "pos", "block 0 -61 0", "block 0 -60 8", "block -3 -60 8",
                "block 3 -60 8", "block 0 -60 5", "block 0 -60 4", "block -4 -60 7", "block -4 -58 9", "block 6 -57 8"));
        // Adds ten dumps at y -57, z 8, for x from -5 up to 4.
        for (int x = -5; x < 5; x++) lines.add("block " + x + " -57 8");
        lines.add("quit");
        // The first run needs only the stagePreview property; the lines list becomes the varargs
        // array.
        String out = preview("harness-stage-preview", List.of("-Dproject_radio.stagePreview=true"), lines.toArray(String[]::new)).output;
        assertTrue(out.contains("slot 0: 1 project_radio:lighting_tablet") && out.contains("slot 1: 1 project_radio:remote_control"), out);
        assertTrue(out.contains("player at (0.5, -60.0, -3.5) yaw 0.0 pitch 8.0"), out);
        assertTrue(out.contains("server: Block{minecraft:polished_deepslate}"), out);
        assertTrue(Pattern.compile("server: Block\\{project_radio:radio_block}.*frequency=7, isPlaying=1b").matcher(out).find(), out);
        // Two speakers carry frequency 7, the same as the playing Hi-Fi.
        assertEquals(2, count(out, "server: Block\\{project_radio:speaker}.*\\{frequency=7}"), out);
        assertEquals(1, count(out, "server: Block\\{project_radio:dj_decks}.*channel=7"), out);
        assertEquals(1, count(out, "server: Block\\{project_radio:dance_floor}.*group=2"), out);
        assertEquals(1, count(out, "server: Block\\{project_radio:fog_machine}.*smokeDensity=0.75"), out);
        assertEquals(1, count(out, "server: Block\\{project_radio:rgb_lightbar}.*mount_face=north.*groupName=\"Wall RGB\""), out);
        assertEquals(1, count(out, "server: Block\\{project_radio:lighting_truss}"), out);
        // Exactly ten dumped blocks are hanging fixtures on channel 7, group 1.
        assertEquals(10, count(out, "server: Block\\{project_radio:\\w+}\\[.*hanging=true.*channel=7.*group=1"), out);
        // The two music-driven fixtures stay dark until music plays.
        assertEquals(8, count(out, "server: Block\\{project_radio:\\w+}\\[.*hanging=true,light=[1-9]"), out);
    }

    @Test
    void visualAuditsTakeTheirScreenshotsAndStopTheClient() throws Exception {
        // A single long wait lets the audit finish its steps before "quit".
        ClientRun run = preview("harness-201", List.of("-Dproject_radio.stagePreview=true", "-Dproject_radio.visualAudit=true"), "wait 800", "quit");
        assertTrue(run.output.contains("UI-AUDIT IMPORT COMPLETE: Imported 2/2") && run.output.contains("UI-AUDIT SILENT MP3"), run.output);
        // Exactly eight audio readings are logged.
        assertEquals(8, count(run.output, "UI-AUDIT AUDIO bass="), run.output);
        // Each 201 screenshot is expected at screenshots/201-<name>.png in the game directory.
        for (String shot : List.of("enhanced-night", "groups", "groups-small", "floor-random", "dj-library", "folder-import",
                "dj-loaded", "dj-playing", "silence-home", "music-resumed", "rgb-lightbars")) png(run.gameDir, "201-" + shot);

        // audit202 adds the second audit, and auditExit makes the client stop by itself.
        List<String> options = List.of("-Dproject_radio.stagePreview=true", "-Dproject_radio.visualAudit=true",
                "-Dproject_radio.audit202=true", "-Dproject_radio.auditExit=true");
        Path dir = MusicLibraryTest.dir("harness-202");
        try (PlayedAudio played = new PlayedAudio(dir)) {
            // No "quit": auditExit ends the run.
            run = preview(dir, options, "echo mark start", "wait 600", "echo mark end", "wait 2000");
            // A peak above 1000 between the marks shows that the decks reached the audio output.
            assertTrue(played.peak("start", "end") > 1000, "the decks were not heard");
        }
        assertTrue(run.output.contains("AUDIT-202 IMPORT: Imported 2/2") && run.output.contains("AUDIT-202 MASTER VOLUME SYNC OK: 0.37")
                && run.output.contains("AUDIT-202 COMPLETE"), run.output);
        // At least one mix line must show deck B starting with a digit from 1 to 9, a positive
        // value, while A may be -1.
        assertTrue(count(run.output, "AUDIT-202 MIX elapsed=\\d+ A=-?\\d+ gainA=\\S+ B=[1-9]") > 0, run.output);
        for (String shot : List.of("stage-front", "dj-large", "dj-compact", "dj-french", "default-folder-import", "dj-both-loaded",
                "dj-simultaneous-mix", "dj-fade-b", "wall-ceiling-diagonal", "behind-fixtures", "truss-junction", "lightbar-aim"))
            png(run.gameDir, "202-" + shot);
    }

    /**
     * Readable standard: a PNG file has the letters "PNG" at bytes 1 to 3. A missing file makes
     * readAllBytes throw, so the test fails.
     */
    static void png(Path dir, String name) throws Exception {
        byte[] bytes = Files.readAllBytes(dir.resolve("screenshots/" + name + ".png"));
        assertEquals("PNG", new String(bytes, 1, 3), name);
    }

    @Test
    void networkAuditRunsToItsEndWithHostAndGuest() throws Exception {
        // Both runs share this server flag and differ only in the role property and the player
        // names.
        List<String> server = List.of("-Dproject_radio.networkAuditServer=true");
        List<String> world = List.of("--quickPlayMultiplayer", "Project Radio Network Audit", "--fast");
        // Each side logs in under its own name and names the other side as its standInPlayer.
        List<String> host = new ArrayList<>(List.of("--username", "RadioHost", "--standInPlayer", "RadioGuest"));
        host.addAll(world);
        // No scripted lines are passed, so only a newline reaches stdin; the exit-code check
        // passes only if the harness ends the client by itself within 240 seconds.
        String out = run(MusicLibraryTest.dir("harness-network-host"), List.of(server.getFirst(), "-Dproject_radio.networkAuditRole=HOST"), host).output;
        assertTrue(out.contains("NET-AUDIT TIMELINES") && out.contains("listenersA=2 listenersB=2"), out);
        for (String step : List.of("GUEST LEFT AUDIENCE", "GUEST REJOINED AUDIENCE", "STOPPED BOTH DECKS", "COMPLETE"))
            assertTrue(out.contains("NET-AUDIT " + step), out);
        // The host's client played the decks: it had a deck A player and its decoded PCM reached the audio line.
        assertTrue(count(out, "NET-AUDIT HOST clock=\\d+ A=\\d+") > 0 && out.contains("decoded PCM output started"), out);

        List<String> guest = new ArrayList<>(List.of("--username", "RadioGuest", "--standInPlayer", "RadioHost"));
        guest.addAll(world);
        out = run(MusicLibraryTest.dir("harness-network-guest"), List.of(server.getFirst(), "-Dproject_radio.networkAuditRole=GUEST"), guest,
                "wait 60", "block 0 -60 0", "block 3 -60 3", "quit").output;
        // At least two guest readings must report A=-1.
        assertTrue(count(out, "NET-AUDIT GUEST clock=\\d+ A=-1") >= 2, out);
        // The dumps must show the decks and a speaker on frequency 92.
        assertTrue(out.contains("server: Block{project_radio:dj_decks}") && out.contains("server: Block{project_radio:speaker}[diagonal=false,facing=north,half=lower] {frequency=92}"), out);
    }
}
