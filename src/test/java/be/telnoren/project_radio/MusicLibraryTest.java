/*
 * Drives the client through scripts that place a Hi-Fi, a speaker and DJ decks, then exercises the
 * MP3 library: listing the local my_music folder, uploading single files, importing whole folders,
 * cancelling a transfer, listing the server's tracks and playing one. Helpers make a fresh game
 * folder, write files and assemble each script as STAGE, then the library screen, then
 * test-specific lines, then a screen dump and quit. Results are checked on disk as well as in
 * output: the server stores each track as a pair named by the SHA-256 hex of its bytes, ".mp3"
 * with the bytes and ".properties" with the name, and serverTrack writes that same pair directly
 * to seed the server side.
 */
package be.telnoren.project_radio;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

/** The server MP3 library, driven from the Hi-Fi's "MP3 library" screen and the DJ console. */
class MusicLibraryTest {
    /** An empty game folder for one run, with an empty local MP3 folder. */
    static Path dir(String name) throws Exception {
        // Starts from the wiped run folder, then adds my_music so the local list exists even when
        // the test puts nothing in it.
        Path dir = PlacementClientTest.dir(name);
        Files.createDirectories(dir.resolve("config/project_radio/my_music"));
        return dir;
    }

    static Path put(Path folder, String name, byte[] bytes) throws Exception {
        // Creating parents first lets tests write into nested folders such as "album" or "sub".
        Files.createDirectories(folder);
        return Files.write(folder.resolve(name), bytes);
    }

    /** The server library of the run's world, as stored: MP3 files by id. */
    static Path library(Path dir) { return dir.resolve("saves/New World/project_radio/music"); }

    static List<String> stored(Path dir) throws Exception {
        // Sorting makes the result independent of directory order, so tests compare it with a
        // sorted expected list; Files.list throws if the library folder was never created.
        try (Stream<Path> files = Files.list(library(dir))) { return files.map(p -> p.getFileName().toString()).sorted().toList(); }
    }

    /** Places a Hi-Fi at (2,-60,0), a speaker beside the player and DJ decks at (-2,-60,0), and empties the hand. */
    static final List<String> STAGE = List.of("gui 1", "give project_radio:radio_block", "give project_radio:speaker",
            "give project_radio:dj_decks", "hold 0", "use 2 -61 0 up", "hold 1", "use 2 -61 3 up", "hold 2", "use -2 -61 0 up", "hold 8");

    /** The STAGE, then the Hi-Fi's MP3 library opened. */
    static List<String> openLibrary(String... more) {
        // Copied, because List.of gives an immutable list.
        List<String> lines = new ArrayList<>(STAGE);
        // Clicks the Hi-Fi placed at (2,-60,0) and waits 20 ticks for its library screen before
        // clicking.
        lines.addAll(List.of("use 2 -60 0 up", "click MP3 library", "wait 20"));
        lines.addAll(List.of(more));
        // Every script ends by dumping the screen and quitting, so the final state always reaches
        // run.output.
        lines.addAll(List.of("screen", "quit"));
        return lines;
    }

    static ClientRun run(Path dir, List<String> lines) throws Exception { return run(dir, Map.of(), lines); }

    static ClientRun run(Path dir, Map<String, String> environment, List<String> lines) throws Exception {
        // Headless AWT is set for every run; the import test still passes DISPLAY through the
        // environment for its folder dialog.
        return ClientRun.client(dir, List.of("-Djava.awt.headless=true"), List.of(), environment, lines.toArray(String[]::new));
    }

    static byte[] mp3(String name) throws Exception { return Streams.mp3(name, 1); }

    /**
     * The server's track id: lowercase hex of the SHA-256 digest, 64 characters, so identical
     * bytes always get the same file names.
     */
    static String id(byte[] bytes) throws Exception {
        return java.util.HexFormat.of().formatHex(java.security.MessageDigest.getInstance("SHA-256").digest(bytes));
    }

