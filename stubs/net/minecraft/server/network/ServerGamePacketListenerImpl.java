// Stand-in for Minecraft 1.21.1's ServerGamePacketListenerImpl (host not available here): a player's server-side connection.
// There is no socket: the stand-in-only hooks systemMessageListener and teleportListener let an in-memory client
// follow what the host would send as packets (system chat, player position).
package net.minecraft.server.network;

import java.util.function.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    private static final Logger LOGGER = LoggerFactory.getLogger(ServerGamePacketListenerImpl.class);

    public ServerPlayer player;
    private final MinecraftServer server;
    /** Stand-in-only: receives system chat and action-bar messages for this player (the host sends ClientboundSystemChatPacket). */
    public SystemMessageListener systemMessageListener = (message, overlay) ->
            LOGGER.info("[to {}] {}{}", this.player.getGameProfile().getName(), overlay ? "(action bar) " : "", message.getString());
    /** Stand-in-only: told after the server moved the player (the host sends ClientboundPlayerPositionPacket). */
    public Consumer<ServerPlayer> teleportListener = player -> { };

    /** Stand-in constructor (the host's takes the network Connection and the login cookie). */
    public ServerGamePacketListenerImpl(MinecraftServer server, ServerPlayer player) {
        this.server = server;
        this.player = player;
        player.connection = this;
    }

    public MinecraftServer getServer() { return server; }

    /** Once per server tick: the player's tick. */
    public void tick() {
        player.doTick();
    }

    public void teleport(double x, double y, double z, float yRot, float xRot) {
        player.moveTo(x, y, z, yRot, xRot);
        teleportListener.accept(player);
    }

    public void sendSystemMessage(Component message, boolean overlay) {
        systemMessageListener.onMessage(message, overlay);
    }

    public void disconnect(Component reason) {
        LOGGER.info("{} lost connection: {}", player.getGameProfile().getName(), reason.getString());
        server.getPlayerList().remove(player);
    }

    @FunctionalInterface
    public interface SystemMessageListener {
        void onMessage(Component message, boolean overlay);
    }
}
