/*
 * Defines one block class for every stage device, parameterized by Kind, whose state records
 * horizontal facing, mounted face, diagonal placement, a 0–15 light value, hanging and truss
 * mounting. Placement picks the mount face and diagonal flag, then mounting() inspects the
 * supporting block to set TRUSS_MOUNT, and updateShape repeats that whenever the support side
 * changes. Each block carries a StageBlockEntity that is ticked only on the server, while clicking
 * opens the stage GUI on the client. Lamp and fog outlines are bounding boxes of eight corners
 * transformed through StageMount.point.
 */
package be.telnoren.project_radio;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

public class StageDeviceBlock extends Block implements EntityBlock {
    public enum Kind {
        SPOT, MOVING, WASH, LASER, STROBE, DANCE, DJ, FRESNEL, PROFILE, PAR, BATTEN, BLINDER,
        FOG, LIGHTBAR;

        /**
         * True for eleven of the fourteen kinds; only DANCE, DJ and FOG are excluded.
         */
        public boolean isLamp() {
            return this != DANCE && this != DJ && this != FOG;
        }
    }

    public static final DirectionProperty FACING = HorizontalDirectionalBlock.FACING;
    public static final DirectionProperty MOUNT_FACE = DirectionProperty.create("mount_face");
    public static final BooleanProperty DIAGONAL = BooleanProperty.create("diagonal");
    public static final BooleanProperty TRUSS_MOUNT = BooleanProperty.create("truss_mount");
    public static final BooleanProperty HANGING = BlockStateProperties.HANGING;
    public static final IntegerProperty LIGHT = IntegerProperty.create("light", 0, 15);
    public final Kind kind;

    public StageDeviceBlock(BlockBehaviour.Properties properties, Kind kind) {
        super(properties);
        this.kind = kind;
        // Every property added in createBlockStateDefinition needs a default here.
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH)
                .setValue(MOUNT_FACE, Direction.UP).setValue(DIAGONAL, false).setValue(LIGHT, 0)
                .setValue(HANGING, false).setValue(TRUSS_MOUNT, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, MOUNT_FACE, DIAGONAL, LIGHT, HANGING, TRUSS_MOUNT);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // DANCE and DJ always stand on an upward face; lamps and fog take the clicked face, so
        // clicking a ceiling's underside gives DOWN and sets HANGING.
        var face = !kind.isLamp() && kind != Kind.FOG ? Direction.UP : context.getClickedFace();
        // Diagonal when yaw divided by 45 rounds to an odd number: yaw 45 gives 1 (diagonal), 90
        // gives 2 (not), −45 gives −1, whose floorMod is 1 (diagonal). Without a player it is
        // false.
        return mounting(defaultBlockState()
                .setValue(FACING, StageMount.placementFacing(context))
                .setValue(MOUNT_FACE, face)
                .setValue(DIAGONAL, context.getPlayer() != null && Math.floorMod(Math.round(context.getPlayer().getYRot() / 45f), 2) == 1)
                .setValue(HANGING, face == Direction.DOWN), context.getLevel(), context.getClickedPos());
    }

    /**
     * Looks at the block behind the mount face. It counts as raised on a TrussConnectorBlock, or
     * on a TrussBlock whose axis differs from the face axis: hanging (face DOWN, axis Y) under an
     * X-axis truss is raised, while a floor lamp on a vertical Y-axis truss is not.
     */
    public static BlockState mounting(BlockState state, BlockGetter level, BlockPos position) {
        var face = StageMount.face(state);
        var support = level.getBlockState(position.relative(face.getOpposite()));
        boolean raised = support.getBlock() instanceof TrussConnectorBlock
                || support.getBlock() instanceof TrussBlock && support.getValue(TrussBlock.AXIS) != face.getAxis();
        return state.setValue(TRUSS_MOUNT, raised);
    }

    /**
     * A 5/16 block offset applies only when the device both hangs and is truss-mounted.
     */
    public static double mountOffset(BlockState state) {
        return state.getValue(HANGING) && state.getValue(TRUSS_MOUNT) ? 5.0D / 16.0D : 0.0D;
    }

    @Override
    protected BlockState updateShape(BlockState state, Direction side, BlockState neighbour, LevelAccessor level, BlockPos position, BlockPos neighbourPos) {
        // Only a change on the support side can alter TRUSS_MOUNT; other neighbours use the
        // default handling.
        if (side == StageMount.face(state).getOpposite()) {
            return mounting(state, level, position);
        }
        return super.updateShape(state, side, neighbour, level, position, neighbourPos);
    }

    @Override
    public void setPlacedBy(Level level, BlockPos position, BlockState state, @Nullable LivingEntity placer, ItemStack item) {
        // The owner is set only for player placers, but aimFromMount runs for any placer.
        if (level.getBlockEntity(position) instanceof StageBlockEntity stage) {
            if (placer instanceof Player player) stage.setOwner(player.getUUID());
            stage.aimFromMount();
        }
    }

    @Override
    public InteractionResult useWithoutItem(BlockState state, Level level, BlockPos position, Player player, BlockHitResult hit) {
        if (level.isClientSide) ClientHooks.openStageGui(position);
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos position, BlockState state) {
        return new StageBlockEntity(position, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Returns no ticker on the client or for any other entity type; the cast relies on that
        // type check.
        return level.isClientSide || type != Project_radio.STAGE_ENTITY.get()
                ? null : (world, position, blockState, entity) -> StageBlockEntity.serverTick((StageBlockEntity) entity);
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos position, CollisionContext context) {
        // Dance floors are a 2-pixel slab; a diagonal DJ deck reaches 3 pixels past the block on
        // every horizontal side.
        if (kind == Kind.DANCE) return Block.box(0, 0, 0, 16, 2, 16);
        if (kind == Kind.DJ) {
            return state.getValue(DIAGONAL) ? Block.box(-3, 0, -3, 19, 11, 19) : Block.box(0, 0, 1, 16, 11, 15);
        }
        Vec3 minimum = null, maximum = null;
        // Bit 0 picks x (.16 or .84), bit 1 picks y (base or .9, with base −.125 when
        // truss-mounted), and bit 2 picks z; the running min and max of the eight transformed
        // corners form the box.
        for (int bit = 0; bit < 8; bit++) {
            var point = StageMount.point(state, (bit & 1) == 0 ? .16 : .84, (bit & 2) == 0 ? state.getValue(TRUSS_MOUNT) ? -.125 : 0 : .9, (bit & 4) == 0 ? .16 : .84);
            minimum = minimum == null ? point : new Vec3(Math.min(minimum.x, point.x), Math.min(minimum.y, point.y), Math.min(minimum.z, point.z));
            maximum = maximum == null ? point : new Vec3(Math.max(maximum.x, point.x), Math.max(maximum.y, point.y), Math.max(maximum.z, point.z));
        }
        return Shapes.box(minimum.x, minimum.y, minimum.z, maximum.x, maximum.y, maximum.z);
    }
}
