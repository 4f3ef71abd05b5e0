// Stand-in for Minecraft 1.21.1's GameTestHelper (host not available here): what a game test uses to act on its area.
package net.minecraft.gametest.framework;

import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class GameTestHelper {
    private final GameTestInfo testInfo;

    public GameTestHelper(GameTestInfo testInfo) {
        this.testInfo = testInfo;
    }

    public ServerLevel getLevel() { return testInfo.getLevel(); }

    /**
     * Only offsets by the structure block position; Minecraft's also rotates the result around
     * that position by the test's rotation.
     */
    public BlockPos absolutePos(BlockPos pos) { return testInfo.getStructureBlockPos().offset(pos); }

    public BlockState getBlockState(BlockPos pos) { return getLevel().getBlockState(absolutePos(pos)); }

    public void setBlock(BlockPos pos, Block block) { setBlock(pos, block.defaultBlockState()); }

    public void setBlock(BlockPos pos, BlockState state) { getLevel().setBlock(absolutePos(pos), state, Block.UPDATE_ALL); }

    @SuppressWarnings("unchecked")
    public <T extends BlockEntity> T getBlockEntity(BlockPos pos) {
        BlockEntity blockEntity = getLevel().getBlockEntity(absolutePos(pos));
        if (blockEntity == null) throw new GameTestAssertException("Missing block entity at " + pos + " (" + absolutePos(pos) + ")");
        return (T) blockEntity;
    }

    /** A player that is in no level's player list: a profile named test-mock-player in the given game mode. */
    public Player makeMockPlayer(final GameType gameType) {
        return new Player(getLevel(), BlockPos.ZERO, 0.0F, new GameProfile(UUID.randomUUID(), "test-mock-player")) {
            @Override
            public boolean isSpectator() { return gameType == GameType.SPECTATOR; }

            @Override
            public boolean isCreative() { return gameType.isCreative(); }
        };
    }

    public void runAtTickTime(long tickTime, Runnable runnable) { testInfo.setRunAtTickTime(tickTime, runnable); }

    public void runAfterDelay(long ticks, Runnable runnable) { runAtTickTime(testInfo.getTick() + ticks, runnable); }

    public void assertTrue(boolean condition, String message) {
        if (!condition) throw new GameTestAssertException(message);
    }

    public void succeed() { testInfo.succeed(); }
}
