// Stand-in for Minecraft 1.21.1's IntegratedPlayerList (host not available here).
package net.minecraft.client.server;

import net.minecraft.server.players.PlayerList;

public class IntegratedPlayerList extends PlayerList {
    public IntegratedPlayerList(IntegratedServer server) { super(server); }
}
