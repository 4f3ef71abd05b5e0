// Stand-in for Minecraft 1.21.1's RecipeInput (host not available here): only what the recipe stand-in needs.
package net.minecraft.world.item.crafting;

import net.minecraft.world.item.ItemStack;

public interface RecipeInput {
    ItemStack getItem(int index);

    int size();
}