    @Test
    void localMp3FolderIsListedInTheLibraryAndTheDjConsole() throws Exception {
        Path dir = dir("library-local"), music = dir.resolve("config/project_radio/my_music");
        // Put one folder deep, so a listing that did not walk subfolders would miss it.
        put(music.resolve("album"), "tone440.mp3", mp3("tone440.mp3"));
        // A non-MP3 file that must stay out of both lists.
        put(music, "notes.txt", "not music".getBytes());
        // Dumps the Hi-Fi library, escapes twice, then opens the DJ decks at (-2,-60,0) and their
        // My MP3s view, so both listings land in one output.
        ClientRun run = run(dir, openLibrary("screen", "key escape", "key escape", "use -2 -60 0 up", "wait 20", "click My MP3s", "wait 5"));
        assertTrue(run.output.contains("Button \"Upload: tone440.mp3\""), run.output);
        assertTrue(run.output.contains("DjButton \"  tone440.mp3  0.0 MB\""), run.output);
        assertTrue(!run.output.contains("notes.txt"), run.output);
    }

    @Test
    void uploadStoresTheMp3AndRefusesBadFiles() throws Exception {
        Path dir = dir("library-upload"), music = dir.resolve("config/project_radio/my_music");
        byte[] tone = mp3("tone440.mp3");
        put(music, "tone440.mp3", tone);
        put(music, "fake.mp3", "just text, renamed".getBytes());
        put(music, "empty.mp3", new byte[0]);
        put(music, "tone880.mp3", mp3("tone880.mp3"));
        // Uploads the same file twice, then a text file renamed .mp3, then an empty file, then
        // teleports to x=20 out of reach and tries tone880, then returns near the Hi-Fi and
        // uploads tone880 again.
        ClientRun run = run(dir, openLibrary("click Upload: tone440.mp3", "wait 40", "echo first", "screen",
                "click Upload: tone440.mp3", "wait 20", "echo twice", "screen", "click Upload: fake.mp3", "wait 20", "echo fake", "screen",
                "click Upload: empty.mp3", "wait 20", "echo empty", "screen", "tp 20 -60 0", "click Upload: tone880.mp3", "wait 40", "echo far", "screen",
                "tp 0.5 -60 0.5", "click Upload: tone880.mp3", "wait 40"));
        // Only two pairs remain: the second tone440 upload has the same content id and adds
        // nothing, the bad files are refused, and tone880 is stored only from the near attempt.
        assertEquals(Stream.of(id(tone), id(mp3("tone880.mp3"))).flatMap(id -> Stream.of(id + ".mp3", id + ".properties")).sorted().toList(), stored(dir));
        assertArrayEquals(tone, Files.readAllBytes(library(dir).resolve(id(tone) + ".mp3")));
        assertTrue(Files.readString(library(dir).resolve(id(tone) + ".properties")).contains("name=tone440.mp3"));
        String out = run.output;
        // Each refusal message has to appear after its own echo label and in order; the empty file
        // gets the size-limit message rather than the missing-frames one.
        assertTrue(out.matches("(?s).*> first.*Saved on server.*> twice.*Saved on server.*> fake.*: Le fichier ne contient aucune trame MP3.*"
                + "> empty.*: MP3 limit: 64 MiB.*> far.*: Use an unlocked nearby Hi-Fi or your DJ decks to import MP3 files.*"), out);
    }

    @Test
    void importAllAndAnotherFolderThroughTheFolderDialog() throws Exception {
        Path dir = dir("library-import"), music = dir.resolve("config/project_radio/my_music");
        List<byte[]> tones = List.of(mp3("tone440.mp3"), mp3("tone220.mp3"), mp3("tone880.mp3"));
        put(music, "tone440.mp3", tones.get(0));
        put(music.resolve("sub"), "tone220.mp3", tones.get(1));
        // tone880 lives outside my_music; its parent folder is the answer the folder dialog will
        // give.
        Path other = put(dir.resolve("elsewhere"), "tone880.mp3", tones.get(2)).getParent();
        // Puts stubs/bin ahead of PATH so the dialog command is taken from there, and passes the
        // folder it should answer through STANDIN_ZENITY_ANSWER; the ":" separator assumes a Unix
        // PATH.
        run(dir, Map.of("PATH", Path.of("stubs/bin").toAbsolutePath() + ":" + System.getenv("PATH"),
                "DISPLAY", ":0", "STANDIN_ZENITY_ANSWER", other.toString()), openLibrary("click Import all", "wait 60", "echo imported", "screen", "click Other folder", "wait 60"));
        List<String> ids = new ArrayList<>();
        // Import all must take both my_music files, including the one in "sub", and Other folder
        // adds tone880, giving three pairs.
        for (byte[] tone : tones) ids.addAll(List.of(id(tone) + ".mp3", id(tone) + ".properties"));
        assertEquals(ids.stream().sorted().toList(), stored(dir));
    }

