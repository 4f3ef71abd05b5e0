// Stand-in for Minecraft 1.21.1's IntegratedServer (host not available here): the singleplayer server, here on the client thread.
package net.minecraft.client.server;

import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;

public class IntegratedServer extends MinecraftServer {
    // Stand-in constructor: the host's takes the level storage, packs and world stem.
    public IntegratedServer(Minecraft minecraft, String levelName, Path worldDir) { super(levelName, worldDir); }

    @Override protected boolean initServer() {
        setPlayerList(new IntegratedPlayerList(this));
        loadLevel();
        return true;
    }

    @Override public boolean isDedicatedServer() { return false; }
}
