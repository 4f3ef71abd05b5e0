/*
 * Keeps a size-capped MP3 library in one directory, storing each track as its SHA-256 hex digest
 * plus ".mp3", with an optional ".properties" file that holds its display name. An upload starts
 * with begin, which checks the per-track and library caps against list() and reserves bytes and a
 * slot. append then writes sequential chunks to a session-named ".part" file, and finish checks
 * length, hash and Mp3Track.inspect before moving the file into place. The reserved counters are
 * shared by begin and every open Upload, so they change only under the store's lock.
 */
package be.telnoren.project_radio;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HexFormat;
import java.util.List;
import java.util.Properties;
import java.util.UUID;
import java.util.stream.Stream;

/** Bounded as well as sanitized server-side MP3 library. */
public final class MusicStore {
    public static final int MAX_BYTES = 64 * 1024 * 1024;
    public static final int CHUNK_BYTES = 24 * 1024;
    public static final int MAX_TRACKS = 256;

    public record Track(String id, String name, int size) {}

    private final Path root;
    /**
     * Bytes and slots claimed by uploads that have begun but are not yet finished or closed;
     * list() cannot count them while their data sits in ".part" files.
     */
    private long reservedBytes;
    private int reservedFiles;

    public MusicStore(Path root) throws IOException {
        this.root = root.toAbsolutePath().normalize();
        Files.createDirectories(this.root);
        // Remove interrupted upload temporaries at startup; never touch random files.
        try (Stream<Path> files = Files.list(this.root)) {
            // The pattern matches 36 characters of UUID text plus ".part", the names begin gives
            // temporaries, so stored tracks and other files are left alone.
            for (Path file : files.filter(path -> path.getFileName().toString().matches("[0-9a-fA-F-]{36}\\.part")).toList()) {
                Files.deleteIfExists(file);
            }
        }
    }

    public static boolean validId(String id) {
        return id != null && id.matches("[0-9a-f]{64}");
    }

    public static String idFromSource(String source) {
        // "server:" is seven characters, so the rest must be a full 64-character lowercase hex ID;
        // anything else yields "", including a valid ID without the prefix.
        return source.startsWith("server:") && validId(source.substring(7)) ? source.substring(7) : "";
    }

    public Path file(String id) throws IOException {
        if (!validId(id)) throw new IOException("Invalid track ID");
        return root.resolve(id + ".mp3");
    }

    public boolean contains(String id) {
        try { return validId(id) && Files.isRegularFile(file(id)); } catch (IOException e) { return false; }
    }

    public List<Track> list() throws IOException {
        List<Track> result = new ArrayList<>();
        try (Stream<Path> paths = Files.list(root)) {
            // The 256 cap applies to matching names in listing order before the size check, so an
            // empty or oversized file still takes one of those slots.
            for (Path path : paths.filter(f -> f.getFileName().toString().matches("[0-9a-f]{64}\\.mp3")).limit(MAX_TRACKS).toList()) {
                String id = path.getFileName().toString().substring(0, 64);
                String name = id.substring(0, 12);
                Properties metadata = new Properties();
                Path info = root.resolve(id + ".properties");
                if (Files.isRegularFile(info)) try (InputStream input = Files.newInputStream(info)) {
                    metadata.load(input);
                    name = metadata.getProperty("name", name);
                }
                long size = Files.size(path);
                if (size > 0 && size <= MAX_BYTES) result.add(new Track(id, name, (int) size));
            }
        }
        result.sort(Comparator.comparing(Track::name, String.CASE_INSENSITIVE_ORDER));
        return result;
    }

    public synchronized Upload begin(UUID session, String id, String name, int size) throws IOException {
        if (!validId(id) || size <= 0 || size > MAX_BYTES) throw new IOException("MP3 limit: 64 MiB per track");
        List<Track> tracks = list();
        // Library cap: 1 GiB in total, counting uploads still in progress.
        if (tracks.size() + reservedFiles >= MAX_TRACKS || tracks.stream().mapToLong(Track::size).sum() + reservedBytes + size > 1073741824L) {
            throw new IOException("Server library is full (1 GiB / 256 tracks)");
        }
        // The Upload is built before the counters change, so if opening its temporary fails
        // (CREATE_NEW throws when this session already has a ".part" file), nothing is reserved.
        Upload upload = new Upload(root.resolve(session + ".part"), id, name, size);
        reservedBytes += size;
        ++reservedFiles;
        return upload;
    }

    public static String sha256(Path file) throws IOException {
        try (InputStream input = Files.newInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] bytes = new byte[32768];
            for (int n; (n = input.read(bytes)) != -1;) digest.update(bytes, 0, n);
            return HexFormat.of().formatHex(digest.digest());
        } catch (NoSuchAlgorithmException e) { throw new IllegalStateException(e); }
    }

    public final class Upload implements AutoCloseable {
        private final Path temporary;
        public final String id;
        public final String name;
        public final int total;
        private final OutputStream output;
        private int received;
        private boolean completed;
        private boolean reservationReleased;

        private void release() {
            if (!reservationReleased) {
                synchronized (MusicStore.this) { reservedBytes -= total; --reservedFiles; }
                reservationReleased = true;
            }
        }

        private Upload(Path temporary, String id, String name, int total) throws IOException {
            this.temporary = temporary;
            this.id = id;
            // Each control character becomes one space, so the length is unchanged and the cut
            // keeps at most 100 characters, the same bound PlaybackPacket puts on its title.
            this.name = name.replaceAll("[\\p{Cntrl}]", " ").substring(0, Math.min(100, name.length()));
            this.total = total;
            this.output = Files.newOutputStream(temporary, StandardOpenOption.CREATE_NEW);
        }

        public synchronized int append(int offset, byte[] bytes) throws IOException {
            // The offset must equal the bytes already received, so chunks arrive in order with no
            // gaps: a 50,000-byte track goes as 24,576 bytes at offset 0, 24,576 at 24,576 and 848
            // at 49,152.
            if (completed || offset != received || bytes.length == 0 || bytes.length > CHUNK_BYTES || received + bytes.length > total) {
                throw new IOException("Invalid music chunk or offset");
            }
            output.write(bytes);
            received += bytes.length;
            return received;
        }

        public synchronized Track finish() throws Exception {
            if (received != total) throw new IOException("Incomplete upload");
            output.close();
            // Any exception from here on leaves completed false, so a later close deletes the
            // temporary and releases the reservation.
            if (!sha256(temporary).equals(id)) throw new IOException("Music checksum mismatch");
            Mp3Track.inspect(temporary.toFile());
            Properties info = new Properties();
            info.setProperty("name", name);
            try (OutputStream out = Files.newOutputStream(root.resolve(id + ".properties"))) { info.store(out, "Project Radio server track"); }
            Files.move(temporary, file(id), StandardCopyOption.REPLACE_EXISTING);
            completed = true;
            release();
            return new Track(id, name, total);
        }

        @Override public synchronized void close() throws IOException {
            output.close();
            // A finished upload's temporary has already been moved, and release does nothing if
            // finish already ran it.
            if (!completed) Files.deleteIfExists(temporary);
            release();
        }
    }
}
