/*
 * Keeps the client's list of server-stored MP3 tracks and moves MP3 files between client and
 * server in chunks, with at most one upload and one download active at a time. enqueueUploads
 * queues files, and tick starts one at a time. The IO thread copies, checks and hashes each file;
 * after that each chunk goes out only when the server's ACK has set the ready flag. For playback,
 * a missing file goes into the waiting map. tick then requests it, handle writes the chunks to a
 * .part file, and the IO thread checks the hash and moves the file into the cache before resume
 * starts playback. IO callbacks return through Minecraft.execute and compare the generation
 * counter, so cancelTransfer voids any that are still in flight.
 */
package be.telnoren.project_radio;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.network.PacketDistributor;

public final class ClientMusicLibrary {
    /**
     * A single daemon thread runs copies, hashes and moves one after another, away from the game
     * thread, and does not keep the JVM alive.
     */
    private static final ExecutorService IO = Executors.newSingleThreadExecutor(r -> { Thread th = new Thread(r, "ProjectRadio-client-files"); th.setDaemon(true); return th; });
    /**
     * Finished files are named by their SHA-256 id plus ".mp3"; files in progress use a random
     * UUID plus ".part", so cached() never matches a partial file.
     */
    private static final Path CACHE = FMLPaths.CONFIGDIR.get().resolve("project_radio/cache");
    /**
     * Keyed by track id, so a repeated ENTRY or upload replaces the earlier track of that id.
     */
    private static final Map<String, MusicStore.Track> tracks = new LinkedHashMap<>();
    private record Pending(String id, BlockPos pos, UUID owner, int channel) {}
    /**
     * Downloads wanted, keyed by key(pos, owner) for playback or "preload_" + pos + id for
     * preloads; insertion order decides which one tick requests next.
     */
    private static final Map<String, Pending> waiting = new LinkedHashMap<>();
    private record QueuedUpload(File file, BlockPos station) {}
    private static final java.util.ArrayDeque<QueuedUpload> uploadQueue = new java.util.ArrayDeque<>();
    /**
     * Counted from the moment the queue was last idle; batchDone and batchFailed count finished
     * outcomes within that batch.
     */
    private static int batchTotal;
    private static int batchDone;
    private static int batchFailed;
    private static float uploadProgress;
    /**
     * Incremented on each successful upload, so a caller can tell that lastUploaded has changed.
     */
    private static long uploadRevision;
    private static MusicStore.Track lastUploaded;
    private static String lastUploadedPath = "";
    private static String activeUploadPath = "";
    private static String activeUploadName = "";
    private static Upload upload;
    private static Download download;
    private static boolean preparing;
    /**
     * True from the DOWNLOAD request until the hash check ends or failDownload runs; it blocks
     * tick from starting another download.
     */
    private static boolean requested;
    /**
     * Bumped by cancelTransfer; IO callbacks compare it with the token they captured and drop
     * their results if it differs.
     */
    private static long generation;
    private static String message = "";
    private static float progress;
    /**
     * ready is set by an ACK and cleared when tick sends a chunk, so at most one chunk is ever
     * unacknowledged.
     */
    private static class Upload { UUID session; String id; String name; BlockPos station; int total; int offset; InputStream input; boolean ready; }
    private static class Download { UUID session; String id; int total; int offset; Path temporary; OutputStream output; }
    private ClientMusicLibrary() {}
    /**
     * Returns a new list sorted by name, ignoring case; the map itself keeps insertion order.
     */
    public static List<MusicStore.Track> tracks() { return tracks.values().stream().sorted(Comparator.comparing(MusicStore.Track::name, String.CASE_INSENSITIVE_ORDER)).toList(); }
    /**
     * For example, uploading the third of five files after one success and one failure shows
     * "[3/5] name · message". After the batch it shows "Imported 4/5 · failed: 1 · message". A
     * single-file batch shows the plain message.
     */
    public static String message() { if (uploading() && batchTotal > 1) return "[" + (batchDone + batchFailed + 1) + "/" + batchTotal + "] " + activeUploadName + " · " + message; if (!uploading() && batchTotal > 1) return UiLanguage.t("Imported ", "Importés ") + batchDone + "/" + batchTotal + (batchFailed > 0 ? UiLanguage.t(" · failed: ", " · échecs : ") + batchFailed : "") + " · " + message; return message; }
    /**
     * Finished files count as whole units and the file in progress counts as its fraction. For
     * example, 5 files with 2 finished and the current one at 0.5 give 2.5 / 5 = 0.5, capped at 1.
     */
    public static float batchProgress() { if (batchTotal == 0) return 0; return Math.min(1, (batchDone + batchFailed + (preparing || upload != null ? uploadProgress : 0F)) / batchTotal); }
    public static int batchTotal() { return batchTotal; }
    public static long uploadRevision() { return uploadRevision; }
    public static MusicStore.Track lastUploaded() { return lastUploaded; }
    public static String lastUploadedPath() { return lastUploadedPath; }
    public static float progress() { return uploading() ? uploadProgress : progress; }
    /**
     * Includes files that are queued but not yet started, so a batch counts as uploading between
     * two files.
     */
    public static boolean uploading() { return preparing || upload != null || !uploadQueue.isEmpty(); }
    public static void requestList() { send(MusicPacket.of(MusicPacket.LIST, MusicPacket.NONE, BlockPos.ZERO, "", "", 0, 0)); }
    /**
     * Packets are dropped when there is no player, that is, when not connected to a server.
     */
    private static void send(MusicPacket packet) { if (Minecraft.getInstance().player != null) PacketDistributor.sendToServer(packet); }
    /**
     * Gives one waiting slot per block position, or per owner for portable players, so a new
     * request for the same radio replaces the old one.
     */
    private static String key(BlockPos pos, UUID owner) { return owner == null ? "block_" + pos.asLong() : "portable_" + owner; }

