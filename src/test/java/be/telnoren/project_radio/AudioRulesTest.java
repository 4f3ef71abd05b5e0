/*
 * Calls the audio rule classes directly, without a running game, and asserts their exact results
 * and error messages. Network cases use a local HTTP server, file cases the per-test temporary
 * folder, and favorites the real config folder. Each test builds its own objects, so the tests
 * share no state beyond the favorites file, which the last test deletes.
 */
package be.telnoren.project_radio;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;

import com.sun.net.httpserver.HttpServer;
import net.neoforged.fml.loading.FMLPaths;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Audio rules, called directly: stream checks, playlists, MP3 folders and store, barrier, mixing, meters, favorites. */
class AudioRulesTest {
    /**
     * JUnit supplies a fresh empty folder for each test.
     */
    @TempDir Path tmp;

    /**
     * Lets lambdas throw checked exceptions into assertThrows.
     */
    interface Call { void run() throws Exception; }
    /**
     * Any Exception subtype counts; the message is returned so tests can compare exact wording.
     */
    static String message(Call call) { return assertThrows(Exception.class, call::run).getMessage(); }
    static UUID u() { return UUID.randomUUID(); }
    /**
     * 64 zero-padded lowercase hex digits, the shape validId accepts; hex(11) is 63 zeros then
     * "b".
     */
    static String hex(long i) { return String.format("%064x", i); }

    @Test
    void onlyPlainRemoteHttpUrlsAreStreams() {
        // Surrounding spaces and an upper-case scheme are accepted.
        for (String ok : List.of("http://a.example/s", " HTTPS://a.example:8000/live.mp3 ")) assertTrue(StreamResolver.isRemoteUrl(ok), ok);
        // Rejected: empty, other schemes, no host, user info, a space in the host, and a
        // 2057-character URL.
        for (String bad : List.of("", "ftp://a.example/s", "file:///tmp/a.mp3", "http:///nohost", "http://user:pw@a.example/", "http://a b/",
                "http://a.example/" + "x".repeat(2040))) assertFalse(StreamResolver.isRemoteUrl(bad), bad);
        assertFalse(StreamResolver.isRemoteUrl(null));
    }

    @Test
    void playlistsSkipBadEntriesAndRefuseHlsLoopsAndOversize() throws Exception {
        byte[] tone = Streams.mp3("tone440.mp3", 1);
        // /loop points at itself and /away at an ftp target. In /list.m3u the ftp, file and
        // missing entries must be skipped until the relative a.mp3 resolves; /noext is recognised
        // as a playlist by its content.
        HttpServer http = Streams.local(Map.of("/a.mp3", tone, "/loop", URI.create("/loop"), "/away", URI.create("ftp://127.0.0.1/a.mp3"),
                "/list.m3u", "\uFEFF#EXTM3U\n# note\nftp://127.0.0.1/a.mp3\nfile:///etc/hostname\n/missing.mp3\na.mp3\n",
                "/noext", "[playlist]\nNumberOfEntries=1\nTitle1=x\nFile1=/a.mp3\n", "/hls.m3u", "#EXTM3U\n#EXT-X-VERSION:3\n/a.mp3\n",
                "/none.pls", "[playlist]\nFile1=ftp://127.0.0.1/a.mp3\n", "/big.m3u", "#".repeat(70_000)));
        String base = "http://127.0.0.1:" + http.getAddress().getPort();
        try {
            // Each source must yield exactly the tone bytes.
            for (String ok : List.of("/a.mp3", "/list.m3u", "/noext")) try (InputStream in = StreamResolver.open(base + ok)) { assertArrayEquals(tone, in.readAllBytes(), ok); }
            String list = Files.writeString(tmp.resolve("local.m3u"), base + "/a.mp3\n").toUri().toString();
            try (InputStream in = StreamResolver.open(list)) { assertArrayEquals(tone, in.readAllBytes(), "file: playlist to http"); }
            // A file: URL is accepted as the opened value but not as an entry inside a playlist.
            String bad = Files.writeString(tmp.resolve("bad.m3u"), list + "\n").toUri().toString();
            assertEquals("No playable entry in playlist", message(() -> StreamResolver.open(bad)), "file: only as first value");
            // Map.of order is unspecified; each path is checked on its own.
            Map.of("/hls.m3u", "HLS is not supported", "/none.pls", "No playable entry in playlist",
                    "/loop", "Too many playlist redirects", "/away", "Invalid redirect", "/big.m3u", "Playlist is too large")
                    .forEach((path, why) -> assertEquals(why, message(() -> StreamResolver.open(base + path)), path));
        } finally {
            http.stop(0);
        }
    }

