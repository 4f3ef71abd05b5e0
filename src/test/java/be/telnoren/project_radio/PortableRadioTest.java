package be.telnoren.project_radio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpServer;
import org.junit.jupiter.api.Test;

/**
 * The portable radio opens with key O (not without the item) or by using it, plays for its carrier, saves
 * favorites in config/radio_favorites.txt and stops when the item is gone. Hearing it from a second player needs a
 * second client, which the stand-in does not have.
 */
class PortableRadioTest {
    @Test
    void portableRadioPlaysSavesFavoritesAndStopsWithoutTheItem() throws Exception {
        HttpServer http = Streams.local(Map.of("/tone440.mp3", Streams.mp3("tone440.mp3", 5)));
        String url = "http://127.0.0.1:" + http.getAddress().getPort() + "/tone440.mp3";
        Path dir = PlacementClientTest.dir("portable");
        // A favorite saved by another editor in Latin-1: not valid UTF-8.
        Files.write(Files.createDirectories(dir.resolve("config")).resolve("radio_favorites.txt"), "Caf\u00e9 FM|http://cafe.example/live\n".getBytes(StandardCharsets.ISO_8859_1));
        List<String> lines = new ArrayList<>(List.of("key o", "wait 2", "chat", "give project_radio:portable_radio", "hold 0", "useitem", "screen", "key escape",
                "key o", "wait 2", "click Station name", "key end"));
        lines.addAll(Collections.nCopies(20, "key backspace"));
        lines.addAll(List.of("click Stream URL", "key end"));
        lines.addAll(Collections.nCopies(58, "key backspace"));
        lines.addAll(List.of("type " + url, "click Station name", "type Local tone", "click +", "click > Play", "wait 40", "screen",
                "key escape", "echo mark playing", "wait 30", "echo mark clearing", "clear", "wait 30", "echo mark gone", "wait 30",
                "echo mark end", "quit"));
        try (PlayedAudio audio = new PlayedAudio(dir)) {
            ClientRun run = ClientRun.client(dir, List.of(), lines.toArray(String[]::new));
            assertTrue(run.output.contains("You don't have a Portable Radio in your inventory!"), run.output);
            assertEquals(2, run.output.split("PORTABLE RADIO / LIVE").length - 1, "opened by the item and by key O");
            assertEquals(List.of("Hyrule Radio|https://hyruleradio.fr/stream", "Caf\uFFFD FM|http://cafe.example/live", "Local tone|" + url),
                    Files.readAllLines(dir.resolve("config/radio_favorites.txt")));
            assertEquals(440, audio.hertz("playing", "clearing"), 15);
            assertTrue(audio.peak("gone", "end") < 30, "stopped once the item is gone");
        } finally {
            http.stop(0);
        }
    }
}