    public static Path cached(String source) { String id = MusicStore.idFromSource(source); if (id.isEmpty()) return null; Path path = CACHE.resolve(id + ".mp3"); return Files.isRegularFile(path) ? path : null; }
    /**
     * Channel -99 marks a fetch-only entry, which resume removes without playing. The id is part
     * of the key, so preloads of different tracks at one block do not replace each other.
     */
    public static void preload(String source, BlockPos pos) { String id = MusicStore.idFromSource(source); if (id.isEmpty() || cached(source) != null) return; waiting.put("preload_" + pos.asLong() + id, new Pending(id, pos.immutable(), null, -99)); }
    /**
     * Sources without a server id stream directly. A cached file plays from its file URI.
     * Otherwise the radio is stopped and registered as waiting, and tick then starts the download.
     */
    public static void playSource(String source, BlockPos pos, UUID owner, int channel) { String id = MusicStore.idFromSource(source); if (id.isEmpty()) { RadioStreamer.play(source, pos, owner, channel); return; } Path file = CACHE.resolve(id + ".mp3"); if (Files.isRegularFile(file)) { waiting.remove(key(pos, owner)); RadioStreamer.play(file.toUri().toString(), pos, owner, channel); return; } waiting.put(key(pos, owner), new Pending(id, pos.immutable(), owner, channel)); RadioStreamer.stop(pos, owner, false); RadioStreamer.externalStatus(pos, owner, UiLanguage.t("Waiting for server MP3…", "Attente du MP3 serveur…")); }
    /**
     * Removes the keyed entry and any other entry at the same position with the same owner;
     * preloads have a null owner, so they go only when owner is null.
     */
    public static void cancelSource(BlockPos pos, UUID owner) { waiting.remove(key(pos, owner)); waiting.entrySet().removeIf(e -> e.getValue().pos.equals(pos) && Objects.equals(e.getValue().owner, owner)); }

    public static void upload(File file, BlockPos station) { enqueueUploads(List.of(file), station); }

    /**
     * Counters reset only when nothing is uploading, so files added mid-batch extend the current
     * batch. Non-files, names not ending in ".mp3" (any case), and paths already active, queued or
     * repeated in the list are skipped.
     */
    public static void enqueueUploads(List<File> files, BlockPos station) {
        if (!uploading()) { batchTotal = 0; batchDone = 0; batchFailed = 0; }
        HashSet<String> known = new HashSet<>();
        known.add(activeUploadPath);
        for (QueuedUpload queued : uploadQueue) known.add(queued.file.getAbsolutePath());
        for (File file : files) {
            // The 256 cap applies to the whole batch, finished files included, not just to what is
            // still queued.
            if (batchTotal >= 256) break;
            if (file.isFile() && file.getName().toLowerCase(java.util.Locale.ROOT).endsWith(".mp3") && known.add(file.getAbsolutePath())) {
                uploadQueue.addLast(new QueuedUpload(file, station.immutable()));
                batchTotal++;
            }
        }
        message = UiLanguage.t("MP3 files queued: ", "MP3 en attente : ") + uploadQueue.size();
    }

