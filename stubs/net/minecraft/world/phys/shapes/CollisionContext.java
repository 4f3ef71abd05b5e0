// Stand-in for Minecraft 1.21.1's CollisionContext (host not available here): only the entity-less context.
package net.minecraft.world.phys.shapes;

public interface CollisionContext {
    static CollisionContext empty() { return EntityCollisionContext.EMPTY; }
}
