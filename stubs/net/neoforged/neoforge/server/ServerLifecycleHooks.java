// Stand-in for NeoForge 21.1's ServerLifecycleHooks (host not available here): remembers the running server
// (PacketDistributor.sendToAllPlayers needs it) and posts ServerStoppedEvent. The server calls these as the
// real MinecraftServer does.
package net.neoforged.neoforge.server;

import org.jetbrains.annotations.Nullable;

import net.minecraft.server.MinecraftServer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.network.StandInNetwork;

public class ServerLifecycleHooks {
    private static volatile MinecraftServer currentServer;

    @Nullable
    public static MinecraftServer getCurrentServer() {
        return currentServer;
    }

    public static void handleServerAboutToStart(final MinecraftServer server) {
        currentServer = server;
    }

    public static void handleServerStopped(final MinecraftServer server) {
        NeoForge.EVENT_BUS.post(new ServerStoppedEvent(server));
        StandInNetwork.serverStopped();
        currentServer = null;
    }
}