    @Test
    void cancellingATransferLeavesNothingOnTheServer() throws Exception {
        Path dir = dir("library-cancel");
        // Made 200 units long so the upload is still running when Cancel is clicked 30 ticks
        // later.
        put(dir.resolve("config/project_radio/my_music"), "long.mp3", Streams.mp3("tone440.mp3", 200));
        ClientRun run = run(dir, openLibrary("click Upload: long.mp3", "wait 30", "screen", "click Cancel transfer", "wait 20"));
        // A progress percentage has to appear before the cancel message, which proves the transfer
        // had started.
        assertTrue(run.output.matches("(?s).*: Uploading: [0-9]+%.*: Transfer cancelled.*"), run.output);
        // Not even a partial file may be left behind.
        assertEquals(List.of(), stored(dir));
    }

    /**
     * Seeds the server library directly with the same id-named pair an upload produces, with the
     * display name as its only property.
     */
    static void serverTrack(Path dir, byte[] bytes, String name) throws Exception {
        put(library(dir), id(bytes) + ".mp3", bytes);
        put(library(dir), id(bytes) + ".properties", ("name=" + name).getBytes());
    }

    @Test
    void serverTrackListReachesTheClient() throws Exception {
        Path dir = dir("library-list");
        serverTrack(dir, mp3("tone220.mp3"), "Low tone");
        serverTrack(dir, Streams.mp3("tone880.mp3", 2), "High tone");
        ClientRun run = run(dir, openLibrary("click Server library", "wait 10"));
        // The list has to show High tone before Low tone.
        assertTrue(run.output.matches("(?s).*Button \"> High tone  ·  0.0 MiB\".*Button \"> Low tone  ·  0.0 MiB\".*"), run.output);
    }

    @Test
    void serverMp3IsDownloadedAndPlaysFromTheCommonStartTickToItsEnd() throws Exception {
        Path dir = dir("library-play");
        byte[] track = Streams.mp3("tone440.mp3", 2);
        serverTrack(dir, track, "Tone");
        List<String> marks = new ArrayList<>();
        // 24 marks 10 ticks apart make 23 windows of about half a second each at 20 ticks per
        // second.
        for (int i = 0; i < 24; i++) marks.addAll(List.of("echo mark " + i, "wait 10"));
        marks.add("block 2 -60 0");
        // Dumping the Hi-Fi block both before and after the marks captures its playing state at
        // the start and its stopped state at the end.
        marks.add(0, "block 2 -60 0");
        try (PlayedAudio audio = new PlayedAudio(dir)) {
            ClientRun run = run(dir, openLibrary(Stream.concat(Stream.of("click Server library", "wait 10", "click > Tone", "wait 20"), marks.stream()).toArray(String[]::new)));
            // The client's cached copy has to be byte-identical to the server file and named by
            // the same id.
            assertArrayEquals(track, Files.readAllBytes(dir.resolve("config/project_radio/cache/" + id(track) + ".mp3")));
            // Playing, with one ready listener and a start tick, has to come before the later
            // stopped state.
            assertTrue(run.output.matches("(?s).*isPlaying=1b.*readyListeners=1, startTick=[0-9]+L.*totalListeners=1.*isPlaying=0b.*"), run.output);
            StringBuilder heard = new StringBuilder();
            // Each window becomes '#' if its peak passes 2000 and '.' otherwise.
            for (int i = 0; i < 23; i++) heard.append(audio.peak(i + "", i + 1 + "") > 2000 ? '#' : '.');
            // Ready once downloaded, then a 40-tick countdown to the common start tick; the 6.1 s track plays to its end once.
            int first = heard.indexOf("#"), last = heard.lastIndexOf("#");
            // A 6.1 s track spans about 6.1 / 0.5 = 12.2 windows, hence the 10 to 13 range; ending
            // before window 22 shows it did not restart.
            assertTrue(first >= 2 && first <= 5 && last - first >= 10 && last - first <= 13 && last < 22, heard.toString());
            // The span from mark 4 to mark 12 lies within playback for every allowed first window;
            // with first = 5, window 4 is silent, and hertz skips silent chunks.
            assertEquals(440, audio.hertz("4", "12"), 10);
        }
    }
}