    /**
     * Does nothing while another upload is preparing or running. The upload works on a snapshot
     * copy, so the bytes that are hashed and validated are the bytes later sent, even if the
     * source file changes. The size is checked both before and after copying, and any exception
     * from Mp3Track.inspect fails the file.
     */
    private static void beginUpload(File file, BlockPos station) {
        if (preparing || upload != null) return;
        uploadProgress = 0.0F;
        activeUploadPath = file.getAbsolutePath();
        activeUploadName = file.getName();
        preparing = true; progress = 0; message = UiLanguage.t("Checking MP3…", "Vérification du MP3…");
        // Captured here and checked on return; a cancel in the meantime makes both callbacks below
        // do nothing.
        final long token = generation;
        IO.execute(() -> {
            Path snapshot = CACHE.resolve(UUID.randomUUID() + ".part");
            try {
                long original = Files.size(file.toPath());
                if (!file.isFile() || original <= 0 || original > MusicStore.MAX_BYTES) throw new IOException("MP3 limit: 64 MiB");
                Files.createDirectories(CACHE);
                Files.copy(file.toPath(), snapshot);
                long size = Files.size(snapshot);
                if (size <= 0 || size > MusicStore.MAX_BYTES) throw new IOException("MP3 limit: 64 MiB");
                Mp3Track.inspect(snapshot.toFile());
                // The hash becomes both the track id sent to the server and the cache file name.
                String id = MusicStore.sha256(snapshot);
                Path ready = CACHE.resolve(id + ".mp3");
                // If a file with the same hash is already cached, the snapshot is discarded and
                // the existing file is reused; after a move, the finally block finds nothing to
                // delete.
                if (Files.exists(ready)) Files.deleteIfExists(snapshot); else Files.move(snapshot, ready);
                Minecraft.getInstance().execute(() -> {
                    // Results are also dropped when the player has left, since send would discard
                    // the packet anyway.
                    if (token != generation || Minecraft.getInstance().player == null) return;
                    // The name is cut to 100 characters. The UPLOAD packet announces offset 0
                    // while ready stays false, so no chunk is sent until the server's first ACK.
                    try { Upload next = new Upload(); next.session = UUID.randomUUID(); next.id = id; next.name = file.getName().substring(0, Math.min(100, file.getName().length())); next.station = station; next.total = (int) size; next.input = Files.newInputStream(ready); upload = next; preparing = false; message = UiLanguage.t("Uploading to server…", "Envoi vers le serveur…"); send(MusicPacket.of(MusicPacket.UPLOAD, next.session, station, id, next.name, next.total, 0)); }
                    catch (Exception e) { preparing = false; batchFailed++; activeUploadPath = ""; message = e.getMessage(); }
                });
            } catch (Exception e) { Minecraft.getInstance().execute(() -> { if (token == generation) { preparing = false; batchFailed++; activeUploadPath = ""; message = String.valueOf(e.getMessage()); } }); }
            finally { try { Files.deleteIfExists(snapshot); } catch (IOException ignored) {} }
        });
    }

    /**
     * Runs three steps in order: start the next queued upload if idle, send at most one upload
     * chunk, then request at most one download.
     */
    public static void tick() {
        if (!preparing && upload == null && !uploadQueue.isEmpty()) { QueuedUpload next = uploadQueue.removeFirst(); beginUpload(next.file, next.station); }
        if (upload != null && upload.ready) {
            // Reads up to CHUNK_BYTES, or fewer when less remains of the announced total. An empty
            // read means the cached file is shorter than announced, and then every transfer is
            // cancelled.
            try { Upload u = upload; u.ready = false; byte[] bytes = u.input.readNBytes(Math.min(MusicStore.CHUNK_BYTES, u.total - u.offset)); if (bytes.length == 0) throw new IOException("Local MP3 changed during upload"); send(new MusicPacket(MusicPacket.UPLOAD_CHUNK, u.session, u.station, u.id, "", u.total, u.offset, bytes)); }
            catch (Exception e) { cancelTransfer(); message = e.getMessage(); }
        }
        // Takes the oldest waiting entry but leaves it in the map; resume or failDownload removes
        // it later.
        if (download == null && !requested && !waiting.isEmpty()) {
            Pending next = waiting.values().iterator().next();
            // Failing to create the cache directory drops every waiting request, not just this
            // one.
            try { Files.createDirectories(CACHE); Download d = new Download(); d.id = next.id; d.session = UUID.randomUUID(); d.temporary = CACHE.resolve(d.session + ".part"); download = d; requested = true; progress = 0; message = UiLanguage.t("Downloading server MP3…", "Téléchargement du MP3 serveur…"); send(MusicPacket.of(MusicPacket.DOWNLOAD, d.session, next.pos, d.id, "", 0, 0)); }
            catch (IOException e) { waiting.clear(); message = e.getMessage(); }
        }
    }

