/*
 * placeRadio gives the blocks and places the Hi-Fi at (2,-60,0). press builds the steps to open
 * that Hi-Fi, optionally clear both fields and type a URL, press a button, wait, dump the screen
 * and close it. The first test serves tones, an M3U and a PLS playlist from a local HTTP server
 * and checks what is heard before and after a speaker is placed and after Stop. The second tries
 * five bad sources and reads the reason on each screen dump.
 */
package be.telnoren.project_radio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URI;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpServer;
import org.junit.jupiter.api.Test;

/** Tune a Hi-Fi from its screen to a stream or playlist, hear it near a speaker, stop it. */
class HiFiStreamTest {
    /** Opens the Hi-Fi at (2,-60,0) with an empty hand, empties the name and types the URL if given and presses the button. */
    static List<String> press(String url, String button) {
        List<String> lines = new ArrayList<>(List.of("hold 8", "use 2 -60 0 up"));
        if (url != null) {
            // Both fields are cleared with End plus 60 backspaces, but only the URL is typed
            // again, so Station name is left blank.
            for (String field : List.of("Station name", "Stream URL")) {
                lines.addAll(List.of("click " + field, "key end"));
                for (int i = 0; i < 60; i++) lines.add("key backspace");
            }
            // Typed into Stream URL, the field clicked last.
            lines.add("type " + url);
        }
        // With a null url no field is touched, which is how Stop is pressed.
        lines.addAll(List.of("click " + button, "wait 40", "screen", "key escape"));
        return lines;
    }

    static List<String> placeRadio() {
        // After the gives, slot 0 holds radio_block; using the top of (2,-61,0) places it at
        // (2,-60,0), where press opens it.
        return List.of("give project_radio:radio_block", "give project_radio:speaker", "hold 0", "use 2 -61 0 up");
    }

    @Test
    void playlistsPlayOnlyNearASpeakerUntilStopped() throws Exception {
        // "/moved" maps to a URI, which the test treats as a redirect to /tone880.mp3; the M3U
        // lists /moved and the PLS lists /tone220.mp3, both as paths relative to the server.
        HttpServer http = Streams.local(Map.of("/tone880.mp3", Streams.mp3("tone880.mp3", 5), "/tone220.mp3", Streams.mp3("tone220.mp3", 5),
                "/moved", URI.create("/tone880.mp3"), "/list.m3u", "#EXTM3U\n#EXTINF:-1,Test\n/moved\n", "/list.pls", "[playlist]\nFile1=/tone220.mp3\n"));
        String base = "http://127.0.0.1:" + http.getAddress().getPort();
        Path dir = PlacementClientTest.dir("hifi");
        List<String> lines = new ArrayList<>(placeRadio());
        lines.addAll(press(base + "/list.m3u", "> Play"));
        // The speaker from slot 1 is placed only after the "placing" mark, so "alone" to "placing"
        // is the period with no speaker.
        lines.addAll(List.of("echo @named", "block 2 -60 0", "echo mark alone", "wait 30", "echo mark placing", "hold 1", "use 2 -61 3 up", "wait 30",
                "echo mark heard", "wait 30", "echo mark stopping"));
        lines.addAll(press(null, "Stop"));
        lines.addAll(List.of("echo mark stopped", "wait 20", "echo mark pls"));
        lines.addAll(press(base + "/list.pls", "> Play"));
        lines.addAll(List.of("echo mark pls heard", "wait 30", "echo mark end", "quit"));
        try (PlayedAudio audio = new PlayedAudio(dir)) {
            ClientRun run = ClientRun.client(dir, List.of(), lines.toArray(String[]::new));
            // The blank name was replaced by the URL's host.
            assertTrue(PlacementClientTest.part(run, "@named").contains("stationName=\"127.0.0.1\""), "a blank name follows the new address");
            assertTrue(audio.peak("alone", "placing") < 30, "no speaker on the channel: silent");
            assertEquals(880, audio.hertz("heard", "stopping"), 15, "M3U -> redirect -> tone880.mp3 near the speaker");
            // Beyond matching the frequency, the tone must be loud near the speaker, with a peak
            // above 2000.
            assertTrue(audio.peak("heard", "stopping") > 2000);
            assertTrue(audio.peak("stopped", "pls") < 30, "stopped");
            assertEquals(220, audio.hertz("pls heard", "end"), 15, "PLS -> tone220.mp3");
        } finally {
            http.stop(0);
        }
    }

    @Test
    void badSourcesAreRefusedWithAReason() throws Exception {
        HttpServer http = Streams.local(Map.of("/page.html", "<html><body>Not a stream</body></html>", "/live.m3u8", "#EXTM3U\n#EXT-X-VERSION:3\n"));
        String base = "http://127.0.0.1:" + http.getAddress().getPort();
        List<String> lines = new ArrayList<>(placeRadio());
        // Five sources in order: empty, ftp, 404, HTML page and HLS playlist; each press ends in
        // one screen dump.
        for (String url : List.of("", "ftp://127.0.0.1/song.mp3", base + "/missing.mp3", base + "/page.html", base + "/live.m3u8"))
            lines.addAll(press(url, "> Play"));
        lines.addAll(List.of("chat", "quit"));
        try {
            String output = ClientRun.client(PlacementClientTest.dir("hifi-errors"), List.of(), lines.toArray(String[]::new)).output;
            // Index 0 is the text before the first dump, so screens 1 to 5 match the five sources
            // in order.
            String[] screens = output.split("> screen ");
            // The empty URL and the ftp URL both get the same prompt.
            for (int i = 1; i <= 2; i++) assertTrue(screens[i].contains("Enter an HTTP(S) stream or choose a server MP3."), screens[i]);
            assertTrue(screens[3].contains("Error: HTTP 404"), screens[3]);
            assertTrue(screens[4].contains("Error: La station ne fournit pas un flux MP3 (text/html)"), screens[4]);
            assertTrue(screens[5].contains("Error: HLS/M3U8 is not supported"), screens[5]);
            // The 404 is also reported in chat, which the "chat" step dumps.
            assertTrue(output.contains("chat: Radio: HTTP 404"), output);
        } finally {
            http.stop(0);
        }
    }
}
