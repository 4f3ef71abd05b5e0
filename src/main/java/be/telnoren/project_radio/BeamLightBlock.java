/*
 * Defines an invisible block with no shape that carries a light level from 0 to 15. It checks
 * every 40 ticks whether StageLightEngine still leases its position and removes itself once the
 * lease is gone.
 */
package be.telnoren.project_radio;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class BeamLightBlock extends Block {
    /**
     * New states default to full light 15.
     */
    public static final IntegerProperty LIGHT = IntegerProperty.create("light", 0, 15);

    public BeamLightBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(LIGHT, 15));
    }

    @Override protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) { builder.add(LIGHT); }
    /**
     * No rendering and an empty shape mean the block cannot be seen, targeted or collided with;
     * only its light shows.
     */
    @Override public RenderShape getRenderShape(BlockState state) { return RenderShape.INVISIBLE; }
    @Override public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) { return Shapes.empty(); }
    @Override protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean moved) {
        // Only the server schedules the first check, 40 ticks after placement.
        if (!level.isClientSide) level.scheduleTick(pos, this, 40);
    }
    @Override protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // Each check either removes the block or reschedules itself, so checking continues until
        // the lease lapses.
        if (!StageLightEngine.leased(level, pos)) level.removeBlock(pos, false);
        else level.scheduleTick(pos, this, 40);
    }
}
