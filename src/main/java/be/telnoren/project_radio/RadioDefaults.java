/*
 * Holds the default station and names a station from its URL: a null or blank source, or the
 * default stream, gives NAME, and otherwise the URL's host.
 */
package be.telnoren.project_radio;

import java.net.URI;

public final class RadioDefaults {
    public static final String NAME = "Hyrule Radio", STREAM = "https://hyruleradio.fr/stream";
    private RadioDefaults() {}
    public static String stationName(String url) {
        if (url == null || url.isBlank() || url.equals(STREAM)) return NAME;
        // A URL without a host yields "Server MP3"; an unparseable string yields "Radio".
        try { String host = URI.create(url).getHost(); return host == null ? "Server MP3" : host; } catch (RuntimeException ignored) { return "Radio"; }
    }
}
