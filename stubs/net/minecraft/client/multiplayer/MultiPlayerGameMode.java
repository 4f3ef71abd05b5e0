// Stand-in for Minecraft 1.21.1's MultiPlayerGameMode (host not available here): using items and blocks as the game does, the client
// side first, then the server side for the player's ServerPlayer (the use packets, through the in-memory connection); the clicked
// block and its neighbour are then re-sent to settle the prediction.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public class MultiPlayerGameMode {
    private final Minecraft minecraft;
    private final ClientPacketListener connection;
    private GameType localPlayerMode = GameType.DEFAULT_MODE;

    public MultiPlayerGameMode(Minecraft minecraft, ClientPacketListener connection) {
        this.minecraft = minecraft;
        this.connection = connection;
    }

    /**
     * The previous mode argument is ignored, and unlike the game the local player's abilities are
     * not updated for the new mode.
     */
    public void setLocalMode(GameType localPlayerMode, GameType previousLocalPlayerMode) { this.localPlayerMode = localPlayerMode; }

    private ServerPlayer serverPlayer(Player player) { return connection.server().getPlayerList().getPlayer(player.getUUID()); }

    /**
     * Unlike the game, no world-border check is made first, so a click on a block outside the
     * border is still used.
     */
    public InteractionResult useItemOn(LocalPlayer player, InteractionHand hand, BlockHitResult result) {
        InteractionResult predicted = performUseItemOn(player, hand, result);
        ServerPlayer serverPlayer = serverPlayer(player);
        if (serverPlayer != null) connection.server().execute(() -> {
            serverPlayer.gameMode.useItemOn(serverPlayer, serverPlayer.serverLevel(), serverPlayer.getItemInHand(hand), hand, result);
            minecraft.level.queueServerUpdate(result.getBlockPos());
            minecraft.level.queueServerUpdate(result.getBlockPos().relative(result.getDirection()));
        });
        return predicted;
    }

    private InteractionResult performUseItemOn(LocalPlayer player, InteractionHand hand, BlockHitResult result) {
        ItemStack stack = player.getItemInHand(hand);
        if (localPlayerMode == GameType.SPECTATOR) return InteractionResult.SUCCESS;
        if (!(player.isSecondaryUseActive() && (!player.getMainHandItem().isEmpty() || !player.getOffhandItem().isEmpty()))) {
            BlockState state = minecraft.level.getBlockState(result.getBlockPos());
            ItemInteractionResult itemResult = state.useItemOn(stack, minecraft.level, player, hand, result);
            if (itemResult.consumesAction()) return itemResult.result();
            if (itemResult == ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION && hand == InteractionHand.MAIN_HAND) {
                InteractionResult blockResult = state.useWithoutItem(minecraft.level, player, result);
                if (blockResult.consumesAction()) return blockResult;
            }
        }
        // The game also passes here when the held item is on cooldown; this stub checks no
        // cooldowns, and neither does useItem.
        if (stack.isEmpty()) return InteractionResult.PASS;
        int count = stack.getCount();
        InteractionResult used = stack.useOn(new UseOnContext(player, hand, result));
        if (localPlayerMode.isCreative()) stack.setCount(count);
        return used;
    }

    public InteractionResult useItem(Player player, InteractionHand hand) {
        if (localPlayerMode == GameType.SPECTATOR) return InteractionResult.PASS;
        ItemStack stack = player.getItemInHand(hand);
        InteractionResultHolder<ItemStack> holder = stack.use(minecraft.level, player, hand);
        if (holder.getObject() != stack) player.setItemInHand(hand, holder.getObject());
        ServerPlayer serverPlayer = serverPlayer(player);
        if (serverPlayer != null) connection.server().execute(() -> serverPlayer.gameMode.useItem(serverPlayer, serverPlayer.serverLevel(), serverPlayer.getItemInHand(hand), hand));
        return holder.getResult();
    }
}
