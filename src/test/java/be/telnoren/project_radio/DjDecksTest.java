/*
 * console() takes the MusicLibraryTest.STAGE script, uses the block at (-2,-60,0) to open the DJ
 * console, runs the test's own steps, and then dumps the screen and the blocks at (-2,-60,0) and
 * (2,-60,0) before quitting. Each test checks those dumps with regexes. PlayedAudio measures what
 * was heard between pairs of "echo mark" labels. The tones 220, 880 and 440 each belong to one
 * source, so the measured frequency shows which deck or source is audible.
 */
package be.telnoren.project_radio;

import static be.telnoren.project_radio.MusicLibraryTest.id;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpServer;
import org.junit.jupiter.api.Test;

/** The DJ console, opened by using the dj_decks block beside a Hi-Fi and a speaker on channel 0. */
class DjDecksTest {
    static ClientRun console(Path dir, String... more) throws Exception {
        List<String> lines = new ArrayList<>(MusicLibraryTest.STAGE);
        lines.addAll(List.of("use -2 -60 0 up", "wait 20"));
        // Each "key backspace" step becomes 40 copies, so one step empties a field of up to 40
        // characters; every other step is passed through unchanged.
        for (String line : more) lines.addAll(line.equals("key backspace") ? java.util.Collections.nCopies(40, line) : List.of(line));
        // The dumps come last, so they show the state after every step.
        lines.addAll(List.of("screen", "block -2 -60 0", "block 2 -60 0", "quit"));
        return MusicLibraryTest.run(dir, lines);
    }

    @Test
    void consoleLinksAChannelAndSetsMasterVolumeAndTransition() throws Exception {
        // The Audio channel field is emptied, 4 is typed, and Link applies it.
        ClientRun run = console(MusicLibraryTest.dir("dj-console"), "slide 0.5 Master", "wait 10", "click Transition", "wait 5",
                "click Audio channel", "key backspace", "type 4", "click Link", "wait 5");
        assertTrue(run.output.contains("(screen DjDeckScreen)"), run.output);
        // With (?s), .* spans lines; the dj_decks entry must show channel 4 and a 4.0 s
        // transition, and a later radio_block entry must show volume 0.5, matching the Master
        // slider at 0.5.
        assertTrue(run.output.matches("(?s).*server: Block\\{project_radio:dj_decks}.* channel=4,.*transitionSeconds=4\\.0f.*"
                + "server: Block\\{project_radio:radio_block}.* volume=0\\.5f.*"), run.output);
    }

    @Test
    void decksLoadAServerTrackAnUploadedFileAndAStreamAndPlayInSync() throws Exception {
        Path dir = MusicLibraryTest.dir("dj-load");
        // Registers the 220 Hz tone as a server track named "Bass line", which deck A loads first.
        MusicLibraryTest.serverTrack(dir, Streams.mp3("tone220.mp3", 4), "Bass line");
        byte[] whistle = Streams.mp3("tone880.mp3", 4);
        // The 880 Hz tone exists only in the client's my_music folder, so loading it onto deck B
        // needs an upload first.
        MusicLibraryTest.put(dir.resolve("config/project_radio/my_music"), "whistle.mp3", whistle);
        // Local HTTP server that serves the 440 Hz tone; its bound port is read back when the URL
        // is built.
        HttpServer http = Streams.local(Map.of("/live.mp3", Streams.mp3("tone440.mp3", 5)));
        try (PlayedAudio audio = new PlayedAudio(dir)) {
            // "Load B" is clicked a second time while deck B is playing, to produce the refusal
            // message checked below; "key end" followed by the 40 backspaces empties the URL field
            // before the stream address is typed.
            ClientRun run = console(dir, "click Bass line", "click Load A", "wait 5", "click Play #1", "wait 70", "echo mark a", "wait 20",
                    "echo mark a end", "click Stop #1", "click My MP3s", "wait 5", "click whistle.mp3", "click Load B", "wait 40",
                    "click Play #2", "wait 70", "echo mark b", "wait 20", "echo mark b end", "click Load B", "wait 5", "screen",
                    "click Stop #2", "click Streams", "click MP3 / M3U URL", "key end", "key backspace", "type http://127.0.0.1:"
                    + http.getAddress().getPort() + "/live.mp3", "click Load A", "wait 5", "click Play #1", "wait 60", "echo mark live",
                    "wait 20", "echo mark live end");
            // Tolerances are 10 Hz for the 220 and 440 tones and 15 Hz for the 880 tone.
            assertEquals(220, audio.hertz("a", "a end"), 10, "deck A: the server track");
            assertEquals(880, audio.hertz("b", "b end"), 15, "deck B: the local file, uploaded first");
            assertEquals(440, audio.hertz("live", "live end"), 10, "deck A: the stream");
            assertTrue(run.output.contains("Stop this deck before loading another track"), run.output);
            // Deck B holds the whistle as "server:" plus its id, so the local file was uploaded
            // and then loaded as a server track.
            assertTrue(run.output.contains("deckB=\"server:" + id(whistle) + "\""), run.output);
        } finally {
            // Stopped in finally so the port is released even when an assertion fails.
            http.stop(0);
        }
    }

    @Test
    void crossfaderCenterAndFadesMixTheDecksAndStopsEndThem() throws Exception {
        Path dir = MusicLibraryTest.dir("dj-mix");
        MusicLibraryTest.serverTrack(dir, Streams.mp3("tone220.mp3", 7), "Bass line");
        MusicLibraryTest.serverTrack(dir, Streams.mp3("tone880.mp3", 7), "Whistle");
        try (PlayedAudio audio = new PlayedAudio(dir)) {
            // Deck B starts while the crossfader is at A, so between "a" and "faded" only deck A
            // should be heard.
            ClientRun run = console(dir, "click Bass line", "click Load A", "click Whistle", "click Load B", "wait 5", "click Play #1",
                    "wait 60", "click Play #2", "wait 60", "echo mark a", "wait 15", "echo mark faded", "click Fade B", "wait 60",
                    "echo mark b", "wait 15", "echo mark slid", "slide 0 % B", "wait 20", "echo mark a again", "wait 15", "echo mark stop a",
                    "click Stop #1", "wait 20", "echo mark a stopped", "wait 15", "echo mark center", "click Center mix", "wait 20",
                    "echo mark b centered", "wait 15", "echo mark stop both", "click Stop both", "wait 20", "echo mark quiet", "wait 15",
                    "echo mark end");
            assertEquals(220, audio.hertz("a", "faded"), 10, "deck B cued at crossfader A");
            assertEquals(880, audio.hertz("b", "slid"), 15, "faded to B");
            assertEquals(220, audio.hertz("a again", "stop a"), 10, "crossfader back to A");
            // A peak under 30 means silence: deck A is stopped and deck B is still muted by the
            // crossfader.
            assertTrue(audio.peak("a stopped", "center") < 30, "deck A stopped, B still cued");
            assertEquals(880, audio.hertz("b centered", "stop both"), 15, "centered: B heard");
            assertTrue(audio.peak("quiet", "end") < 30, "both stopped");
            // Final state: "Center mix" left crossfade at 0.5, and "Stop both" left the Hi-Fi not
            // playing.
            assertTrue(run.output.matches("(?s).*server: Block\\{project_radio:dj_decks}.* crossfade=0\\.5f.*"
                    + "server: Block\\{project_radio:radio_block}.* isPlaying=0b.*"), run.output);
        }
    }
}
