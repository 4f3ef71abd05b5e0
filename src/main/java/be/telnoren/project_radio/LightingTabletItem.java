/*
 * Item that, on use, opens the stage screen at the player's block position on the client side
 * only, and returns success on both sides with the held stack.
 */
package be.telnoren.project_radio;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class LightingTabletItem extends Item {

    public LightingTabletItem(Properties p) { super(p); }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        if (level.isClientSide) ClientHooks.openStageGui(player.blockPosition());
        return InteractionResultHolder.success(player.getItemInHand(hand));
    }
}
