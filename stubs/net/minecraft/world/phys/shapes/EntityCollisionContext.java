// Stand-in for Minecraft 1.21.1's EntityCollisionContext (host not available here): the context without an entity.
package net.minecraft.world.phys.shapes;

public class EntityCollisionContext implements CollisionContext {
    protected static final CollisionContext EMPTY = new EntityCollisionContext();
}
