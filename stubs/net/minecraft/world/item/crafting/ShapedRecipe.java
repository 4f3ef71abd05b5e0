// Stand-in for Minecraft 1.21.1's ShapedRecipe (host not available here): a pattern of ingredients and a result.
package net.minecraft.world.item.crafting;

import java.util.List;

import net.minecraft.core.HolderLookup;
import net.minecraft.world.item.ItemStack;

public class ShapedRecipe implements CraftingRecipe {
    private final String group;
    private final int width;
    private final int height;
    private final List<Ingredient> ingredients;
    private final ItemStack result;

    /** ingredients holds width * height cells, row by row; Ingredient.EMPTY marks a blank cell. */
    public ShapedRecipe(String group, int width, int height, List<Ingredient> ingredients, ItemStack result) {
        this.group = group;
        this.width = width;
        this.height = height;
        this.ingredients = List.copyOf(ingredients);
        this.result = result;
    }

    @Override
    public String getGroup() { return group; }

    public int getWidth() { return width; }

    public int getHeight() { return height; }

    public List<Ingredient> getIngredients() { return ingredients; }

    @Override
    public ItemStack getResultItem(HolderLookup.Provider registries) { return result; }
}
