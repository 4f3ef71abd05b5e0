// Stand-in for Minecraft 1.21.1's MultiPlayerGameMode (host not available here): the client's side of using items
// and blocks. As in the game, the client predicts the interaction first, then the server runs it for the player's
// ServerPlayer (the serverbound use packets; here delivered through the in-memory connection), and the clicked
// block and its neighbour on the clicked face are re-sent to the client to settle the prediction.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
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
    private GameType previousLocalPlayerMode;

    public MultiPlayerGameMode(Minecraft minecraft, ClientPacketListener connection) {
        this.minecraft = minecraft;
        this.connection = connection;
    }

    public void setLocalMode(GameType localPlayerMode, GameType previousLocalPlayerMode) {
        this.localPlayerMode = localPlayerMode;
        this.previousLocalPlayerMode = previousLocalPlayerMode;
    }

    public void setLocalMode(GameType type) {
        if (type != localPlayerMode) previousLocalPlayerMode = localPlayerMode;
        localPlayerMode = type;
    }

    public GameType getPlayerMode() { return localPlayerMode; }

    public GameType getPreviousPlayerMode() { return previousLocalPlayerMode; }

    public boolean hasInfiniteItems() { return localPlayerMode.isCreative(); }

    public void tick() {}

    private ServerPlayer serverPlayer(Player player) {
        return connection.server().getPlayerList().getPlayer(player.getUUID());
    }

    public InteractionResult useItemOn(LocalPlayer player, InteractionHand hand, BlockHitResult result) {
        InteractionResult predicted = performUseItemOn(player, hand, result);
        MinecraftServer server = connection.server();
        ServerPlayer serverPlayer = serverPlayer(player);
        if (serverPlayer != null) {
            server.execute(() -> {
                ItemStack stack = serverPlayer.getItemInHand(hand);
                serverPlayer.gameMode.useItemOn(serverPlayer, serverPlayer.serverLevel(), stack, hand, result);
                BlockPos pos = result.getBlockPos();
                minecraft.level.queueServerUpdate(pos);
                minecraft.level.queueServerUpdate(pos.relative(result.getDirection()));
            });
        }
        return predicted;
    }

    private InteractionResult performUseItemOn(LocalPlayer player, InteractionHand hand, BlockHitResult result) {
        BlockPos pos = result.getBlockPos();
        ItemStack stack = player.getItemInHand(hand);
        if (localPlayerMode == GameType.SPECTATOR) return InteractionResult.SUCCESS;
        UseOnContext context = new UseOnContext(player, hand, result);
        boolean holding = !player.getMainHandItem().isEmpty() || !player.getOffhandItem().isEmpty();
        boolean bypass = player.isSecondaryUseActive() && holding;
        if (!bypass) {
            BlockState state = minecraft.level.getBlockState(pos);
            ItemInteractionResult itemResult = state.useItemOn(player.getItemInHand(hand), minecraft.level, player, hand, result);
            if (itemResult.consumesAction()) return itemResult.result();
            if (itemResult == ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION && hand == InteractionHand.MAIN_HAND) {
                InteractionResult blockResult = state.useWithoutItem(minecraft.level, player, result);
                if (blockResult.consumesAction()) return blockResult;
            }
        }
        if (!stack.isEmpty()) {
            if (localPlayerMode.isCreative()) {
                int count = stack.getCount();
                InteractionResult used = stack.useOn(context);
                stack.setCount(count);
                return used;
            }
            return stack.useOn(context);
        }
        return InteractionResult.PASS;
    }

    public InteractionResult useItem(Player player, InteractionHand hand) {
        if (localPlayerMode == GameType.SPECTATOR) return InteractionResult.PASS;
        ItemStack stack = player.getItemInHand(hand);
        InteractionResultHolder<ItemStack> holder = stack.use(minecraft.level, player, hand);
        ItemStack after = holder.getObject();
        if (after != stack) player.setItemInHand(hand, after);
        ServerPlayer serverPlayer = serverPlayer(player);
        if (serverPlayer != null) {
            connection.server().execute(() -> serverPlayer.gameMode.useItem(serverPlayer, serverPlayer.serverLevel(), serverPlayer.getItemInHand(hand), hand));
        }
        return holder.getResult();
    }
}
