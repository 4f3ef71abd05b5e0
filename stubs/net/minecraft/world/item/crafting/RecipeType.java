// Stand-in for Minecraft 1.21.1's RecipeType (host not available here): only the crafting type the mod's recipes use.
package net.minecraft.world.item.crafting;

public interface RecipeType<T extends Recipe<?>> {
    RecipeType<CraftingRecipe> CRAFTING = simple("minecraft:crafting");

    static <T extends Recipe<?>> RecipeType<T> simple(String id) {
        return new RecipeType<T>() {
            @Override
            public String toString() { return id; }
        };
    }
}