    @Test
    void mp3FolderScanIsRecursiveSortedCappedAndSkipsLinks() throws Exception {
        // A missing folder gives an empty, unlimited result rather than an error.
        assertEquals(new Mp3Files.ScanResult(List.of(), false), Mp3Files.scanReport(tmp.resolve("missing")));
        Path sub = Files.createDirectories(tmp.resolve("m/sub")), m = sub.getParent();
        // B.MP3 counts despite its upper-case extension; notes.txt does not.
        for (String name : List.of("B.MP3", "a.mp3", "notes.txt", "sub/c.mp3")) Files.write(m.resolve(name), new byte[1]);
        // Neither the linked folder nor the linked file may appear in the scan.
        Files.createSymbolicLink(m.resolve("link"), sub);
        Files.createSymbolicLink(m.resolve("d.mp3"), m.resolve("a.mp3"));
        Function<Mp3Files.ScanResult, List<String>> names = r -> r.files().stream().map(f -> m.relativize(f.toPath()).toString()).toList();
        // a.mp3 sorts before B.MP3, so the order ignores case.
        assertEquals(List.of("a.mp3", "B.MP3", "sub/c.mp3"), names.apply(Mp3Files.scanReport(m)));
        // With 3 + 255 = 258 candidates, the scan stops at 256 and sets limited.
        for (int i = 0; i < 255; i++) Files.write(sub.resolve("t" + i + ".mp3"), new byte[1]);
        Mp3Files.ScanResult capped = Mp3Files.scanReport(m);
        assertTrue(capped.limited() && capped.files().size() == 256);
    }

    @Test
    void storeIdsListingAndCleanup() throws Exception {
        String id = "a".repeat(64);
        assertTrue(MusicStore.validId(id));
        // Rejected: null, upper case, 63 characters, and 64 characters ending in a non-hex g.
        for (String bad : new String[] {null, id.toUpperCase(), id.substring(1), id.substring(1) + "g"}) assertFalse(MusicStore.validId(bad));
        // Only a server: prefix followed by a valid id yields the id; anything else gives an empty
        // string.
        assertEquals(id, MusicStore.idFromSource("server:" + id));
        assertEquals("", MusicStore.idFromSource("server:" + id.toUpperCase()));
        assertEquals("", MusicStore.idFromSource("https://a.example/" + id));
        // The UUID-named .part is treated as a stale upload; keep.part has another name and
        // survives.
        Path part = Files.write(tmp.resolve(u() + ".part"), new byte[1]), keep = Files.write(tmp.resolve("keep.part"), new byte[1]);
        Files.write(tmp.resolve(id + ".mp3"), new byte[3]);
        Files.writeString(tmp.resolve(id + ".properties"), "name=Zeta");
        Files.write(tmp.resolve(hex(11) + ".mp3"), new byte[2]);
        Files.write(tmp.resolve(hex(12) + ".mp3"), new byte[0]);
        Files.write(tmp.resolve("notes.mp3"), new byte[1]);
        MusicStore store = new MusicStore(tmp);
        assertFalse(Files.exists(part), "stale upload removed");
        assertTrue(Files.exists(keep), "other files kept");
        // The empty hex(12) file and notes.mp3 are left out. Without a properties file the name is
        // the id's first 12 characters; sizes are the file lengths, 2 and 3.
        assertEquals(List.of(new MusicStore.Track(hex(11), hex(11).substring(0, 12), 2), new MusicStore.Track(id, "Zeta", 3)), store.list());
        // A path that climbs out of the store is refused.
        assertThrows(IOException.class, () -> store.file("../" + id));
    }

