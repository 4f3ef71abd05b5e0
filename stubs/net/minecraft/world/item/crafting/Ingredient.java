// Stand-in for Minecraft 1.21.1's Ingredient (host not available here): item ids and tag ids read from recipe JSON.
// Tags are kept by id only (the stand-in has no tag data), so a tag ingredient matches no stack.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public final class Ingredient implements Predicate<ItemStack> {
    public static final Ingredient EMPTY = new Ingredient(List.of(), List.of());

    private final List<ResourceLocation> items;
    private final List<ResourceLocation> tags;

    private Ingredient(List<ResourceLocation> items, List<ResourceLocation> tags) {
        this.items = items;
        this.tags = tags;
    }

    /** Reads {"item": id}, {"tag": id} or an array of those. */
    public static Ingredient fromJson(JsonElement json) {
        List<ResourceLocation> items = new ArrayList<>();
        List<ResourceLocation> tags = new ArrayList<>();
        if (json.isJsonArray()) {
            for (JsonElement element : json.getAsJsonArray()) read(element.getAsJsonObject(), items, tags);
        } else {
            read(json.getAsJsonObject(), items, tags);
        }
        if (items.isEmpty() && tags.isEmpty()) throw new IllegalArgumentException("Empty ingredient: " + json);
        return new Ingredient(List.copyOf(items), List.copyOf(tags));
    }

    private static void read(JsonObject object, List<ResourceLocation> items, List<ResourceLocation> tags) {
        if (object.has("item")) items.add(ResourceLocation.parse(object.get("item").getAsString()));
        else if (object.has("tag")) tags.add(ResourceLocation.parse(object.get("tag").getAsString()));
        else throw new IllegalArgumentException("Ingredient needs an item or a tag: " + object);
    }

    @Override
    public boolean test(ItemStack stack) {
        if (stack == null || stack.isEmpty()) return isEmpty();
        ResourceLocation key = BuiltInRegistries.ITEM.getKey(stack.getItem());
        return key != null && items.contains(key);
    }

    public boolean isEmpty() { return items.isEmpty() && tags.isEmpty(); }
}
