/*
 * Keeps favorite radios as "name|url" lines in a text file in the config directory, loaded by the
 * static initializer. Every change rewrites the whole file. The default stream is put back at the
 * top and saved whenever no entry ends with its URL.
 */
package be.telnoren.project_radio;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.neoforged.fml.loading.FMLPaths;

public class Config {

    public static List<String> favoritesList = new ArrayList<>();

    private static final Path SAVE_PATH = FMLPaths.CONFIGDIR.get().resolve("radio_favorites.txt");

    /**
     * Kept only in memory here and not written to the favorites file.
     */
    public static float radioVolume = 0.5f;
    static {
        loadFavorites();
    }

    public static void loadFavorites() {
        favoritesList.clear();
        if (Files.exists(SAVE_PATH)) {
            try {
                // Lines without '|' are dropped on load. Bytes that are not UTF-8 read as U+FFFD, so such a
                // file still loads and is not overwritten with the default alone.
                favoritesList = new ArrayList<>(new String(Files.readAllBytes(SAVE_PATH), StandardCharsets.UTF_8).lines().filter(line -> line.contains("|")).toList());
            } catch (IOException e) { e.printStackTrace(); }
        }
        // The match is on the URL suffix alone, so a renamed default entry still counts as
        // present.
        if (favoritesList.stream().noneMatch(line -> line.endsWith("|" + RadioDefaults.STREAM))) {
            favoritesList.add(0, RadioDefaults.NAME + "|" + RadioDefaults.STREAM);
            saveFavorites();
        }
    }

    public static void saveFavorites() {
        try {
            Files.createDirectories(SAVE_PATH.getParent());
            // Writes UTF-8 text and replaces the previous contents.
            Files.write(SAVE_PATH, favoritesList);
        } catch (IOException e) { e.printStackTrace(); }
    }

    public static void addFavorite(String name, String url) {
        // Only remote URLs or server track sources are accepted, with at most 100 entries;
        // anything else is ignored silently.
        if ((!StreamResolver.isRemoteUrl(url) && MusicStore.idFromSource(url).isEmpty()) || favoritesList.size() >= 100) return;
        // Replacing '|' and line breaks keeps the entry on one line and the name free of the
        // separator.
        favoritesList.add(name.replace("|", " ").replace("\n", " ").replace("\r", " ") + "|" + url.trim());
        saveFavorites();
    }

    /**
     * An index outside the list is ignored and nothing is saved.
     */
    public static void removeFavorite(int index) {
        if (index >= 0 && index < favoritesList.size()) {
            favoritesList.remove(index);
            saveFavorites();
        }
    }
}
