/*
 * Item that pairs with a radio when a player sneaks and uses it on the radio, storing the radio's
 * base position, dimension id and station name in the stack's custom data. Using it in the air on
 * the client opens the remote screen only when the stored dimension matches the current one;
 * otherwise it shows a pairing hint. The tooltip shows the stored station name, and paired() lets
 * other code check that a stack is a remote bound to a given position in the level's dimension.
 */
package be.telnoren.project_radio;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class RemoteControlItem extends Item {
    public RemoteControlItem(Properties properties) { super(properties); }

    /**
     * True only when the stack is the remote item and both the stored position and the dimension
     * id match.
     */
    public static boolean paired(ItemStack stack, Level level, BlockPos pos) {
        if (!stack.is(Project_radio.REMOTE.get())) return false;
        CompoundTag tag = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        return tag.contains("stationPos") && tag.getLong("stationPos") == pos.asLong() && tag.getString("dimension").equals(level.dimension().location().toString());
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Player player = context.getPlayer();
        BlockState state = context.getLevel().getBlockState(context.getClickedPos());
        if (player == null || !player.isShiftKeyDown() || !(state.getBlock() instanceof RadioBlock)) return InteractionResult.PASS;
        // Normalizes a click on any part of the radio to its base block, so every part pairs to
        // one position.
        BlockPos pos = AudioDeviceBlock.basePos(context.getClickedPos(), state);
        if (!(context.getLevel().getBlockEntity(pos) instanceof RadioBlockEntity radio)) return InteractionResult.PASS;
        // A locked radio refuses pairing unless the player can manage it, where permission level 2
        // is passed in as a right.
        if (radio.isLocked() && !radio.canManage(player.getUUID(), player.hasPermissions(2))) return InteractionResult.FAIL;
        // Only the server writes the tag; sidedSuccess still gives the client a success result.
        if (!context.getLevel().isClientSide) {
            CompoundTag tag = new CompoundTag();
            tag.putLong("stationPos", pos.asLong());
            tag.putString("dimension", context.getLevel().dimension().location().toString());
            // The station name is copied at pairing time and is not refreshed later.
            tag.putString("station", radio.getStationName());
            // Replaces the whole custom data, overwriting any earlier pairing.
            context.getItemInHand().set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
            player.displayClientMessage(Component.translatable("message.project_radio.remote_paired"), true);
        }
        return InteractionResult.sidedSuccess(context.getLevel().isClientSide);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        CompoundTag tag = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        if (level.isClientSide) {
            // An unpaired stack has an empty dimension string, so it always gets the hint.
            if (tag.contains("stationPos") && tag.getString("dimension").equals(level.dimension().location().toString()))
                ClientHooks.openRemoteGui(BlockPos.of(tag.getLong("stationPos")), tag.getString("station"));
            else player.displayClientMessage(Component.translatable("message.project_radio.remote_pair_hint"), true);
        }
        // Reports success on both sides, whether or not the screen opened.
        return InteractionResultHolder.success(stack);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> lines, TooltipFlag flag) {
        super.appendHoverText(stack, context, lines, flag);
        CompoundTag tag = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        // Paired stacks show the stored station name; others show the pairing hint.
        lines.add(tag.contains("stationPos") ? Component.literal(tag.getString("station")) : Component.translatable("message.project_radio.remote_pair_hint"));
    }
}
