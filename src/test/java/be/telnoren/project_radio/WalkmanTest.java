/*
 * Writes three tone MP3s into a client directory's config/project_radio/my_music and drives the
 * walkman screen through a script. Meanwhile PlayedAudio records what is played. "echo mark X"
 * lines bracket stretches of output, and PlayedAudio's hertz and peak measure the audio between
 * two marks. The tests then check which track sounded and how loud it was.
 */
package be.telnoren.project_radio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The walkman lists config/project_radio/my_music and plays it: play, volume, next, next at the end of a track,
 * seek, HUD line, shuffle, stop. Key R without the item is refused.
 */
class WalkmanTest {
    @Test
    void walkmanPlaysTheMusicFolder() throws Exception {
        // music is the folder the walkman lists, inside the run directory.
        Path dir = MusicLibraryTest.dir("walkman"), music = dir.resolve("config/project_radio/my_music");
        // a_low and c_high repeat their tone three times; b_mid has one copy, so it ends during
        // the 60-wait after "mark mid end".
        MusicLibraryTest.put(music, "a_low.mp3", Streams.mp3("tone220.mp3", 3));
        MusicLibraryTest.put(music, "b_mid.mp3", Streams.mp3("tone440.mp3", 1));
        MusicLibraryTest.put(music, "c_high.mp3", Streams.mp3("tone880.mp3", 3));
        // The PlayedAudio is closed when the try block ends, after all measurements are taken.
        try (PlayedAudio audio = new PlayedAudio(dir)) {
            // The 415x228 panel sits at (6,6) of the 427x240 GUI: its progress bar spans x 18..409 at y 173..179.
            ClientRun run = ClientRun.client(dir, List.of(), "key r", "wait 2", "chat", "give project_radio:walkman", "hold 0", "key r",
                    "wait 2", "screen", "click a_low.mp3", "wait 30", "echo mark low", "wait 20", "echo mark volume", "slide 0.2 Vol",
                    "wait 30", "echo mark quiet", "wait 20", "echo mark next", "click Next", "wait 10", "echo mark mid", "wait 20",
                    "echo mark mid end", "wait 60", "echo mark high", "wait 20", "echo mark seek", "clickat 389 176", "wait 30",
                    "echo mark wrapped", "wait 20", "echo mark shuffle", "key escape", "screen", "key r", "wait 2",
                    "click Shuffle off", "screen", "click Next", "wait 10", "echo mark shuffled", "wait 20", "echo mark stop", "click Stop",
                    "wait 20", "echo mark stopped", "wait 20", "echo mark end", "quit");
            // The first "key r" comes before the walkman is given, so it must be refused.
            assertTrue(run.output.contains("You don't have a Walkman in your inventory!"), run.output);
            assertTrue(run.output.contains("3 track(s) · config/project_radio/my_music"), run.output);
            // Each check allows a ±15 Hz margin.
            assertEquals(220, audio.hertz("low", "volume"), 15);
            // Peak loudness after the slider over peak before it should be near 0.2/0.5 = 0.4,
            // within 0.1.
            assertEquals(0.4, audio.peak("quiet", "next") / (double) audio.peak("low", "volume"), 0.1, "volume 50% -> 20%");
            assertEquals(440, audio.hertz("mid", "mid end"), 15, "Next");
            assertEquals(880, audio.hertz("high", "seek"), 15, "next track at the end of b_mid.mp3");
            // x 389 on the bar spanning 18..409 is (389-18)/(409-18) = 371/391 ≈ 0.95 of
            // c_high.mp3.
            assertEquals(220, audio.hertz("wrapped", "shuffle"), 15, "seek to 95% of c_high.mp3 ends it, then a_low.mp3 again");
            assertTrue(run.output.contains("Playing: a_low.mp3"), "HUD line");
            assertTrue(run.output.contains("Shuffle on"));
            int shuffled = audio.hertz("shuffled", "stop");
            // Shuffle can land on any track, so any of the three tones within 15 Hz passes.
            assertTrue(List.of(220, 440, 880).stream().anyMatch(hz -> Math.abs(hz - shuffled) < 15), "shuffled: " + shuffled);
            // After Stop, the measured peak must fall under 30.
            assertTrue(audio.peak("stopped", "end") < 30, "stopped");
        }
    }
}
