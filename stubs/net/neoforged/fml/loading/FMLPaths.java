// Stand-in for FML's FMLPaths (NeoForge 21.1; host not available here): the game folder is the run folder
// named by the system property standin.gameDir (default ./run); the config folder is its config/.
package net.neoforged.fml.loading;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public enum FMLPaths {
    GAMEDIR(),
    CONFIGDIR("config");

    private final String relative;

    FMLPaths(String... parts) {
        this.relative = String.join("/", parts);
    }

    public Path get() {
        Path game = Paths.get(System.getProperty("standin.gameDir", "run")).toAbsolutePath().normalize();
        Path path = relative.isEmpty() ? game : game.resolve(relative);
        try {
            Files.createDirectories(path);
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot create " + path, e);
        }
        return path;
    }
}
