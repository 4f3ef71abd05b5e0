// Stand-in for Minecraft 1.21.1's BlockPlaceContext (host not available here): only what the mod and the stand-in call.
package net.minecraft.world.item.context;

import java.util.Arrays;
import java.util.Comparator;

import org.jetbrains.annotations.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public class BlockPlaceContext extends UseOnContext {
    private final BlockPos relativePos;
    protected boolean replaceClicked = true;

    public BlockPlaceContext(Player player, InteractionHand hand, ItemStack itemStack, BlockHitResult hitResult) {
        this(player.level(), player, hand, itemStack, hitResult);
    }

    public BlockPlaceContext(UseOnContext context) {
        this(context.getLevel(), context.getPlayer(), context.getHand(), context.getItemInHand(), context.getHitResult());
    }

    public BlockPlaceContext(Level level, @Nullable Player player, InteractionHand hand, ItemStack itemStack, BlockHitResult hitResult) {
        super(level, player, hand, itemStack, hitResult);
        this.relativePos = hitResult.getBlockPos().relative(hitResult.getDirection());
        this.replaceClicked = level.getBlockState(hitResult.getBlockPos()).canBeReplaced(this);
    }

    public static BlockPlaceContext at(BlockPlaceContext context, BlockPos pos, Direction direction) {
        return new BlockPlaceContext(context.getLevel(), context.getPlayer(), context.getHand(), context.getItemInHand(),
                new BlockHitResult(new Vec3(pos.getX() + 0.5 + direction.getStepX() * 0.5, pos.getY() + 0.5 + direction.getStepY() * 0.5,
                        pos.getZ() + 0.5 + direction.getStepZ() * 0.5), direction, pos, false));
    }

    @Override
    public BlockPos getClickedPos() {
        return replaceClicked ? super.getClickedPos() : relativePos;
    }

    public boolean canPlace() {
        return replaceClicked || getLevel().getBlockState(getClickedPos()).canBeReplaced(this);
    }

    public boolean replacingClickedOnBlock() { return replaceClicked; }

    public Direction getNearestLookingDirection() { return getNearestLookingDirections()[0]; }

    public Direction getNearestLookingVerticalDirection() {
        Player player = getPlayer();
        return player != null && player.getXRot() < 0 ? Direction.UP : Direction.DOWN;
    }

    /** The six directions ordered by how closely they match the player's view; the clicked face's opposite comes first when replacing. */
    public Direction[] getNearestLookingDirections() {
        Player player = getPlayer();
        Direction[] directions = Direction.values().clone();
        if (player != null) {
            Vec3 view = player.getViewVector(1.0F);
            Arrays.sort(directions, Comparator.comparingDouble((Direction d) -> -(d.getStepX() * view.x + d.getStepY() * view.y + d.getStepZ() * view.z)));
        }
        if (!replaceClicked) {
            Direction clicked = getClickedFace().getOpposite();
            int index = 0;
            while (index < directions.length && directions[index] != clicked) index++;
            if (index > 0 && index < directions.length) {
                System.arraycopy(directions, 0, directions, 1, index);
                directions[0] = clicked;
            }
        }
        return directions;
    }
}
