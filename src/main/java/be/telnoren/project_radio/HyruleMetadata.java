/*
 * Polls an Icecast status JSON endpoint at most once every 15 seconds while a Hyrule stream is
 * active, and keeps the current track title for title(). tick starts at most one asynchronous
 * request at a time, guarded by loading, which is cleared in the response handler's finally block
 * and in the exceptionally branch.
 */
package be.telnoren.project_radio;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

public final class HyruleMetadata {
    /**
     * One shared client with a 3 second connect timeout; each request adds a 4 second timeout.
     */
    private static final HttpClient HTTP = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(3)).build();
    private static long nextPoll;
    /**
     * Volatile because the async handler writes these while tick and title() read them on the
     * calling thread.
     */
    private static volatile boolean loading;
    private static volatile String title = "";

    private HyruleMetadata() {
    }

    public static String title() {
        return title;
    }

    public static void tick() {
        if (loading || System.currentTimeMillis() < nextPoll || !RadioStreamer.hasHyruleStream()) return;
        // The next poll time is set before sending, so a failed request still waits 15 seconds.
        nextPoll = System.currentTimeMillis() + 15_000;
        loading = true;
        HTTP.sendAsync(HttpRequest.newBuilder(URI.create("https://hyruleradio.fr/status-json.xsl"))
                .timeout(Duration.ofSeconds(4)).GET().build(), HttpResponse.BodyHandlers.ofInputStream())
                .thenAcceptAsync(response -> {
                    try (var input = response.body()) {
                        if (response.statusCode() != 200) return;
                        // Read one byte past the limit so oversized bodies are rejected.
                        byte[] bytes = input.readNBytes(65537);
                        if (bytes.length > 65536) return;
                        // icestats.source may be a single object or an array; from an array the
                        // first entry whose listenurl contains "/stream" is used.
                        JsonElement source = JsonParser.parseString(new String(bytes, StandardCharsets.UTF_8))
                                .getAsJsonObject().getAsJsonObject("icestats").get("source");
                        if (source.isJsonArray()) for (JsonElement item : source.getAsJsonArray()) {
                            if (item.isJsonObject() && item.getAsJsonObject().has("listenurl")
                                    && item.getAsJsonObject().get("listenurl").getAsString().contains("/stream")) {
                                source = item;
                                break;
                            }
                        }
                        // If no array entry matched, source is still the array and the title is
                        // left unchanged.
                        if (source.isJsonObject() && source.getAsJsonObject().has("title")) {
                            String value = source.getAsJsonObject().get("title").getAsString();
                            // Stored titles are cut to at most 200 characters; any parse error is
                            // swallowed, keeping the previous title.
                            title = value.substring(0, Math.min(200, value.length()));
                        }
                    } catch (Exception ignored) {
                    } finally {
                        loading = false;
                    }
                })
                .exceptionally(ignored -> {
                    // Covers failures before the handler runs, such as a connection error, so
                    // polling can resume.
                    loading = false;
                    return null;
                });
    }
}
