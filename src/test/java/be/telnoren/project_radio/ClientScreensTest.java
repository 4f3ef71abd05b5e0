/*
 * Runs one scripted client session that places the radio blocks and opens the Sound Options,
 * portable radio, walkman, DJ and Hi-Fi screens in turn. Before each "screen" dump, an "echo
 * @label" line marks it, and every check reads the output that part returns for that label. The
 * session then switches the UI to FR, starts an upload of big.mp3 from the MP3 library, relogs as
 * Guest mid-upload, and reopens the library. Assertions cover widget text, the saved language and
 * the world's empty music folder.
 */
package be.telnoren.project_radio;

import static be.telnoren.project_radio.PlacementClientTest.part;
import static be.telnoren.project_radio.StageClientTest.has;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The Hi-Fi, walkman, portable radio, library and DJ screens: "Radio Mod Vol" in Sound Options,
 * the FR switch saved to ui.properties, and logging out mid-upload with the walkman playing.
 */
class ClientScreensTest {
    @Test
    void screensOpenVolumeAndLanguageApplyAndLogoutCleansUp() throws Exception {
        Path dir = MusicLibraryTest.dir("screens");
        // Placed in the client-side my_music folder, which is where the walkman list and the
        // library's import button find big.mp3.
        MusicLibraryTest.put(dir.resolve("config/project_radio/my_music"), "big.mp3", Streams.mp3("tone440.mp3", 20));
        // "@sound" is dumped before "slide 0.4", so that screen still shows the slider at 50%.
        ClientRun run = PlacementClientTest.run(dir, List.of("give project_radio:radio_block", "give project_radio:walkman",
                "give project_radio:dj_decks", "give project_radio:portable_radio", "sound", "echo @sound", "screen",
                "slide 0.4 Radio Mod Vol", "key escape", "key o", "wait 1", "echo @portable", "screen", "key escape",
                "hold 1", "key r", "wait 1", "echo @walkman", "screen", "click big.mp3", "wait 5", "key escape",
                "hold 2", "use -2 -61 0 up", "use -2 -60 0 up", "echo @dj", "screen", "key escape",
                "hold 0", "use 2 -61 0 up", "use 2 -60 0 up", "click FR", "echo @fr", "screen", "click Bibliothèque MP3", "wait 10",
                "click Importer : big.mp3", "wait 3", "echo @uploading", "screen",
                "relog Guest", "echo @left", "screen", "wait 1", "use 2 -60 0 up", "click Bibliothèque MP3", "wait 60", "echo @guest", "screen"));
        has(part(run, "@sound"), "ExtendedSlider \"Radio Mod Vol: 50%\"");
        has(part(run, "@portable"), "PORTABLE RADIO / LIVE", "ExtendedSlider \"Volume 40 %\"");
        has(part(run, "@walkman"), "WalkmanScreen", "Button \"> big.mp3\"", "ExtendedSlider \"Vol 40 %\"");
        has(part(run, "@dj"), "DjDeckScreen", "DjButton \"Load A\"", "DjCrossfader \"A 0 % B\"", "text 10,10: 🎶 Playing: big.mp3");
        has(part(run, "@fr"), "Button \"> Lire\"", "Button \"Bibliothèque MP3\"");
        // The FR click is persisted to ui.properties inside the game directory, not only applied
        // on screen.
        has(Files.readString(dir.resolve("config/project_radio/ui.properties")), "language=fr");
        // While the upload is running, the import button is listed as inactive.
        has(part(run, "@uploading"), "MusicLibraryScreen", "Button \"Importer : big.mp3\" at 18,102 391x21 inactive");
        // Logging out stops the walkman at once and cancels the upload on both sides.
        assertFalse(part(run, "@left").contains("Playing"), run.output);
        // After the relog, the same button line ends right after its size, with no "inactive", so
        // importing is possible again.
        has(part(run, "@guest"), "Button \"Importer : big.mp3\" at 18,102 391x21\n");
        // The world's music folder is empty, so the cancelled upload stored nothing on the server.
        try (var stored = Files.list(dir.resolve("saves/New World/project_radio/music"))) { assertEquals(0, stored.count()); }
    }
}