    /**
     * Packets whose session (and, for most actions, id) do not match the current transfer are
     * ignored. Any exception cancels all transfers and shows its message.
     */
    public static void handle(MusicPacket packet) {
        try { switch (packet.action()) {
            // Entries with an invalid id or a size outside 1..MAX_BYTES are ignored rather than
            // failing the list.
            case MusicPacket.ENTRY -> { if (MusicStore.validId(packet.id()) && packet.total() > 0 && packet.total() <= MusicStore.MAX_BYTES) tracks.put(packet.id(), new MusicStore.Track(packet.id(), packet.name(), packet.total())); }
            case MusicPacket.ACK -> {
                if (upload == null || !upload.session.equals(packet.session()) || !upload.id.equals(packet.id())) return;
                // The offset may repeat but may not move backward or past total.
                if (packet.offset() < upload.offset || packet.offset() > upload.total) throw new IOException("Invalid upload acknowledgement");
                // At offset == total nothing more is sent; the upload waits for UPLOAD_DONE.
                upload.offset = packet.offset(); uploadProgress = progress = (float) upload.offset / upload.total; upload.ready = upload.offset < upload.total;
                // For example, offset 30 of total 120 gives progress 0.25, shown as "Uploading:
                // 25%".
                message = upload.offset == upload.total ? UiLanguage.t("Validating on server…", "Validation sur le serveur…") : UiLanguage.t("Uploading: ", "Envoi : ") + (int) (progress * 100) + "%";
            }
            // Only the session is checked here; the stored track takes its id, name and size from
            // the server's packet.
            case MusicPacket.UPLOAD_DONE -> { if (upload == null || !upload.session.equals(packet.session())) return; lastUploaded = new MusicStore.Track(packet.id(), packet.name(), packet.total()); tracks.put(packet.id(), lastUploaded); lastUploadedPath = activeUploadPath; uploadRevision++; batchDone++; uploadProgress = 1.0F; activeUploadPath = ""; upload.input.close(); upload = null; preparing = false; progress = 1; message = UiLanguage.t("Saved on server. Select the Server tab to play.", "Enregistré sur le serveur. Onglet Serveur pour lire."); }
            // CREATE_NEW makes the open fail if the .part file already exists. The ACK at offset 0
            // asks the server for the first chunk.
            case MusicPacket.DOWNLOAD_START -> { if (download == null || !download.session.equals(packet.session()) || !download.id.equals(packet.id())) return; if (packet.total() <= 0 || packet.total() > MusicStore.MAX_BYTES) throw new IOException("Invalid MP3 size"); download.total = packet.total(); download.output = Files.newOutputStream(download.temporary, StandardOpenOption.CREATE_NEW); send(MusicPacket.of(MusicPacket.ACK, download.session, BlockPos.ZERO, download.id, "", download.total, 0)); }
            case MusicPacket.DOWNLOAD_CHUNK -> {
                // Chunks must arrive in order at exactly the current offset, be non-empty, and not
                // run past the announced total.
                Download d = download; if (d == null || !d.session.equals(packet.session()) || !d.id.equals(packet.id())) return; if (d.output == null || packet.offset() != d.offset || packet.data().length == 0 || d.offset + packet.data().length > d.total) throw new IOException("Invalid downloaded music chunk");
                d.output.write(packet.data()); d.offset += packet.data().length; progress = (float) d.offset / d.total; message = UiLanguage.t("Downloading: ", "Téléchargement : ") + (int) (progress * 100) + "%";
                // Mirrors the percentage to every radio waiting for this id, playback entries and
                // preloads alike.
                for (Pending pending : waiting.values()) if (pending.id.equals(d.id)) RadioStreamer.externalStatus(pending.pos, pending.owner, message);
                // Acknowledging the new offset is what asks the server for the next chunk.
                send(MusicPacket.of(MusicPacket.ACK, d.session, BlockPos.ZERO, d.id, "", d.total, d.offset));
            }
            case MusicPacket.DOWNLOAD_DONE -> {
                // The stream is closed before hashing. download and requested stay set until the
                // check ends, so tick starts no other download meanwhile.
                Download d = download; if (d == null || !d.session.equals(packet.session()) || !d.id.equals(packet.id())) return; if (d.offset != d.total) throw new IOException("Incomplete downloaded MP3"); d.output.close(); d.output = null; message = UiLanguage.t("Checking download…", "Vérification du téléchargement…"); final long token = generation;
                // The file is accepted only if its hash equals the requested id. If the file is
                // already cached, the temporary copy is deleted instead of moved.
                IO.execute(() -> { try { if (!MusicStore.sha256(d.temporary).equals(d.id)) throw new IOException("Downloaded MP3 checksum mismatch"); Path destination = CACHE.resolve(d.id + ".mp3"); if (Files.exists(destination)) Files.deleteIfExists(d.temporary); else Files.move(d.temporary, destination); Minecraft.getInstance().execute(() -> { if (token == generation) { download = null; requested = false; progress = 1; message = UiLanguage.t("Server MP3 ready", "MP3 serveur prêt"); resume(d.id); } }); }
                catch (Exception e) { Minecraft.getInstance().execute(() -> { if (token == generation) { failDownload(); message = String.valueOf(e.getMessage()); } }); } });
            }
            // Ends whichever transfer matches the session, possibly both; the server's error text
            // arrives in the name field.
            case MusicPacket.ERROR -> { if (upload != null && upload.session.equals(packet.session())) { upload.input.close(); upload = null; preparing = false; batchFailed++; activeUploadPath = ""; } if (download != null && download.session.equals(packet.session())) failDownload(); message = packet.name(); }
            default -> { }
        } } catch (Exception e) { cancelTransfer(); message = String.valueOf(e.getMessage()); }
    }

