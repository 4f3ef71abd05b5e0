/*
 * A two-block-tall speaker whose lower half alone holds the SpeakerBlockEntity. Using either half
 * resolves the base position, and on the client it opens the channel GUI with the entity's current
 * frequency.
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

public class SpeakerBlock extends AudioDeviceBlock implements EntityBlock {
    public SpeakerBlock(BlockBehaviour.Properties properties) { super(properties); }

    @Override
    public InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // Maps a click on the upper half to the lower half, where the entity lives.
        BlockPos base = basePos(pos, state);
        if (level.isClientSide() && level.getBlockEntity(base) instanceof SpeakerBlockEntity speaker)
            ClientHooks.openSpeakerGui(base, speaker.getFrequency());
        return InteractionResult.sidedSuccess(level.isClientSide());
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // The upper half gets no entity, so the frequency is stored in one place only.
        return state.getValue(HALF) == DoubleBlockHalf.LOWER ? new SpeakerBlockEntity(pos, state) : null;
    }
}
