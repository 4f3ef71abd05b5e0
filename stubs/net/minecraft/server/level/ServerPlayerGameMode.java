// Stand-in for Minecraft 1.21.1's ServerPlayerGameMode (host not available here): a player's game mode and the
// server side of using items and blocks and breaking blocks.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Abilities;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.BlockEvent;

import org.jetbrains.annotations.Nullable;

public class ServerPlayerGameMode {
    protected ServerLevel level;
    protected final ServerPlayer player;
    private GameType gameModeForPlayer = GameType.DEFAULT_MODE;
    @Nullable
    private GameType previousGameModeForPlayer;

    public ServerPlayerGameMode(ServerPlayer player) {
        this.player = player;
        this.level = player.serverLevel();
    }

    public boolean changeGameModeForPlayer(GameType gameModeForPlayer) {
        if (gameModeForPlayer == this.gameModeForPlayer) return false;
        setGameModeForPlayer(gameModeForPlayer, this.previousGameModeForPlayer);
        player.onUpdateAbilities();
        return true;
    }

    protected void setGameModeForPlayer(GameType gameModeForPlayer, @Nullable GameType previousGameModeForPlayer) {
        this.previousGameModeForPlayer = previousGameModeForPlayer == null ? this.gameModeForPlayer : previousGameModeForPlayer;
        this.gameModeForPlayer = gameModeForPlayer;
        updatePlayerAbilities(gameModeForPlayer, player.getAbilities());
    }

    /** The host's GameType.updatePlayerAbilities. */
    private static void updatePlayerAbilities(GameType type, Abilities abilities) {
        abilities.mayfly = type == GameType.CREATIVE || type == GameType.SPECTATOR;
        if (!abilities.mayfly) abilities.flying = false;
        if (type == GameType.SPECTATOR) abilities.flying = true;
        abilities.instabuild = type == GameType.CREATIVE;
        abilities.invulnerable = type == GameType.CREATIVE || type == GameType.SPECTATOR;
        abilities.mayBuild = !type.isBlockPlacingRestricted();
    }

    public GameType getGameModeForPlayer() { return gameModeForPlayer; }

    @Nullable
    public GameType getPreviousGameModeForPlayer() { return previousGameModeForPlayer; }

    public boolean isSurvival() { return gameModeForPlayer.isSurvival(); }

    public boolean isCreative() { return gameModeForPlayer.isCreative(); }

    public void setLevel(ServerLevel level) { this.level = level; }

    /**
     * Breaks the block as the player: BlockEvent.BreakEvent first (a cancel leaves the block), then playerWillDestroy,
     * then removal; outside creative the block's drops follow (playerDestroy).
     */
    public boolean destroyBlock(BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        // isBlockPlacingRestricted is true for adventure mode, so this stub refuses every
        // adventure-mode break. The host lets a held tool whose can_break rule matches the block
        // break it.
        if (state.isAir() || gameModeForPlayer == GameType.SPECTATOR || gameModeForPlayer.isBlockPlacingRestricted()) return false;
        BlockEvent.BreakEvent event = new BlockEvent.BreakEvent(level, pos, state, player);
        NeoForge.EVENT_BUS.post(event);
        if (event.isCanceled()) return false;
        BlockEntity blockEntity = level.getBlockEntity(pos);
        Block block = state.getBlock();
        BlockState destroyed = block.playerWillDestroy(level, pos, state, player);
        if (isCreative()) {
            if (level.removeBlock(pos, false)) block.destroy(level, pos, destroyed);
            return true;
        }
        // Unlike the host, this stub skips the held item's canAttackBlock check and the
        // operator-only block check. It also spends no tool durability (ItemStack.mineBlock).
        ItemStack toolCopy = player.getMainHandItem().copy();
        boolean removed = level.removeBlock(pos, false);
        if (removed) {
            block.destroy(level, pos, destroyed);
            // The host runs playerDestroy, and so the drops, only when the player has the correct
            // tool for the block. This stub runs it after every successful removal.
            block.playerDestroy(level, player, pos, destroyed, blockEntity, toolCopy);
        }
        return true;
    }

    /** The server side of a right click in the air: Item.use through ItemStack.use; the returned stack replaces the held one. */
    public InteractionResult useItem(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand) {
        // Unlike the host, this stub does not check the item's cooldown. In creative it also does
        // not restore the stack's count and damage after use, so creative use can consume the
        // stack.
        if (gameModeForPlayer == GameType.SPECTATOR) return InteractionResult.PASS;
        int count = stack.getCount();
        InteractionResultHolder<ItemStack> result = stack.use(level, player, hand);
        ItemStack after = result.getObject();
        if (after == stack && after.getCount() == count) return result.getResult();
        if (result.getResult() == InteractionResult.FAIL) return result.getResult();
        if (after != stack) player.setItemInHand(hand, after);
        if (after.isEmpty()) player.setItemInHand(hand, ItemStack.EMPTY);
        return result.getResult();
    }

    /**
     * The server side of a right click on a block: the block's useItemOn (then useWithoutItem for the main hand) unless
     * the player sneaks holding something, then the item's useOn. Creative use keeps the stack count.
     */
    public InteractionResult useItemOn(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand, BlockHitResult hitResult) {
        BlockPos pos = hitResult.getBlockPos();
        BlockState state = level.getBlockState(pos);
        // Here a spectator always gets PASS. The host instead opens the block's menu when the
        // block has one.
        if (gameModeForPlayer == GameType.SPECTATOR) return InteractionResult.PASS;
        boolean holding = !player.getMainHandItem().isEmpty() || !player.getOffhandItem().isEmpty();
        boolean bypass = player.isSecondaryUseActive() && holding;
        // NeoForge posts PlayerInteractEvent.RightClickBlock before any of this, and listeners can
        // cancel the click or deny the block or item use. This stub posts no such event.
        if (!bypass) {
            ItemInteractionResult itemResult = state.useItemOn(player.getItemInHand(hand), level, player, hand, hitResult);
            if (itemResult.consumesAction()) return itemResult.result();
            if (itemResult == ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION && hand == InteractionHand.MAIN_HAND) {
                InteractionResult blockResult = state.useWithoutItem(level, player, hitResult);
                if (blockResult.consumesAction()) return blockResult;
            }
        }
        if (stack.isEmpty()) return InteractionResult.PASS;
        UseOnContext context = new UseOnContext(player, hand, hitResult);
        if (isCreative()) {
            int count = stack.getCount();
            InteractionResult result = stack.useOn(context);
            stack.setCount(count);
            return result;
        }
        return stack.useOn(context);
    }
}
