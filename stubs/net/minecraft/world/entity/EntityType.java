// Stand-in for Minecraft 1.21.1's EntityType (host not available here): only the types the stand-in spawns.
package net.minecraft.world.entity;

import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;

public class EntityType<T extends Entity> {
    public static final EntityType<ItemEntity> ITEM = new EntityType<>("minecraft:item", 0.25F, 0.25F);
    public static final EntityType<Player> PLAYER = new EntityType<>("minecraft:player", 0.6F, 1.8F);

    private final String id;
    private final float width;
    private final float height;

    // Stand-in constructor (the host builds types through EntityType.Builder and a registry).
    private EntityType(String id, float width, float height) {
        this.id = id;
        this.width = width;
        this.height = height;
    }

    public float getWidth() { return width; }

    public float getHeight() { return height; }

    @Override
    public String toString() { return id; }
}
