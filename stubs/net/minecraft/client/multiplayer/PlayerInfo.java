// Stand-in for Minecraft 1.21.1's PlayerInfo (host not available here): a tab-list entry of a connected player.
package net.minecraft.client.multiplayer;

import com.mojang.authlib.GameProfile;

import net.minecraft.world.level.GameType;

public class PlayerInfo {
    private final GameProfile profile;
    private GameType gameMode = GameType.DEFAULT_MODE;

    public PlayerInfo(GameProfile profile, boolean enforeSecureChat) { this.profile = profile; }

    public GameProfile getProfile() { return profile; }
    public GameType getGameMode() { return gameMode; }
    protected void setGameMode(GameType gameMode) { this.gameMode = gameMode; }
}
