// Stand-in for Minecraft 1.21.1's AbstractClientPlayer (host not available here): a player in a ClientLevel, game mode from the tab list.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;

public abstract class AbstractClientPlayer extends Player {
    /**
     * The game starts at the level's shared spawn point and angle; this stub uses the origin and
     * 0.
     */
    public AbstractClientPlayer(ClientLevel clientLevel, GameProfile gameProfile) { super(clientLevel, BlockPos.ZERO, 0.0F, gameProfile); }

    private GameType gameMode() {
        var connection = Minecraft.getInstance().getConnection();
        PlayerInfo info = connection == null ? null : connection.getPlayerInfo(getUUID());
        return info == null ? null : info.getGameMode();
    }

    @Override public boolean isSpectator() { return gameMode() == GameType.SPECTATOR; }
    @Override public boolean isCreative() { return gameMode() == GameType.CREATIVE; }
}
