/*
 * Radio block that opens the radio screen when a player uses it. The state's HALF value splits it
 * into a lower and an upper block, and only the lower one holds a `RadioBlockEntity`. Using either
 * half reads that entity through `basePos`.
 */
package be.telnoren.project_radio;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

public class RadioBlock extends AudioDeviceBlock implements EntityBlock {

    public RadioBlock(BlockBehaviour.Properties properties) { super(properties); }

    @Override
    public InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        BlockPos basePos = basePos(pos, state);
        // Only the client opens the GUI, seeding it with the stored URL and frequency. The server
        // finds nothing to do but still reports success.
        if (level.isClientSide && level.getBlockEntity(basePos) instanceof RadioBlockEntity be) {
            ClientHooks.openBlockRadioGui(basePos, be.getRadioUrl(), be.getFrequency());
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // Returning null for the upper half means each radio has one block entity, at its lower
        // position.
        return state.getValue(HALF) == DoubleBlockHalf.LOWER
                ? new RadioBlockEntity(pos, state) : null;
    }
}
