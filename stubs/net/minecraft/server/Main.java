// Stand-in for Minecraft 1.21.1's dedicated-server Main (host not available here): loads the mod for a dedicated
// server and runs a DedicatedServer on this thread until "stop" is typed on standard input (or the server halts).
// Options: --world <name> (default: level-name from server.properties, else "world"), --universe <dir> (default: the
// game folder, FMLPaths.GAMEDIR, i.e. -Dstandin.gameDir or ./run).
// Console commands: stop, list, op <name>, deop <name>.
package net.minecraft.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import net.minecraft.server.dedicated.DedicatedServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.fml.loading.StandInLoader;

public class Main {
    private static final Logger LOGGER = LoggerFactory.getLogger(Main.class);

    public static void main(String[] args) {
        String world = null;
        Path universe = null;
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--world") && i + 1 < args.length) world = args[++i];
            else if (args[i].equals("--universe") && i + 1 < args.length) universe = Paths.get(args[++i]);
        }
        if (universe == null) universe = FMLPaths.GAMEDIR.get();
        if (world == null) world = levelNameFromProperties(universe.resolve("server.properties"));
        // No eula.txt is checked before starting, unlike Minecraft's dedicated server, which exits
        // until the EULA is accepted.
        StandInLoader.load(Dist.DEDICATED_SERVER);
        DedicatedServer server = new DedicatedServer(world, universe.resolve(world));
        Thread console = new Thread(() -> readConsole(server), "Server console handler");
        console.setDaemon(true);
        console.start();
        LOGGER.info("Starting minecraft server (stand-in) with world \"{}\"", world);
        server.runServer();
        LOGGER.info("Server stopped");
    }

    private static String levelNameFromProperties(Path file) {
        Properties properties = new Properties();
        if (Files.isRegularFile(file)) {
            try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                properties.load(reader);
            } catch (IOException e) {
                LOGGER.warn("Failed to read {}", file, e);
            }
        }
        return properties.getProperty("level-name", "world");
    }

    /** Reads console commands and hands each to the server thread. */
    private static void readConsole(MinecraftServer server) {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
            String line;
            while (!server.isStopped() && (line = reader.readLine()) != null) {
                String command = line.trim();
                if (!command.isEmpty()) server.execute(() -> handleConsoleInput(server, command));
            }
        } catch (IOException e) {
            LOGGER.error("Exception handling console input", e);
        }
    }

    private static void handleConsoleInput(MinecraftServer server, String command) {
        String[] words = command.split("\\s+");
        // Only these four console commands exist here; Minecraft instead sends each console line
        // to its full command dispatcher.
        switch (words[0]) {
            case "stop" -> {
                LOGGER.info("Stopping the server");
                server.halt(false);
            }
            case "list" -> LOGGER.info("There are {} players online: {}", server.getPlayerList().getPlayerCount(),
                    String.join(", ", server.getPlayerList().getPlayerNamesArray()));
            case "op", "deop" -> {
                // A name only resolves to a player who is online, whereas Minecraft's op and deop
                // commands also accept offline players known to its profile cache.
                ServerPlayer player = words.length > 1 ? server.getPlayerList().getPlayerByName(words[1]) : null;
                if (player == null) {
                    LOGGER.info("Unknown player");
                } else if (words[0].equals("op")) {
                    server.getPlayerList().op(player.getGameProfile());
                    LOGGER.info("Made {} a server operator", words[1]);
                } else {
                    server.getPlayerList().deop(player.getGameProfile());
                    LOGGER.info("Made {} no longer a server operator", words[1]);
                }
            }
            default -> LOGGER.info("Unknown command: {}", command);
        }
    }
}
