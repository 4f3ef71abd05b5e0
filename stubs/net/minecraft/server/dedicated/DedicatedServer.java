// Stand-in for Minecraft 1.21.1's DedicatedServer (host not available here): a server with no client of its own.
package net.minecraft.server.dedicated;

import java.nio.file.Path;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.players.PlayerList;

public class DedicatedServer extends MinecraftServer {
    /** Stand-in constructor (the host's takes the level storage, the server settings and services). */
    public DedicatedServer(String levelName, Path worldDir) {
        super(levelName, worldDir);
    }

    @Override
    protected boolean initServer() {
        setPlayerList(new DedicatedPlayerList(this));
        loadLevel();
        return true;
    }

    @Override
    public boolean isDedicatedServer() { return true; }

    /** The host's DedicatedPlayerList (ops and whitelist files are not kept here). */
    public static class DedicatedPlayerList extends PlayerList {
        public DedicatedPlayerList(DedicatedServer server) {
            super(server);
        }
    }
}