    @Test
    void uploadsMustArriveInOrderMatchTheirHashAndKeepTheLibraryBounded() throws Exception {
        MusicStore store = new MusicStore(tmp);
        byte[] tone = Streams.mp3("tone440.mp3", 3);
        String id = MusicStore.sha256(Files.write(tmp.resolve("x"), tone));
        // Both a zero size and one byte over MAX_BYTES give the limit message.
        for (int size : new int[] {0, MusicStore.MAX_BYTES + 1}) assertEquals("MP3 limit: 64 MiB per track", message(() -> store.begin(u(), id, "n", size)));
        assertThrows(IOException.class, () -> store.begin(u(), "bad", "n", 5));
        UUID session = u();
        MusicStore.Upload up = store.begin(session, id, "Na\nme" + "x".repeat(200), tone.length);
        // A session may hold only one open upload.
        assertThrows(IOException.class, () -> store.begin(session, id, "n", 5), "one temporary per session");
        // The newline becomes a space and the name is cut to 100 characters: "Na me" plus 95 x.
        assertEquals("Na me" + "x".repeat(95), up.name);
        // Rejected: an offset past the bytes written, an empty chunk, and a chunk one byte over
        // CHUNK_BYTES.
        for (int[] bad : new int[][] {{1, 10}, {0, 0}, {0, MusicStore.CHUNK_BYTES + 1}})
            assertEquals("Invalid music chunk or offset", message(() -> up.append(bad[0], new byte[bad[1]])));
        // append returns the new total, which is the offset for the next chunk.
        int sent = up.append(0, java.util.Arrays.copyOf(tone, MusicStore.CHUNK_BYTES));
        assertEquals("Incomplete upload", message(up::finish));
        assertEquals(tone.length, up.append(sent, java.util.Arrays.copyOfRange(tone, sent, tone.length)));
        assertEquals(new MusicStore.Track(id, up.name, tone.length), up.finish());
        up.close();
        assertArrayEquals(tone, Files.readAllBytes(store.file(id)));
        // hex(7) is not the SHA-256 of four zero bytes, so finish must fail.
        MusicStore.Upload wrong = store.begin(u(), hex(7), "w", 4);
        wrong.append(0, new byte[4]);
        assertEquals("Music checksum mismatch", message(wrong::finish));
        wrong.close();
        // Neither upload leaves a temporary file behind; x is the test's own source copy.
        assertEquals(List.of(id + ".mp3", id + ".properties", "x"), Files.list(tmp).map(p -> p.getFileName().toString()).sorted().toList());
        // 254 added tracks plus the finished one make 255, so hex(300) takes the last of 256
        // places.
        for (int i = 0; i < 254; i++) Files.write(store.file(hex(i)), new byte[1]);
        MusicStore.Upload last = store.begin(u(), hex(300), "l", 1);
        assertEquals("Server library is full (1 GiB / 256 tracks)", message(() -> store.begin(u(), hex(301), "m", 1)));
        last.close();
        // The second close must not free a second place, so after hex(302) the store is full
        // again.
        last.close();
        store.begin(u(), hex(302), "m", 1);
        assertThrows(IOException.class, () -> store.begin(u(), hex(303), "o", 1), "a closed upload frees its place once");
    }

    @Test
    void barrierStartsOnceWhenRequiredPlayersAreReadyOrAtTheDeadline() {
        UUID a = u(), b = u(), c = u();
        PlaybackBarrier barrier = new PlaybackBarrier(100);
        barrier.require(List.of(a, b));
        // c is marked ready before it is required; that early ready must not count.
        for (UUID p : List.of(c, a, b)) barrier.ready(p);
        barrier.require(List.of(b, c));
        assertEquals(1, barrier.readyCount(), "a left and c is not ready");
        // -1 means not started yet.
        assertEquals(-1, barrier.start(110));
        barrier.ready(c);
        // Once started, start returns the start time plus 40 (130 gives 170), and later calls
        // repeat it.
        assertEquals(170, barrier.start(130));
        assertEquals(170, barrier.start(200));
        PlaybackBarrier late = new PlaybackBarrier(0);
        late.require(List.of(a));
        // With a required player never ready, the barrier starts 3600 after the constructor's
        // time, here 0.
        assertEquals(-1, late.start(3599));
        assertEquals(3640, late.start(3600));
        assertEquals(45, new PlaybackBarrier(0).start(5), "nobody required");
        // A 30-step gap gives 1500; a time before the start and an unstarted barrier (-1) both
        // give 0.
        assertEquals(List.of(1500L, 0L, 0L), List.of(PlaybackBarrier.offsetMs(130, 100), PlaybackBarrier.offsetMs(90, 100), PlaybackBarrier.offsetMs(5, -1)));
    }

    @Test
    void crossfadeEasesWithinClampsAndKeepsConstantPower() {
        DjMix mix = new DjMix(-1, 2, 10, 500);
        // Ends are clamped to 0 and 1, and values follow 3t² − 2t³: t = 0.25 gives 0.1875 −
        // 0.03125 = 0.15625, and t = 0.5 gives 0.5.
        assertEquals(List.of(0f, 0f, 0.15625f, 0.5f, 1f), List.of(mix.value(0), mix.value(10), mix.value(60), mix.value(110), mix.value(1000)));
        // With no duration, any time, even before the start, gives the end value.
        assertEquals(0.8f, new DjMix(0.2f, 0.8f, 0, 0).value(-5), 1e-6f);
        assertEquals(List.of(1f, 0f), List.of(DjMix.gain(true, -1), DjMix.gain(false, 0)));
        assertEquals(1, DjMix.gain(false, 2), 1e-6);
        // Squared gains sum to 1 at every position, so total power stays constant; at 0.5 both
        // equal √0.5.
        for (float x = 0; x <= 1; x += 0.125f) assertEquals(1, Math.pow(DjMix.gain(true, x), 2) + Math.pow(DjMix.gain(false, x), 2), 1e-5);
        assertEquals(DjMix.gain(true, 0.5f), DjMix.gain(false, 0.5f), 1e-6);
    }

