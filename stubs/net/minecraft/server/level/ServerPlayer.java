// Stand-in for Minecraft 1.21.1's ServerPlayer (host not available here): only what the mod and the stand-in call.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.level.GameType;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public class ServerPlayer extends net.minecraft.world.entity.player.Player {
    public ServerGamePacketListenerImpl connection;
    public final MinecraftServer server;
    public final ServerPlayerGameMode gameMode;
    private ClientInformation clientInformation;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile gameProfile, ClientInformation clientInformation) {
        super(level, level.getSharedSpawnPos(), level.getSharedSpawnAngle(), gameProfile);
        this.server = server;
        this.clientInformation = clientInformation;
        this.gameMode = new ServerPlayerGameMode(this);
    }

    public ServerLevel serverLevel() { return (ServerLevel) level(); }

    public void setServerLevel(ServerLevel level) {
        setLevel(level);
        gameMode.setLevel(level);
    }

    public ClientInformation clientInformation() { return clientInformation; }

    public void updateOptions(ClientInformation clientInformation) { this.clientInformation = clientInformation; }

    /** The player's full tick (Player.tick, with the PlayerTickEvents), driven by its connection once per server tick. */
    public void doTick() {
        super.tick();
    }

    /**
     * NeoForge's ServerPlayer first passes the change through a PlayerChangeGameModeEvent, which
     * listeners can cancel or redirect. This stub posts no such event and applies the new mode
     * directly.
     */
    public boolean setGameMode(GameType gameMode) {
        if (!this.gameMode.changeGameModeForPlayer(gameMode)) return false;
        onUpdateAbilities();
        return true;
    }

    @Override
    public boolean isSpectator() { return gameMode.getGameModeForPlayer() == GameType.SPECTATOR; }

    @Override
    public boolean isCreative() { return gameMode.getGameModeForPlayer() == GameType.CREATIVE; }

    @Override
    protected int getPermissionLevel() { return server.getProfilePermissions(getGameProfile()); }

    @Override
    public void displayClientMessage(Component message, boolean actionBar) {
        sendSystemMessage(message, actionBar);
    }

    public void sendSystemMessage(Component message) { sendSystemMessage(message, false); }

    /**
     * The host drops a message when the player's chat visibility option hides it. This stub keeps
     * no chat options and forwards each message. A message sent while connection is null is lost.
     */
    public void sendSystemMessage(Component message, boolean overlay) {
        if (connection != null) connection.sendSystemMessage(message, overlay);
    }

    public void teleportTo(ServerLevel level, double x, double y, double z, float yRot, float xRot) {
        ServerLevel from = serverLevel();
        if (level != from) {
            from.removePlayerImmediately(this, RemovalReason.CHANGED_DIMENSION);
            unsetRemoved();
            setServerLevel(level);
            level.addNewPlayer(this);
        }
        if (connection != null) connection.teleport(x, y, z, yRot, xRot);
        else moveTo(x, y, z, yRot, xRot);
        if (level != from)
            NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(this, from.dimension(), level.dimension()));
    }

    @Override
    public void teleportTo(double x, double y, double z) {
        if (connection != null) connection.teleport(x, y, z, getYRot(), getXRot());
        else super.teleportTo(x, y, z);
    }
}
