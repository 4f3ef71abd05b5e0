/*
 * Checks end to end that the client plays its built-in station and shows that station's
 * now-playing title, without reaching the real host. keytool makes an EC key pair whose
 * certificate names the station host, and the same PKCS12 file backs a local HttpsServer on port
 * 443 and acts as the client JVM's trust store, while a hosts file maps the host to 127.0.0.1. The
 * server answers the stream path with a 440 Hz MP3 and the status path with JSON listing two
 * sources. The scripted client places a radio and a speaker and presses Play, and the test then
 * measures the recorded pitch between two marks and looks for the right title in the frame dump.
 */
package be.telnoren.project_radio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import org.junit.jupiter.api.Test;

/**
 * The built-in station https://hyruleradio.fr/stream (port 443) and its title feed, served here by a local HTTPS
 * server with a test certificate; the client JVM resolves the host to 127.0.0.1 and trusts that certificate.
 */
class HyruleStationTest {
    @Test
    void builtInStationPlaysAndItsTitleShowsOnTheRadioFace() throws Exception {
        // dir wipes and recreates the run folder, so each run's keytool call starts without an old
        // keystore.
        Path dir = PlacementClientTest.dir("hyrule"), keys = dir.resolve("hyrule.p12");
        Process keytool = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(), "-genkeypair",
                "-alias", "hyrule", "-keyalg", "EC", "-dname", "CN=hyruleradio.fr", "-ext", "SAN=dns:hyruleradio.fr", "-validity", "2",
                "-keystore", keys.toString(), "-storepass", "changeit").inheritIO().start();
        // A nonzero exit means no keystore was written; failing here gives a clearer error than
        // the KeyStore load below would.
        assertEquals(0, keytool.waitFor());
        KeyStore store = KeyStore.getInstance(keys.toFile(), "changeit".toCharArray());
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(store, "changeit".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        // Only key managers are supplied; the null trust managers and random source leave JSSE to
        // pick its defaults.
        tls.init(keyManagers.getKeyManagers(), null, null);
        // The port must match the built-in URL, because only the host name is redirected; on Unix,
        // binding a port below 1024 may need privileges.
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        // The mount listed first is a different one, so the expected title shows only if the
        // client picks the source whose listenurl equals the stream it plays, not simply the first
        // entry.
        Streams.serve(https, Map.of("/stream", Streams.mp3("tone440.mp3", 6), "/status-json.xsl",
                "{\"icestats\":{\"source\":[{\"listenurl\":\"https://hyruleradio.fr/other\",\"title\":\"Wrong mount\"},"
                        + "{\"listenurl\":\"https://hyruleradio.fr/stream\",\"title\":\"Gerudo Valley\"}]}}"));
        // jdk.net.hosts.file makes the client JVM resolve names from this file instead of the
        // system resolver.
        Path hosts = Files.writeString(dir.resolve("hosts"), "127.0.0.1 hyruleradio.fr\n");
        List<String> lines = new ArrayList<>(HiFiStreamTest.placeRadio());
        lines.addAll(List.of("hold 1", "use 2 -61 3 up"));
        lines.addAll(HiFiStreamTest.press(null, "> Play"));
        // The marks bracket a 30-tick wait so the pitch is measured only while the stream plays;
        // "frame" dumps the rendered strings checked below.
        lines.addAll(List.of("echo mark playing", "wait 30", "echo mark end", "frame", "quit"));
        try (PlayedAudio audio = new PlayedAudio(dir)) {
            ClientRun run = ClientRun.client(dir, List.of("-Djdk.net.hosts.file=" + hosts, "-Djavax.net.ssl.trustStore=" + keys,
                    "-Djavax.net.ssl.trustStorePassword=changeit"), lines.toArray(String[]::new));
            // 440 Hz within 15 Hz, with the whole run output as the failure message.
            assertEquals(440, audio.hertz("playing", "end"), 15, run.output);
            assertTrue(run.output.contains("frame string: Gerudo Valley"), run.output);
        } finally {
            // Stopping in finally frees port 443 even when an assertion fails.
            https.stop(0);
        }
    }
}
