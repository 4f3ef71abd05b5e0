// Stand-in for Minecraft 1.21.1's CraftingInput (host not available here): a grid of stacks for crafting recipes.
package net.minecraft.world.item.crafting;

import java.util.List;

import net.minecraft.world.item.ItemStack;

public class CraftingInput implements RecipeInput {
    private final int width;
    private final int height;
    private final List<ItemStack> items;

    private CraftingInput(int width, int height, List<ItemStack> items) {
        this.width = width;
        this.height = height;
        this.items = items;
    }

    /**
     * This stub keeps the whole grid as given, unlike Minecraft, whose of first crops away empty
     * border rows and columns.
     */
    public static CraftingInput of(int width, int height, List<ItemStack> items) {
        return new CraftingInput(width, height, List.copyOf(items));
    }

    @Override
    public ItemStack getItem(int index) { return items.get(index); }

    public ItemStack getItem(int column, int row) { return items.get(column + row * width); }

    @Override
    public int size() { return items.size(); }

    public int width() { return width; }

    public int height() { return height; }

    public List<ItemStack> items() { return items; }
}
