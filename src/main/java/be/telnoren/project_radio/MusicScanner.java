/*
 * Keeps the latest MP3 scan of the game directory's my_music folder: getMp3Files creates the
 * folder, scans it and stores an immutable copy with a bumped revision, and screens poll revision
 * to notice new results. On IOException it returns an empty list without touching the cache.
 */
package be.telnoren.project_radio;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;

public class MusicScanner {
    // Result of the last scan; revision changes whenever it is replaced.
    private static volatile List<File> cached = List.of();
    private static volatile long revision;

    public static List<File> cached() { return cached; }
    public static long revision() { return revision; }
    static void remember(List<File> files) { cached = List.copyOf(files); revision++; }

    public static Path folder() {
        return Minecraft.getInstance().gameDirectory.toPath().resolve("config/project_radio/my_music");
    }

    public static List<File> getMp3Files() {
        try {
            Files.createDirectories(folder());
            List<File> result = Mp3Files.scan(folder());
            remember(result);
            return result;
        } catch (IOException e) { return List.of(); }
    }
}
