// Stand-in for Minecraft 1.21.1's player Inventory (host not available here): only what the mod and the stand-in call.
package net.minecraft.world.entity.player;

import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;

public class Inventory {
    public static final int INVENTORY_SIZE = 36;
    public static final int SLOT_OFFHAND = 40;

    public final NonNullList<ItemStack> items = NonNullList.withSize(INVENTORY_SIZE, ItemStack.EMPTY);
    public final NonNullList<ItemStack> armor = NonNullList.withSize(4, ItemStack.EMPTY);
    public final NonNullList<ItemStack> offhand = NonNullList.withSize(1, ItemStack.EMPTY);
    private final List<NonNullList<ItemStack>> compartments = List.of(items, armor, offhand);
    public int selected;
    public final Player player;

    public Inventory(Player player) {
        this.player = player;
    }

    public static int getSelectionSize() { return 9; }

    public static boolean isHotbarSlot(int slot) { return slot >= 0 && slot < 9; }

    public ItemStack getSelected() {
        return isHotbarSlot(selected) ? items.get(selected) : ItemStack.EMPTY;
    }

    public int getContainerSize() { return items.size() + armor.size() + offhand.size(); }

    public ItemStack getItem(int slot) {
        for (NonNullList<ItemStack> list : compartments) {
            if (slot < list.size()) return list.get(slot);
            slot -= list.size();
        }
        return ItemStack.EMPTY;
    }

    public void setItem(int slot, ItemStack stack) {
        for (NonNullList<ItemStack> list : compartments) {
            if (slot < list.size()) {
                list.set(slot, stack);
                return;
            }
            slot -= list.size();
        }
    }

    public int getFreeSlot() {
        for (int i = 0; i < items.size(); i++) if (items.get(i).isEmpty()) return i;
        return -1;
    }

    /** Merges into matching stacks first, then fills free main slots; shrinks the given stack by what fits. */
    public boolean add(ItemStack stack) {
        // The game's add checks the selected slot and then the off-hand before the other main
        // slots, and handles damaged stacks and creative mode on their own paths; this stub merges
        // only into main slots, in index order.
        if (stack.isEmpty()) return false;
        for (ItemStack existing : items) {
            if (!existing.isEmpty() && ItemStack.isSameItemSameComponents(existing, stack) && existing.getCount() < existing.getMaxStackSize()) {
                int moved = Math.min(stack.getCount(), existing.getMaxStackSize() - existing.getCount());
                existing.grow(moved);
                stack.shrink(moved);
                if (stack.isEmpty()) return true;
            }
        }
        while (!stack.isEmpty()) {
            int free = getFreeSlot();
            if (free < 0) return false;
            items.set(free, stack.split(stack.getMaxStackSize()));
        }
        return true;
    }

    public boolean contains(ItemStack stack) {
        for (NonNullList<ItemStack> list : compartments)
            for (ItemStack item : list)
                if (!item.isEmpty() && ItemStack.isSameItemSameComponents(item, stack)) return true;
        return false;
    }

    public boolean isEmpty() {
        for (NonNullList<ItemStack> list : compartments)
            for (ItemStack item : list) if (!item.isEmpty()) return false;
        return true;
    }

    /** Each stack's inventoryTick, once per player tick (the selected hotbar slot is told it is selected). */
    public void tick() {
        for (NonNullList<ItemStack> list : compartments) {
            for (int i = 0; i < list.size(); i++) {
                ItemStack stack = list.get(i);
                // The game passes selected == i for every compartment, so an armor or off-hand
                // stack at that index is also told it is selected; this stub flags only the main
                // list.
                if (!stack.isEmpty()) stack.inventoryTick(player.level(), player, i, selected == i && list == items);
            }
        }
    }

    /** The stand-in keeps no change count: nothing here reads one. */
    public void setChanged() { }

    public void clearContent() {
        for (NonNullList<ItemStack> list : compartments) list.replaceAll(ignored -> ItemStack.EMPTY);
    }
}
