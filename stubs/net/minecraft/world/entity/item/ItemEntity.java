// Stand-in for Minecraft 1.21.1's ItemEntity (host not available here): a dropped stack lying in the level.
package net.minecraft.world.entity.item;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
    private static final int DEFAULT_PICKUP_DELAY = 10;
    private ItemStack item = ItemStack.EMPTY;
    private int pickupDelay;

    /**
     * Unlike the game's constructor, this one gives the dropped item no random starting motion or
     * rotation.
     */
    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        super(EntityType.ITEM, level);
        setPos(x, y, z);
        setItem(stack);
    }

    public ItemStack getItem() { return item; }

    public void setItem(ItemStack stack) { this.item = stack; }

    public void setDefaultPickUpDelay() { this.pickupDelay = DEFAULT_PICKUP_DELAY; }

    public void setPickUpDelay(int pickupDelay) { this.pickupDelay = pickupDelay; }

    public boolean hasPickUpDelay() { return pickupDelay > 0; }

    @Override
    public void tick() {
        super.tick();
        if (pickupDelay > 0 && pickupDelay != Short.MAX_VALUE) pickupDelay--;
        if (item.isEmpty()) discard();
    }

    @Override
    public Component getName() { return item.getHoverName(); }
}
