package be.telnoren.project_radio;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.EnumProperty;

import org.jetbrains.annotations.Nullable;

/**
 * A two-block tower: radios, speakers and the lighting stand. Both halves carry the same FACING
 * and DIAGONAL, and only the lower half is the device's base position.
 */
public class AudioDeviceBlock extends Block {
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.FACING;
    /**
     * Set when the device is turned a further 45 degrees past FACING, giving eight headings.
     */
    public static final BooleanProperty DIAGONAL = BooleanProperty.create("diagonal");
    public static final EnumProperty<DoubleBlockHalf> HALF = BlockStateProperties.DOUBLE_BLOCK_HALF;

    public AudioDeviceBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // The default state is the lower half, so setting the plain block places a base.
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH)
                .setValue(DIAGONAL, false).setValue(HALF, DoubleBlockHalf.LOWER));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, DIAGONAL, HALF);
    }

    @Nullable
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        BlockPos pos = context.getClickedPos();
        Level level = context.getLevel();
        // The upper half needs a replaceable cell below the build limit, or nothing is placed.
        if (pos.getY() >= level.getMaxBuildHeight() - 1 || !level.getBlockState(pos.above()).canBeReplaced(context)) return null;
        // Same heading rule as StageDeviceBlock: the device faces back toward the player, and an
        // odd yaw step of 45° (45 gives 1, -45 gives 1 through floorMod) marks it diagonal.
        return defaultBlockState()
                .setValue(FACING, StageMount.placementFacing(context))
                .setValue(DIAGONAL, context.getPlayer() != null && Math.floorMod(Math.round(context.getPlayer().getYRot() / 45f), 2) == 1);
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        // Item placement only sets the lower half; the upper half follows here.
        ensureUpper(level, pos, state);
    }

    /**
     * Adds the upper half above a lower half, with the same FACING and DIAGONAL. Does nothing on
     * the client, for an upper half, when the upper half already stands, or when the cell above
     * holds a block that cannot be replaced.
     */
    public static void ensureUpper(Level level, BlockPos pos, BlockState state) {
        if (level.isClientSide || !(state.getBlock() instanceof AudioDeviceBlock) || state.getValue(HALF) != DoubleBlockHalf.LOWER) return;
        BlockPos above = pos.above();
        BlockState current = level.getBlockState(above);
        if (current.is(state.getBlock()) && current.getValue(HALF) == DoubleBlockHalf.UPPER) return;
        if (!current.canBeReplaced()) return;
        // UPDATE_ALL notifies neighbours and sends the new half to clients.
        level.setBlock(above, state.setValue(HALF, DoubleBlockHalf.UPPER), Block.UPDATE_ALL);
    }

    /**
     * The lower half's position, where the block entity lives. Any other state is returned
     * unchanged.
     */
    public static BlockPos basePos(BlockPos pos, BlockState state) {
        return state.getBlock() instanceof AudioDeviceBlock && state.getValue(HALF) == DoubleBlockHalf.UPPER ? pos.below() : pos;
    }

    @Override
    protected BlockState updateShape(BlockState state, Direction side, BlockState neighbour, LevelAccessor level, BlockPos pos, BlockPos neighbourPos) {
        DoubleBlockHalf half = state.getValue(HALF);
        // Only the side toward the other half matters: up for the lower half, down for the upper.
        // When that half is gone this one turns to air, so breaking either half removes the
        // tower. The loot tables drop the item from the lower half only, so a tower gives one.
        if (side == (half == DoubleBlockHalf.LOWER ? Direction.UP : Direction.DOWN)
                && !(neighbour.is(this) && neighbour.getValue(HALF) != half)) {
            return Blocks.AIR.defaultBlockState();
        }
        return super.updateShape(state, side, neighbour, level, pos, neighbourPos);
    }

    @Override
    protected BlockState rotate(BlockState state, Rotation rotation) {
        return state.setValue(FACING, rotation.rotate(state.getValue(FACING)));
    }

    @Override
    protected BlockState mirror(BlockState state, Mirror mirror) {
        return state.rotate(mirror.getRotation(state.getValue(FACING)));
    }
}
