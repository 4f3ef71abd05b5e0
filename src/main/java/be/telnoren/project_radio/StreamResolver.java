/*
 * Opens an audio stream from an http, https or file URI, following HTTP redirects and M3U or PLS
 * playlists itself and rejecting HTML, AAC and HLS responses. The private open checks the scheme,
 * connects with timeouts, recurses into validated redirect targets, then peeks the first bytes to
 * decide whether the body is a playlist. A playlist is read whole, up to 64 KiB, and its entries
 * are tried in order through the same recursive method. Redirects and playlist hops share one
 * depth counter, and isRemoteUrl gates every target after the first.
 */
package be.telnoren.project_radio;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

public final class StreamResolver {
    private StreamResolver() {}

    /**
     * Accepts only http or https URLs with a host, no user info and at most 2048 characters;
     * malformed text makes URI.create throw, which yields false.
     */
    public static boolean isRemoteUrl(String value) {
        try {
            URI uri = URI.create(value.trim());
            return ("http".equalsIgnoreCase(uri.getScheme())
                    || "https".equalsIgnoreCase(uri.getScheme()))
                    && uri.getHost() != null
                    && uri.getUserInfo() == null
                    && value.length() <= 2048;
        } catch (RuntimeException ignored) {
            return false;
        }
    }

    public static InputStream open(String value) throws IOException {
        // Malformed text surfaces here as IllegalArgumentException from URI.create, not as
        // IOException.
        return open(URI.create(value.trim()), 0);
    }

    private static InputStream open(URI uri, int depth) throws IOException {
        // Depth counts redirects and playlist hops together, so the sixth nested hop fails.
        if (depth > 5) throw new IOException("Too many playlist redirects");
        // A file URI passes this check, but redirects and playlist entries must pass isRemoteUrl,
        // so only the starting URI can be a file.
        if (!isRemoteUrl(uri.toString()) && !"file".equalsIgnoreCase(uri.getScheme()))
            throw new IOException("Unsupported stream protocol");
        URLConnection connection = uri.toURL().openConnection();
        connection.setConnectTimeout(8000);
        connection.setReadTimeout(12000);
        connection.setRequestProperty("User-Agent", "ProjectRadio/0.2");
        connection.setRequestProperty("Icy-MetaData", "0");
        if (connection instanceof HttpURLConnection http) {
            // Redirects are followed manually so each target is validated
            http.setInstanceFollowRedirects(false);
            // Reading the status sends the request.
            int status = http.getResponseCode();
            if (status >= 300 && status < 400) {
                String location = http.getHeaderField("Location");
                http.disconnect();
                if (location == null) throw new IOException("Redirect without location");
                // A relative Location resolves against the current URI.
                URI target = uri.resolve(location);
                if (!isRemoteUrl(target.toString())) throw new IOException("Invalid redirect");
                return open(target, depth + 1);
            }
            if (status < 200 || status >= 300) {
                http.disconnect();
                throw new IOException("HTTP " + status);
            }
        }
        BufferedInputStream input = new BufferedInputStream(connection.getInputStream());
        String path = uri.getPath().toLowerCase(Locale.ROOT);
        // String.valueOf turns a missing content type into "null", so the contains checks never
        // meet null.
        String type = String.valueOf(connection.getContentType()).toLowerCase(Locale.ROOT);
        if (type.contains("text/html") || type.contains("audio/aac")) {
            input.close();
            throw new IOException("La station ne fournit pas un flux MP3 (" + type + ")");
        }
        // Peek at the first bytes to detect playlist documents
        input.mark(16);
        String prefix;
        // A read that fails here closes the stream, and with it the connection.
        try {
            prefix = new String(input.readNBytes(12), StandardCharsets.UTF_8)
                    .replace("\uFEFF", "");
            input.reset();
        } catch (IOException e) {
            input.close();
            throw e;
        }
        if (path.endsWith(".m3u8")) {
            input.close();
            throw new IOException("HLS/M3U8 is not supported; use an MP3 stream or M3U playlist");
        }
        // A playlist is recognised by path extension, content type or peeked header; anything else
        // is returned as the audio stream, for the caller to close.
        if (!(path.endsWith(".m3u") || path.endsWith(".pls")
                || type.contains("mpegurl") || type.contains("scpls")
                || prefix.startsWith("#EXTM3U") || prefix.startsWith("[playlist]")))
            return input;
        String document;
        try (BufferedInputStream stream = input) {
            // Reading one byte past the limit tells a playlist of exactly 65536 bytes from a
            // larger one.
            byte[] bytes = input.readNBytes(65537);
            if (bytes.length > 65536) throw new IOException("Playlist is too large");
            document = new String(bytes, StandardCharsets.UTF_8).replace("\uFEFF", "");
        }
        if (document.contains("#EXT-X-")) throw new IOException("HLS is not supported");
        IOException last = new IOException("No playable entry in playlist");
        // Try each M3U line or PLS "FileN=" entry until one opens
        for (String line : document.split("\\R")) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#") || line.startsWith("[")) continue;
            if (line.matches("(?i)file\\d+=.*"))
                line = line.substring(line.indexOf('=') + 1).trim();
            else if (line.contains("=") && !line.contains("://")) continue;
            try {
                URI target = uri.resolve(line);
                // Entries that are not http or https are skipped without replacing the last error.
                if (!isRemoteUrl(target.toString())) continue;
                return open(target, depth + 1);
            } catch (IllegalArgumentException | IOException error) {
                // Only the latest failure is kept as cause; if no entry was even tried, the
                // generic message is thrown.
                last = new IOException("Playlist entry failed", error);
            }
        }
        throw last;
    }
}
