/*
 * Gives the stage light bar a shape that follows its aim. The shape is the box around the bar
 * after it is rotated by the block entity's direction and roll, joined with a fixed base box.
 * Without a block entity it uses the state's normal and zero roll.
 */
package be.telnoren.project_radio;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public final class RgbLightBarBlock extends StageDeviceBlock {
    public RgbLightBarBlock(BlockBehaviour.Properties p){super(p,Kind.LIGHTBAR);}
    @Override public VoxelShape getShape(BlockState state,BlockGetter level,BlockPos pos,CollisionContext ctx){
        // The min values start at 2 and the max values at -1, so the first corner in the loop sets
        // all six.
        StageBlockEntity stage=level.getBlockEntity(pos) instanceof StageBlockEntity s?s:null; Vec3 n=stage==null?StageMount.normal(state):stage.direction(); float roll=stage==null?0:stage.roll; Quaternionf q=StageMount.barOrientation(state,n,roll); Vec3 c=StageMount.point(state,.5,.14,.5); double minX=2,minY=2,minZ=2,maxX=-1,maxY=-1,maxZ=-1;
        // bounding box of the rotated bar's eight corners
        for(int i=0;i<8;i++){Vector3f v=q.transform(new Vector3f((i&1)==0?-.49f:.49f,(i&2)==0?-.055f:.035f,(i&4)==0?-.115f:.115f));minX=Math.min(minX,c.x+v.x); minY=Math.min(minY,c.y+v.y); minZ=Math.min(minZ,c.z+v.z); maxX=Math.max(maxX,c.x+v.x); maxY=Math.max(maxY,c.y+v.y); maxZ=Math.max(maxZ,c.z+v.z);}
        // The base corners pass through StageMount.point, so each axis is ordered with min and max
        // before the box is built.
        Vec3 a=StageMount.point(state,.125,0,.375), b=StageMount.point(state,.875,.145,.625);
        return Shapes.or(Shapes.box(minX,minY,minZ,maxX,maxY,maxZ),Shapes.box(Math.min(a.x,b.x),Math.min(a.y,b.y),Math.min(a.z,b.z),Math.max(a.x,b.x),Math.max(a.y,b.y),Math.max(a.z,b.z)));}
}
