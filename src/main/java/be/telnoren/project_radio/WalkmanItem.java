package be.telnoren.project_radio;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class WalkmanItem extends Item {

    public WalkmanItem(Properties properties) { super(properties); }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        // Opens the same screen as the Walkman key, on the client only; both sides report
        // success so the use counts as handled.
        if (level.isClientSide) ClientHooks.openWalkmanGui();
        return InteractionResultHolder.success(player.getItemInHand(hand));
    }
}
