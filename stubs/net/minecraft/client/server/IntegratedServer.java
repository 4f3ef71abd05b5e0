// Stand-in for Minecraft 1.21.1's IntegratedServer (host not available here): the singleplayer server the client
// runs in its own JVM (here on the client's thread, ticked by the client main before each client tick).
package net.minecraft.client.server;

import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;

public class IntegratedServer extends MinecraftServer {
    private final Minecraft minecraft;

    /** Stand-in constructor: the host's takes the level storage, packs and world stem. */
    public IntegratedServer(Minecraft minecraft, String levelName, Path worldDir) {
        super(levelName, worldDir);
        this.minecraft = minecraft;
    }

    @Override protected boolean initServer() {
        setPlayerList(new IntegratedPlayerList(this));
        loadLevel();
        return true;
    }

    @Override public boolean isDedicatedServer() { return false; }

    public Minecraft getMinecraft() { return minecraft; }
}