    /**
     * Iterates over a copy because entries are removed while looping; with no level loaded,
     * nothing is removed.
     */
    private static void resume(String id) {
        Minecraft mc = Minecraft.getInstance(); if (mc.level == null) return;
        for (var entry : new ArrayList<>(waiting.entrySet())) {
            Pending p = entry.getValue();
            if (!p.id.equals(id)) continue;
            waiting.remove(entry.getKey());
            if (p.channel == -99) continue;
            // A block radio is started only if its block entity is still a RadioBlockEntity that
            // is playing "server:" + id; otherwise the entry is just dropped. Portable entries
            // always play.
            if (p.owner == null && (!(mc.level.getBlockEntity(p.pos) instanceof RadioBlockEntity radio) || !radio.isPlaying() || !radio.getRadioUrl().equals("server:" + id))) continue;
            RadioStreamer.play(CACHE.resolve(id + ".mp3").toUri().toString(), p.pos, p.owner, p.channel);
        }
    }

    /**
     * Closes and deletes the partial file, shows a retry status on every radio waiting for that
     * id, and drops those entries. requested is cleared even when no download exists.
     */
    private static void failDownload() { if (download != null) { String id = download.id; try { if (download.output != null) download.output.close(); Files.deleteIfExists(download.temporary); } catch (IOException ignored) {} for (Pending pending : waiting.values()) if (pending.id.equals(id)) RadioStreamer.externalStatus(pending.pos, pending.owner, UiLanguage.t("MP3 download failed; retry Play", "Échec du téléchargement ; relance la lecture")); waiting.entrySet().removeIf(entry -> entry.getValue().id.equals(id)); download = null; } requested = false; }

    /**
     * Bumping generation makes in-flight IO callbacks discard their results. CANCEL tells the
     * server to drop the session.
     */
    public static void cancelTransfer() {
        // Queued uploads are discarded and batchTotal is zeroed, so message() falls back to the
        // plain message; batchDone and batchFailed stay until the next batch begins.
        generation++; preparing = false; uploadQueue.clear(); activeUploadPath = ""; batchTotal = 0;
        if (upload != null) { send(MusicPacket.of(MusicPacket.CANCEL, upload.session, upload.station, upload.id, "", 0, 0)); try { upload.input.close(); } catch (IOException ignored) {} upload = null; }
        // failDownload runs even without a download so that requested is always cleared.
        if (download != null) send(MusicPacket.of(MusicPacket.CANCEL, download.session, BlockPos.ZERO, download.id, "", 0, 0)); failDownload(); message = UiLanguage.t("Transfer cancelled", "Transfert annulé");
    }

    /**
     * Besides cancelling transfers, forgets every waiting request, known track, counter and
     * last-upload record.
     */
    public static void reset() { cancelTransfer(); waiting.clear(); tracks.clear(); message = ""; progress = 0; batchTotal = 0; batchDone = 0; batchFailed = 0; lastUploaded = null; lastUploadedPath = ""; uploadRevision = 0; }
}
