// Stand-in for Minecraft 1.21.1's ClipContext (host not available here): only what the mod and the stand-in call.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class ClipContext {
    private final Vec3 from, to;
    private final ClipContext.Block block;
    private final CollisionContext collisionContext;

    /**
     * The fluid mode is dropped in this stub, so a clip made with this context never hits fluid;
     * Minecraft keeps the mode and uses it to clip fluid shapes.
     */
    public ClipContext(Vec3 from, Vec3 to, ClipContext.Block block, ClipContext.Fluid fluid, CollisionContext collisionContext) {
        this.from = from;
        this.to = to;
        this.block = block;
        this.collisionContext = collisionContext;
    }

    public Vec3 getTo() { return to; }
    public Vec3 getFrom() { return from; }
    public VoxelShape getBlockShape(BlockState state, BlockGetter level, BlockPos pos) { return block.shapeGetter.get(state, level, pos, collisionContext); }

    public enum Block {
        COLLIDER(BlockState::getCollisionShape), OUTLINE(BlockState::getShape);

        private final ClipContext.ShapeGetter shapeGetter;

        Block(ClipContext.ShapeGetter shapeGetter) { this.shapeGetter = shapeGetter; }
    }

    public enum Fluid {
        NONE, SOURCE_ONLY, ANY, WATER
    }

    public interface ShapeGetter {
        VoxelShape get(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context);
    }
}
