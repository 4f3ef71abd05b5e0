// Stand-in for Minecraft 1.21.1's CraftingRecipe (host not available here): only what the recipe stand-in needs.
package net.minecraft.world.item.crafting;

public interface CraftingRecipe extends Recipe<CraftingInput> {
    @Override
    default RecipeType<?> getType() { return RecipeType.CRAFTING; }
}
