// Stand-in for Minecraft 1.21.1's RecipeManager (host not available here): recipes read from data/<namespace>/recipe/*.json.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/**
 * Parses recipe JSON into a map by id that byKey reads, and apply replaces that map. Unlike
 * Minecraft, this stub reads only shaped and shapeless crafting; any other type is logged and
 * skipped.
 */
public class RecipeManager {
    private static final Logger LOGGER = LoggerFactory.getLogger(RecipeManager.class);

    private Map<ResourceLocation, RecipeHolder<?>> byName = Map.of();

    public RecipeManager() {
    }

    /** The host's reload step: parses every recipe JSON; a recipe that fails to parse is logged and skipped, as in the host. */
    public void apply(Map<ResourceLocation, JsonElement> recipes) {
        Map<ResourceLocation, RecipeHolder<?>> parsed = new LinkedHashMap<>();
        for (Map.Entry<ResourceLocation, JsonElement> entry : recipes.entrySet()) {
            try {
                parsed.put(entry.getKey(), new RecipeHolder<>(entry.getKey(), fromJson(entry.getValue().getAsJsonObject())));
            } catch (RuntimeException e) {
                LOGGER.error("Parsing error loading recipe {}", entry.getKey(), e);
            }
        }
        byName = Collections.unmodifiableMap(parsed);
        LOGGER.info("Loaded {} recipes", byName.size());
    }

    private static Recipe<?> fromJson(JsonObject json) {
        String type = json.get("type").getAsString();
        String group = json.has("group") ? json.get("group").getAsString() : "";
        ItemStack result = result(json.getAsJsonObject("result"));
        switch (ResourceLocation.parse(type).toString()) {
            case "minecraft:crafting_shaped" -> {
                JsonArray rows = json.getAsJsonArray("pattern");
                JsonObject key = json.getAsJsonObject("key");
                int height = rows.size();
                int width = 0;
                for (JsonElement row : rows) width = Math.max(width, row.getAsString().length());
                // This stub does not crop the pattern and does not reject key symbols that the
                // pattern never uses, unlike Minecraft.
                if (height == 0 || height > 3 || width == 0 || width > 3) throw new IllegalArgumentException("Invalid pattern size");
                List<Ingredient> cells = new ArrayList<>();
                for (JsonElement row : rows) {
                    String line = row.getAsString();
                    if (line.length() != width) throw new IllegalArgumentException("Pattern rows must be the same width");
                    for (char symbol : line.toCharArray()) {
                        if (symbol == ' ') cells.add(Ingredient.EMPTY);
                        else if (key.has(String.valueOf(symbol))) cells.add(Ingredient.fromJson(key.get(String.valueOf(symbol))));
                        else throw new IllegalArgumentException("Pattern references symbol '" + symbol + "' but it's not defined in the key");
                    }
                }
                return new ShapedRecipe(group, width, height, cells, result);
            }
            case "minecraft:crafting_shapeless" -> {
                List<Ingredient> ingredients = new ArrayList<>();
                for (JsonElement element : json.getAsJsonArray("ingredients")) ingredients.add(Ingredient.fromJson(element));
                if (ingredients.isEmpty() || ingredients.size() > 9) throw new IllegalArgumentException("Invalid ingredient count");
                return new ShapelessRecipe(group, result, ingredients);
            }
            default -> throw new IllegalArgumentException("Unknown recipe type " + type);
        }
    }

    private static ItemStack result(JsonObject json) {
        ResourceLocation id = ResourceLocation.parse(json.get("id").getAsString());
        if (!BuiltInRegistries.ITEM.containsKey(id)) throw new IllegalArgumentException("Unknown item '" + id + "'");
        // This stub reads no result components and does not check the count against 1 or the
        // item's stack limit, unlike Minecraft.
        int count = json.has("count") ? json.get("count").getAsInt() : 1;
        return new ItemStack(BuiltInRegistries.ITEM.get(id), count);
    }

    public Optional<RecipeHolder<?>> byKey(ResourceLocation id) {
        return Optional.ofNullable(byName.get(id));
    }
}
