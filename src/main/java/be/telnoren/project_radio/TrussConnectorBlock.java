package be.telnoren.project_radio;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

/**
 * A junction cube for lighting truss. Each side flag shows an arm for a straight truss running
 * away from that side; the four corner flags show the ends of diagonal truss one step away on a
 * diagonal at the same height.
 */
public class TrussConnectorBlock extends Block {
    public static final Map<Direction, BooleanProperty> CONNECTIONS;
    static {
        Map<Direction, BooleanProperty> connections = new EnumMap<>(Direction.class);
        for (Direction side : Direction.values()) connections.put(side, BooleanProperty.create(side.getName()));
        CONNECTIONS = Collections.unmodifiableMap(connections);
    }
    public static final BooleanProperty NE = BooleanProperty.create("ne");
    public static final BooleanProperty NW = BooleanProperty.create("nw");
    public static final BooleanProperty SE = BooleanProperty.create("se");
    public static final BooleanProperty SW = BooleanProperty.create("sw");

    public TrussConnectorBlock(BlockBehaviour.Properties properties) {
        super(properties);
        BlockState state = stateDefinition.any().setValue(NE, false).setValue(NW, false).setValue(SE, false).setValue(SW, false);
        for (BooleanProperty connection : CONNECTIONS.values()) state = state.setValue(connection, false);
        registerDefaultState(state);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(CONNECTIONS.values().toArray(BooleanProperty[]::new));
        builder.add(NE, NW, SE, SW);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        return connections(context.getLevel(), context.getClickedPos(), defaultBlockState());
    }

    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState old, boolean moved) {
        super.onPlace(state, level, pos, old, moved);
        // A connector set straight into the level (not through its item) works out its own
        // flags. Changes between connector states skip this, so the update below cannot loop.
        if (!old.is(this)) refresh(level, pos);
    }

    @Override
    protected BlockState updateShape(BlockState state, Direction side, BlockState neighbour, LevelAccessor level, BlockPos pos, BlockPos neighbourPos) {
        // The changed neighbour is passed in, so a side arm follows it even before TrussBlock
        // refreshes its surroundings.
        return state.setValue(CONNECTIONS.get(side), arm(side, neighbour));
    }

    /**
     * Recomputes every connector beside or diagonal to a truss position. TrussBlock calls this
     * whenever a truss is placed, changed or removed.
     */
    public static void refreshNearby(Level level, BlockPos pos) {
        for (Direction side : Direction.values()) refresh(level, pos.relative(side));
        for (int dx = -1; dx <= 1; dx += 2) for (int dz = -1; dz <= 1; dz += 2) refresh(level, pos.offset(dx, 0, dz));
    }

    private static void refresh(Level level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        if (!(state.getBlock() instanceof TrussConnectorBlock)) return;
        BlockState next = connections(level, pos, state);
        // UPDATE_ALL notifies neighbours and sends the new flags to clients.
        if (!next.equals(state)) level.setBlock(pos, next, Block.UPDATE_ALL);
    }

    private static BlockState connections(BlockGetter level, BlockPos pos, BlockState state) {
        for (Direction side : Direction.values())
            state = state.setValue(CONNECTIONS.get(side), arm(side, level.getBlockState(pos.relative(side))));
        // The X diagonal runs from its block's north-west corner to its south-east corner, and the
        // Z diagonal from south-west to north-east (see TrussBlock.getShape). A diagonal one step
        // south-east therefore meets this block's south-east corner with its north-west end.
        return state
                .setValue(NE, diagonal(level.getBlockState(pos.offset(1, 0, -1)), Direction.Axis.Z))
                .setValue(NW, diagonal(level.getBlockState(pos.offset(-1, 0, -1)), Direction.Axis.X))
                .setValue(SE, diagonal(level.getBlockState(pos.offset(1, 0, 1)), Direction.Axis.X))
                .setValue(SW, diagonal(level.getBlockState(pos.offset(-1, 0, 1)), Direction.Axis.Z));
    }

    /**
     * A straight truss lying along the side's axis. A diagonal truss ends at a corner, not at the
     * middle of the side, so it never counts as an arm.
     */
    private static boolean arm(Direction side, BlockState neighbour) {
        return neighbour.getBlock() instanceof TrussBlock && !isDiagonal(neighbour)
                && neighbour.getValue(TrussBlock.AXIS) == side.getAxis();
    }

    private static boolean diagonal(BlockState neighbour, Direction.Axis axis) {
        return neighbour.getBlock() instanceof TrussBlock && isDiagonal(neighbour) && neighbour.getValue(TrussBlock.AXIS) == axis;
    }

    /**
     * Same rule as TrussBlock.getShape: the diagonal flag only applies to horizontal axes.
     */
    private static boolean isDiagonal(BlockState truss) {
        return truss.getValue(TrussBlock.DIAGONAL) && truss.getValue(TrussBlock.AXIS) != Direction.Axis.Y;
    }
}
