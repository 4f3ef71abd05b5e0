/*
 * Runs one scripted client session against a local HTTP server serving a generated beat MP3, then
 * parses the captured text output. The script builds a radio and a PAR lamp, configures the lamp,
 * plays the stream, samples the lamp eight times, stops, and samples once more. The server is
 * stopped whatever the assertions find.
 */
package be.telnoren.project_radio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sun.net.httpserver.HttpServer;
import org.junit.jupiter.api.Test;

/**
 * The decoder's bass drives the speaker's meter on the client, and AudioPulsePacket carries it to the server,
 * whose beat follower lights a music-reactive PAR lamp (its block state's light level, 0..3) only while the music plays.
 */
class AudioReadoutTest {
    @Test
    void bassReachesTheSpeakerMeterAndTheServerLamp() throws Exception {
        HttpServer http = Streams.local(Map.of("/beat.mp3", Streams.mp3("beat.mp3", 4)));
        List<String> lines = new ArrayList<>(HiFiStreamTest.placeRadio());
        lines.addAll(List.of("hold 1", "use 2 -61 3 up", "give project_radio:par_light", "hold 0", "use 5 -61 0 up", "hold 8",
                "use 5 -60 0 up", "click Steady", "click Auto color", "click Apply to 1 device(s)", "click Close"));
        lines.addAll(HiFiStreamTest.press("http://127.0.0.1:" + http.getAddress().getPort() + "/beat.mp3", "> Play"));
        // Each pass queues one lamp query, one frame dump and a short wait, giving the eight
        // samples taken while playing.
        for (int i = 0; i < 8; i++) lines.addAll(List.of("block 5 -60 0", "frame", "wait 3"));
        lines.addAll(HiFiStreamTest.press(null, "Stop"));
        lines.addAll(List.of("wait 40", "block 5 -60 0", "quit"));
        try {
            String output = ClientRun.client(PlacementClientTest.dir("readout"), List.of(), lines.toArray(String[]::new)).output;
            assertTrue(output.contains("mode=2"), "music reactive");
            List<Integer> light = new ArrayList<>();
            // The lazy .*? stops at the first light= in each server-side par_light state line.
            for (Matcher m = Pattern.compile("> server: Block\\{project_radio:par_light}\\[.*?light=(\\d+)").matcher(output); m.find(); )
                light.add(Integer.parseInt(m.group(1)));
            // Nine readings: eight while playing plus the one after the stop.
            assertEquals(9, light.size(), output);
            // Only one sample has to reach 2, since a sample can fall between beats.
            assertTrue(light.subList(0, 8).stream().anyMatch(level -> level >= 2), "lit by the beat while playing: " + light);
            assertEquals(0, light.get(8), "dark once stopped");
            int bars = 0;
            // Each frame string is a run of pipes; the longest run seen is the meter's peak.
            for (Matcher m = Pattern.compile("frame string: (\\|+)\\n").matcher(output); m.find(); ) bars = Math.max(bars, m.group(1).length());
            assertTrue(bars >= 12, "speaker bass meter: " + bars + " of 24 bars");
        } finally {
            http.stop(0);
        }
    }
}
