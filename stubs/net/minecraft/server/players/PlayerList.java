// Stand-in for Minecraft 1.21.1's PlayerList (host not available here): the players on the server, their joins,
// leaves and operator levels.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public abstract class PlayerList {
    private static final Logger LOGGER = LoggerFactory.getLogger(PlayerList.class);

    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Map<UUID, ServerPlayer> playersByUUID = new HashMap<>();
    private final Map<UUID, Integer> ops = new HashMap<>();

    /** Stand-in constructor (the host's also takes the registries, the player data storage and the player cap). */
    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    public MinecraftServer getServer() { return server; }

    /**
     * Stand-in for placeNewPlayer(Connection, ServerPlayer, CommonListenerCookie): gives the player its connection,
     * adds it to the list and its level, then posts PlayerEvent.PlayerLoggedInEvent.
     */
    public void placeNewPlayer(ServerPlayer player) {
        new ServerGamePacketListenerImpl(server, player);
        players.add(player);
        playersByUUID.put(player.getUUID(), player);
        player.serverLevel().addNewPlayer(player);
        LOGGER.info("{} joined the game", player.getGameProfile().getName());
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    /** A player leaves: PlayerEvent.PlayerLoggedOutEvent first, then removal from its level and the list. */
    public void remove(ServerPlayer player) {
        if (!players.contains(player)) return;
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        player.serverLevel().removePlayerImmediately(player, Entity.RemovalReason.UNLOADED_WITH_PLAYER);
        players.remove(player);
        playersByUUID.remove(player.getUUID(), player);
        LOGGER.info("{} left the game", player.getGameProfile().getName());
    }

    public void removeAll() {
        for (ServerPlayer player : List.copyOf(players)) player.connection.disconnect(Component.literal("Server closed"));
    }

    public void tick() {
    }

    public List<ServerPlayer> getPlayers() { return players; }

    @Nullable
    public ServerPlayer getPlayer(UUID id) { return playersByUUID.get(id); }

    @Nullable
    public ServerPlayer getPlayerByName(String name) {
        for (ServerPlayer player : players) if (player.getGameProfile().getName().equalsIgnoreCase(name)) return player;
        return null;
    }

    public int getPlayerCount() { return players.size(); }

    public String[] getPlayerNamesArray() {
        return players.stream().map(p -> p.getGameProfile().getName()).toArray(String[]::new);
    }

    public void op(GameProfile profile) {
        ops.put(profile.getId(), server.getOperatorUserPermissionLevel());
    }

    public void deop(GameProfile profile) {
        ops.remove(profile.getId());
    }

    public boolean isOp(GameProfile profile) {
        return ops.containsKey(profile.getId());
    }

    /** Stand-in: the permission level of an operator entry (the host reads it from its ServerOpList), or null. */
    @Nullable
    public Integer getOpLevel(GameProfile profile) { return ops.get(profile.getId()); }
}
