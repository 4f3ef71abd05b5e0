// Stand-in for Minecraft 1.21.1's ShapelessRecipe (host not available here): a list of ingredients and a result.
package net.minecraft.world.item.crafting;

import java.util.List;

import net.minecraft.core.HolderLookup;
import net.minecraft.world.item.ItemStack;

public class ShapelessRecipe implements CraftingRecipe {
    private final String group;
    private final ItemStack result;
    private final List<Ingredient> ingredients;

    public ShapelessRecipe(String group, ItemStack result, List<Ingredient> ingredients) {
        this.group = group;
        this.result = result;
        this.ingredients = List.copyOf(ingredients);
    }

    @Override
    public String getGroup() { return group; }

    public List<Ingredient> getIngredients() { return ingredients; }

    @Override
    public ItemStack getResultItem(HolderLookup.Provider registries) { return result; }
}
