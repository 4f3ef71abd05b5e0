/*
 * Finds MP3 files under a directory: scanReport walks the tree up to 64 levels deep without
 * following links, collects regular files ending in .mp3 in any case, sorts them
 * case-insensitively by full path and keeps the first 256, while scan returns only that list. A
 * directory that does not exist yields an empty, unlimited result.
 */
package be.telnoren.project_radio;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileVisitOption;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;

/** Filesystem discovery for Walkman MP3 files. */
public final class Mp3Files {
    /**
     * limited is true when more than 256 matches were found and the list was cut.
     */
    public record ScanResult(List<File> files, boolean limited) {}
    private Mp3Files() {}

    /** @throws IOException when the directory exists but cannot be enumerated. */
    public static List<File> scan(Path directory) throws IOException {
        return scanReport(directory).files();
    }

    /** Enumerates recursively without following symlinks, keeping at most 256 files. */
    public static ScanResult scanReport(Path directory) throws IOException {
        if (!Files.isDirectory(directory)) return new ScanResult(List.of(), false);
        List<Path> files = new ArrayList<>();
        Files.walkFileTree(directory, EnumSet.noneOf(FileVisitOption.class), 64, new SimpleFileVisitor<>() {
            @Override
            public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) {
                if (attrs.isRegularFile() && !attrs.isSymbolicLink()
                    && file.getFileName().toString().toLowerCase(Locale.ROOT).endsWith(".mp3")) files.add(file);
                // Stop once the limit is known to be exceeded.
                return files.size() > 256 ? FileVisitResult.TERMINATE : FileVisitResult.CONTINUE;
            }
            @Override
            public FileVisitResult visitFileFailed(Path file, IOException exc) {
                return FileVisitResult.CONTINUE; // unreadable entries are skipped
            }
        });
        files.sort(Comparator.comparing(p -> p.toString().toLowerCase(Locale.ROOT)));
        // The walk stops after collecting 257, which lets limited tell exactly 256 apart from
        // more; which files were gathered before stopping depends on walk order, and sorting
        // applies only to those.
        return new ScanResult(files.stream().limit(256L).map(Path::toFile).toList(),
            files.size() > 256);
    }
}
