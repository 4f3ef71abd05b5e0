// Stand-in for Minecraft 1.21.1's ClientPacketListener (host not available here): the client's end of the in-memory connection to
// the integrated server. It handles the block entity data packet as the host does; the tab list follows the server's player list.
package net.minecraft.client.multiplayer;

import java.util.Collection;
import java.util.List;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.BlockEntity;

public class ClientPacketListener implements ClientGamePacketListener {
    private final MinecraftServer server;
    private final GameProfile localGameProfile;
    private ClientLevel level;

    // Stand-in constructor: the host's takes the network Connection and the login cookie.
    public ClientPacketListener(MinecraftServer server, GameProfile localGameProfile) {
        this.server = server;
        this.localGameProfile = localGameProfile;
    }

    public GameProfile getLocalGameProfile() { return localGameProfile; }
    public RegistryAccess.Frozen registryAccess() { return server.registryAccess(); }

    /** Stand-in only: the level joined, the server at the other end, and the server level the player is in. */
    void setLevel(ClientLevel level) { this.level = level; }
    public MinecraftServer server() { return server; }

    public ServerLevel serverLevel() {
        ServerPlayer player = server.getPlayerList().getPlayer(localGameProfile.getId());
        return player != null ? player.serverLevel() : server.overworld();
    }

    public Collection<PlayerInfo> getOnlinePlayers() {
        return server.getPlayerList().getPlayers().stream().map(player -> {
            PlayerInfo info = new PlayerInfo(player.getGameProfile(), false);
            info.setGameMode(player.gameMode.getGameModeForPlayer());
            return info;
        }).toList();
    }

    public PlayerInfo getPlayerInfo(java.util.UUID uniqueId) {
        List<PlayerInfo> found = getOnlinePlayers().stream().filter(info -> info.getProfile().getId().equals(uniqueId)).toList();
        return found.isEmpty() ? null : found.getFirst();
    }

    @Override public void handleBlockEntityData(ClientboundBlockEntityDataPacket packet) {
        BlockEntity blockEntity = level == null ? null : level.getBlockEntity(packet.getPos());
        CompoundTag tag = packet.getTag();
        // NeoForge's default onDataPacket: load a non-empty tag.
        if (blockEntity != null && blockEntity.getType() == packet.getType() && !tag.isEmpty()) blockEntity.loadWithComponents(tag, registryAccess());
    }
}
