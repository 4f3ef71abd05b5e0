/*
 * Defines a beam block whose state holds an axis and a diagonal flag. Placement takes the axis
 * from the clicked face, or makes a horizontal diagonal beam when the player's yaw is near an odd
 * multiple of 45 degrees. Straight beams get a 6-by-6-pixel bar along their axis, and diagonal
 * ones get a staircase of small boxes. Any real state change on placement or removal calls
 * TrussConnectorBlock.refreshNearby on the position.
 */
package be.telnoren.project_radio;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class TrussBlock extends Block {
    public static final EnumProperty<Direction.Axis> AXIS = BlockStateProperties.AXIS;
    public static final BooleanProperty DIAGONAL = BooleanProperty.create("diagonal");
    public TrussBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(AXIS, Direction.Axis.X).setValue(DIAGONAL, false));
    }
    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(AXIS, DIAGONAL);
    }
    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // A diagonal X beam runs from cell corner (1,1) to (15,15) and a Z beam from (1,15) to
        // (15,1), using eight boxes centred on odd pixel positions between heights 5 and 11. A
        // diagonal flag on a Y beam falls through to the straight shape.
        if (state.getValue(DIAGONAL) && state.getValue(AXIS) != Direction.Axis.Y) {
            VoxelShape shape = Shapes.empty();
            for (int i = 0; i < 8; i++) {
                double x = 1 + i * 2;
                double z = state.getValue(AXIS) == Direction.Axis.X ? x : 16 - x;
                shape = Shapes.or(shape, Block.box(x - 2.2, 5, z - 2.2, x + 2.2, 11, z + 2.2));// largeur de boîte ~4,4 pixels
            }
            return shape;
        }
        return switch (state.getValue(AXIS)) {
            case X -> Block.box(0, 5, 5, 16, 11, 11);
            case Y -> Block.box(5, 0, 5, 11, 16, 11);
            case Z -> Block.box(5, 5, 0, 11, 11, 16);
        };
    }
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        Direction.Axis axis = context.getClickedFace().getAxis();
        // Yaw is rounded to units of 45 degrees, and an odd count makes the beam diagonal. A top
        // or bottom face, or no player, keeps it straight.
        boolean diagonal = axis != Direction.Axis.Y && context.getPlayer() != null && Math.floorMod(Math.round(context.getPlayer().getYRot() / 45), 2) == 1;
        if (diagonal) {
            // Yaw 45 gives 1, which is Z; yaw 135 gives 3 and yaw -45 gives 3 after floorMod, both
            // X.
            axis = Math.floorMod(Math.round(context.getPlayer().getYRot() / 45), 4) == 1 ? Direction.Axis.Z : Direction.Axis.X;
        }
        return defaultBlockState().setValue(AXIS, axis).setValue(DIAGONAL, diagonal);
    }

    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState old, boolean moved) {
        super.onPlace(state, level, pos, old, moved);
        // Neighbours are refreshed only when the state actually changed, so replacing a state with
        // an equal one triggers nothing.
        if (!old.equals(state)) TrussConnectorBlock.refreshNearby(level, pos);
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState next, boolean moved) {
        super.onRemove(state, level, pos, next, moved);
        if (!next.equals(state)) TrussConnectorBlock.refreshNearby(level, pos);
    }
}
