// Stand-in for Minecraft 1.21.1's ClientPacketListener (host not available here): the client's end of the
// in-memory connection to the integrated server. Packets the stand-in sends (block entity data) are handled here
// as the host handles them; the tab list follows the server's player list.
package net.minecraft.client.multiplayer;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.BlockEntity;

public class ClientPacketListener implements ClientGamePacketListener {
    private final Minecraft minecraft;
    private final MinecraftServer server;
    private final GameProfile localGameProfile;
    private final Map<UUID, PlayerInfo> playerInfoMap = new LinkedHashMap<>();
    private ClientLevel level;

    /** Stand-in constructor: the host's takes the network Connection and the login cookie. */
    public ClientPacketListener(Minecraft minecraft, MinecraftServer server, GameProfile localGameProfile) {
        this.minecraft = minecraft;
        this.server = server;
        this.localGameProfile = localGameProfile;
    }

    public GameProfile getLocalGameProfile() { return localGameProfile; }

    public ClientLevel getLevel() { return level; }

    /** Stand-in only: sets the level joined (the host does it on the login packet). */
    public void setLevel(ClientLevel level) { this.level = level; }

    public RegistryAccess.Frozen registryAccess() { return server.registryAccess(); }

    /** Stand-in only: the server level the connected player is in, whose blocks the client mirrors. */
    public ServerLevel serverLevel() {
        ServerPlayer player = server.getPlayerList().getPlayer(localGameProfile.getId());
        return player != null ? player.serverLevel() : server.overworld();
    }

    /** Stand-in only: the server at the other end of the in-memory connection. */
    public MinecraftServer server() { return server; }

    public Collection<PlayerInfo> getOnlinePlayers() {
        refreshPlayerInfo();
        return List.copyOf(playerInfoMap.values());
    }

    public Collection<UUID> getOnlinePlayerIds() {
        refreshPlayerInfo();
        return List.copyOf(playerInfoMap.keySet());
    }

    public PlayerInfo getPlayerInfo(UUID uniqueId) {
        refreshPlayerInfo();
        return playerInfoMap.get(uniqueId);
    }

    /** Follows the server's player list, as the player info update packets do. */
    private void refreshPlayerInfo() {
        List<ServerPlayer> players = server.getPlayerList().getPlayers();
        playerInfoMap.keySet().removeIf(id -> players.stream().noneMatch(p -> p.getUUID().equals(id)));
        for (ServerPlayer player : players) {
            PlayerInfo info = playerInfoMap.computeIfAbsent(player.getUUID(), id -> new PlayerInfo(player.getGameProfile(), false));
            info.setGameMode(player.gameMode.getGameModeForPlayer());
        }
    }

    @Override public void handleBlockEntityData(ClientboundBlockEntityDataPacket packet) {
        if (level == null) return;
        BlockPos pos = packet.getPos();
        BlockEntity blockEntity = level.getBlockEntity(pos);
        if (blockEntity != null && blockEntity.getType() == packet.getType()) {
            // NeoForge's default onDataPacket: load a non-empty tag.
            CompoundTag tag = packet.getTag();
            if (!tag.isEmpty()) blockEntity.loadWithComponents(tag, registryAccess());
        }
    }

    public Minecraft getMinecraft() { return minecraft; }
}