    @Test
    void metersFollowBassAndTheirOwnBands() {
        // A magnitude of 16384 gives 1 and 8192 gives 0.5; a zero-length range gives 0.
        assertEquals(List.of(1f, 0.5f, 0f), List.of(AudioSpectrum.energy(new short[] {16384, -16384}, 0, 2), AudioSpectrum.energy(new short[] {0, 8192, 8192}, 1, 2),
                AudioSpectrum.energy(new short[4], 0, 0)));
        float[] bass = new float[2];
        float[][] bands = new float[2][];
        short[] s = new short[8820];
        for (int k = 0; k < 2; k++) {
            BassEnvelope envelope = new BassEnvelope();
            AudioSpectrum spectrum = new AudioSpectrum();
            // i/2 gives both stereo channels of a frame the same sample; 8820 shorts are 4410
            // frames, 100 ms at 44100 Hz. The first pass is a 60 Hz tone, the second 4000 Hz.
            for (int i = 0; i < s.length; i++) s[i] = (short) (16000 * Math.sin(2 * Math.PI * (k == 0 ? 60 : 4000) * (i / 2) / 44100));
            // Ten blocks let both followers settle on the tone.
            for (int i = 0; i < 10; i++) { bass[k] = envelope.process(s, 0, s.length, 44100, 2); bands[k] = spectrum.process(s, 0, s.length, 44100, 2); }
            if (k == 0) {
                short[] quiet = new short[8820];
                // One silent 100 ms block leaves e^-1 ≈ 0.37 of the bass level, and e^(-100/140) ≈
                // 0.49 for band 0.
                assertEquals(0.37, envelope.process(quiet, 0, 8820, 44100, 2) / bass[0], 0.08, "bass release 100 ms");
                assertEquals(0.49, spectrum.process(quiet, 0, 8820, 44100, 2)[0] / bands[0][0], 0.08, "band release 140 ms");
            }
        }
        assertTrue(bass[0] > 0.5 && bass[1] < 0.05, bass[0] + " " + bass[1]);
        // Band 0 responds to the low tone and band 6 to the high one.
        assertTrue(bands[0][0] > 0.5 && bands[0][6] < 0.1 && bands[1][6] > 0.5 && bands[1][0] < 0.1, java.util.Arrays.deepToString(bands));
    }

    @Test
    void favoritesKeepTheBuiltInStationAndRefuseBadEntries() throws Exception {
        Path file = FMLPaths.CONFIGDIR.get().resolve("radio_favorites.txt");
        Files.writeString(file, "junk\nMine|http://a.example/s\n");
        String hyrule = "Hyrule Radio|https://hyruleradio.fr/stream";
        // The junk line is dropped and the built-in station comes first.
        assertEquals(List.of(hyrule, "Mine|http://a.example/s"), Config.favoritesList);
        // The name's bar and newline become spaces and the URL is trimmed; the ftp and malformed
        // server entries are refused.
        Config.addFavorite("a|b\nc", " https://x.example/live ");
        Config.addFavorite("f", "ftp://x.example/a");
        Config.addFavorite("s", "server:bad");
        Config.addFavorite("s", "server:" + hex(1));
        assertEquals(List.of(hyrule, "Mine|http://a.example/s", "a b c|https://x.example/live", "s|server:" + hex(1)), Files.readAllLines(file));
        while (Config.favoritesList.size() < 100) Config.addFavorite("n", "http://a.example/" + Config.favoritesList.size());
        Config.addFavorite("over", "http://a.example/over");
        // The entry past 100 is not written.
        assertEquals(100, Files.readAllLines(file).size());
        Config.removeFavorite(0);
        Config.loadFavorites();
        // After removing entry 0 and reloading, the built-in station is back in front, so the
        // count stays 100.
        assertEquals(hyrule, Config.favoritesList.get(0));
        assertEquals(100, Config.favoritesList.size());
        Files.delete(file);
    }
}
