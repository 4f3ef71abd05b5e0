package be.telnoren.project_radio;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class PortableRadioItem extends Item {

    public PortableRadioItem(Properties properties) { super(properties); }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        // Opens the same screen as the portable radio key: BlockPos.ZERO with an empty URL and
        // frequency 0 marks the portable radio, and any stream the player already carries wins.
        if (level.isClientSide) ClientHooks.openRadioGui(BlockPos.ZERO, "", 0);
        // Both sides report success so the use counts as handled.
        return InteractionResultHolder.success(player.getItemInHand(hand));
    }
}
