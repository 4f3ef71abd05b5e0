/*
 * Runs MP3 folder scans and the folder picker off the client thread and applies their results back
 * on it through Minecraft.execute, updating the status message in StageClient. The static flags
 * stop a second scan or a second picker from starting while one is running. The generation
 * counter, bumped by reset, makes callbacks from work started before a reset return without
 * touching any state. A successful scan records its files when the folder is the default one and,
 * if asked, passes them to ClientMusicLibrary for upload.
 */
package be.telnoren.project_radio;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;

import org.lwjgl.util.tinyfd.TinyFileDialogs;

/** Client-side MP3 folder scanning; uploads are queued through {@link ClientMusicLibrary}. */
public final class MusicUploads {
    private static boolean choosing;
    private static boolean scanning;
    private static boolean limited;
    private static long generation;

    public static void reset() { ++generation; choosing = false; scanning = false; limited = false; }
    private MusicUploads() {}
    public static boolean scanning() { return scanning; }
    public static String limitNotice() {
        return limited ? UiLanguage.t(" · first 256 files (library limit)", " · 256 premiers fichiers (limite bibliothèque)") : "";
    }

    public static void importDefault(BlockPos station) { scanDefault(station, true); }

    /** Scans the default MP3 folder, optionally queuing the files found for upload. */
    public static void scanDefault(BlockPos station, boolean upload) {
        scan(MusicScanner.folder(), station, upload);
    }

    private static void scan(Path folder, BlockPos station, boolean upload) {
        if (scanning) return;
        scanning = true;
        long token = generation;
        Minecraft mc = Minecraft.getInstance();
        StageClient.message = UiLanguage.t("Scanning MP3 folder and subfolders…", "Scan du dossier MP3 et de ses sous-dossiers…");
        CompletableFuture.supplyAsync(() -> {
            try { Files.createDirectories(folder); return Mp3Files.scanReport(folder); }
            catch (Exception e) { throw new CompletionException(e); }
        }).whenComplete((report, error) -> mc.execute(() -> {
            // After a reset, a stale result neither clears the newer scanning flag nor posts a
            // message.
            if (token != generation) return;
            scanning = false;
            if (error != null) {
                // The task throws CompletionException itself, so getCause returns the underlying
                // exception and its message.
                StageClient.message = UiLanguage.t("Folder scan failed: ", "Échec du scan : ") + error.getCause().getMessage();
                return;
            }
            List<File> files = report.files();
            limited = report.limited();
            if (folder.equals(MusicScanner.folder())) MusicScanner.remember(files);
            StageClient.message = files.size() + UiLanguage.t(" MP3 files found (including subfolders)", " MP3 trouvés (sous-dossiers inclus)") + limitNotice();
            if (upload && !files.isEmpty()) ClientMusicLibrary.enqueueUploads(files, station);
        }));
    }

    public static void chooseFolder(BlockPos station) {
        if (choosing) return;
        choosing = true;
        long token = generation;
        Minecraft mc = Minecraft.getInstance();
        CompletableFuture.supplyAsync(() -> TinyFileDialogs.tinyfd_selectFolderDialog(UiLanguage.t("Select another MP3 folder", "Choisir un autre dossier MP3"), MusicScanner.folder().toAbsolutePath().toString()))
            .whenComplete((folder, error) -> mc.execute(() -> {
                if (token != generation) return;
                choosing = false;
                if (error != null) { StageClient.message = error.getMessage(); return; }
                // tinyfd returns null when the dialog is cancelled, so nothing is scanned; a
                // chosen folder is always scanned with upload on.
                if (folder != null) scan(Path.of(folder), station, true);
            }));
    }
}
