// Stand-in for Minecraft 1.21.1's Recipe (host not available here): only what the recipe stand-in needs.
package net.minecraft.world.item.crafting;

import net.minecraft.core.HolderLookup;
import net.minecraft.world.item.ItemStack;

public interface Recipe<T extends RecipeInput> {
    ItemStack getResultItem(HolderLookup.Provider registries);

    RecipeType<?> getType();

    default String getGroup() { return ""; }
}
