// Stand-in for Minecraft 1.21.1's LootTable (host not available here): the plain vanilla JSON form (pools of
// minecraft:item / minecraft:empty / minecraft:alternatives entries, a few common conditions and functions).
// getRandomItems returns a java.util.List (the host returns fastutil's ObjectArrayList, which is not available here).
package net.minecraft.world.level.storage.loot;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Predicate;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;

public class LootTable {
    public static final LootTable EMPTY = new LootTable(List.of());

    private final List<Pool> pools;

    private LootTable(List<Pool> pools) {
        this.pools = pools;
    }

    public void getRandomItems(LootParams params, Consumer<ItemStack> output) {
        RandomSource random = params.getLevel().getRandom();
        for (Pool pool : pools) pool.roll(params, random, output);
    }

    public List<ItemStack> getRandomItems(LootParams params) {
        List<ItemStack> items = new ArrayList<>();
        getRandomItems(params, items::add);
        return items;
    }

    /** Stand-in parser for data/<namespace>/loot_table/*.json. */
    public static LootTable fromJson(JsonObject json) {
        List<Pool> pools = new ArrayList<>();
        // Only "pools" is read here, so table-level "functions" are ignored, while Minecraft
        // applies them to every dropped stack.
        if (json.has("pools")) for (JsonElement pool : json.getAsJsonArray("pools")) pools.add(Pool.fromJson(pool.getAsJsonObject()));
        return new LootTable(List.copyOf(pools));
    }

    private interface Condition extends Predicate<LootParams> {
    }

    private static List<Condition> readConditions(JsonObject json) {
        List<Condition> list = new ArrayList<>();
        if (json.has("conditions")) for (JsonElement element : json.getAsJsonArray("conditions")) list.add(condition(element.getAsJsonObject()));
        return list;
    }

    private static boolean all(List<Condition> conditions, LootParams params) {
        for (Condition condition : conditions) if (!condition.test(params)) return false;
        return true;
    }

    private static Condition condition(JsonObject json) {
        String type = ResourceLocation.parse(json.get("condition").getAsString()).toString();
        switch (type) {
            case "minecraft:survives_explosion": {
                return params -> {
                    Float radius = params.getParamOrNull(LootContextParams.EXPLOSION_RADIUS);
                    return radius == null || params.getLevel().getRandom().nextFloat() <= 1.0F / radius;
                };
            }
            case "minecraft:inverted": {
                Condition term = condition(json.getAsJsonObject("term"));
                return params -> !term.test(params);
            }
            case "minecraft:any_of":
            case "minecraft:all_of": {
                List<Condition> terms = new ArrayList<>();
                for (JsonElement element : json.getAsJsonArray("terms")) terms.add(condition(element.getAsJsonObject()));
                boolean any = type.equals("minecraft:any_of");
                return params -> any ? terms.stream().anyMatch(t -> t.test(params)) : terms.stream().allMatch(t -> t.test(params));
            }
            case "minecraft:block_state_property": {
                ResourceLocation block = ResourceLocation.parse(json.get("block").getAsString());
                JsonObject properties = json.has("properties") ? json.getAsJsonObject("properties") : new JsonObject();
                return params -> {
                    BlockState state = params.getParamOrNull(LootContextParams.BLOCK_STATE);
                    if (state == null || !block.equals(BuiltInRegistries.BLOCK.getKey(state.getBlock()))) return false;
                    for (Map.Entry<String, JsonElement> wanted : properties.entrySet()) {
                        Property<?> property = null;
                        for (Property<?> candidate : state.getProperties()) if (candidate.getName().equals(wanted.getKey())) property = candidate;
                        // Only an exact string value can match, so an object value such as {min,
                        // max} fails here, whereas Minecraft treats it as a range.
                        if (property == null || !wanted.getValue().isJsonPrimitive() || !wanted.getValue().getAsString().equals(valueName(state, property))) return false;
                    }
                    return true;
                };
            }
            // Any other condition type throws here, while Minecraft accepts many more, such as
            // random_chance and match_tool.
            default:
                throw new IllegalArgumentException("Unsupported loot condition " + type);
        }
    }

    private static <T extends Comparable<T>> String valueName(BlockState state, Property<T> property) {
        return property.getName(state.getValue(property));
    }

    private static int number(JsonElement json, RandomSource random) {
        if (json.isJsonPrimitive()) return (int) Math.floor(json.getAsFloat());
        JsonObject object = json.getAsJsonObject();
        String type = object.has("type") ? ResourceLocation.parse(object.get("type").getAsString()).toString() : "minecraft:uniform";
        if (type.equals("minecraft:constant")) return (int) Math.floor(object.get("value").getAsFloat());
        if (type.equals("minecraft:uniform")) {
            int min = (int) Math.floor(object.get("min").getAsFloat()), max = (int) Math.floor(object.get("max").getAsFloat());
            return min >= max ? min : min + random.nextInt(max - min + 1);
        }
        throw new IllegalArgumentException("Unsupported number provider " + type);
    }

    private record Pool(JsonElement rolls, List<Condition> conditions, List<Entry> entries) {
        static Pool fromJson(JsonObject json) {
            List<Entry> entries = new ArrayList<>();
            for (JsonElement element : json.getAsJsonArray("entries")) entries.add(Entry.fromJson(element.getAsJsonObject()));
            number(json.get("rolls"), RandomSource.create(0));
            return new Pool(json.get("rolls"), readConditions(json), List.copyOf(entries));
        }

        /**
         * Pool "functions" and "bonus_rolls" are ignored, so luck never adds rolls; Minecraft adds
         * floor(bonus_rolls × luck) rolls and applies pool functions.
         */
        void roll(LootParams params, RandomSource random, Consumer<ItemStack> output) {
            if (!all(conditions, params)) return;
            int rolls = number(this.rolls, random);
            for (int i = 0; i < rolls; i++) {
                List<Entry> open = new ArrayList<>();
                int total = 0;
                for (Entry entry : entries) {
                    Entry chosen = entry.expand(params);
                    if (chosen != null) {
                        open.add(chosen);
                        total += chosen.weight();
                    }
                }
                if (total <= 0) continue;
                // A random number is drawn even when only one entry is open, while Minecraft takes
                // a single open entry without drawing, so the random sequence differs.
                int pick = random.nextInt(total);
                for (Entry entry : open) {
                    pick -= entry.weight();
                    if (pick < 0) {
                        entry.create(params, random, output);
                        break;
                    }
                }
            }
        }
    }

    private record Entry(String type, Item item, int weight, List<Condition> conditions, List<Entry> children, List<JsonObject> functions) {
        static Entry fromJson(JsonObject json) {
            String type = ResourceLocation.parse(json.get("type").getAsString()).toString();
            // Only "weight" is read and "quality" is ignored, while Minecraft weighs an entry as
            // max(floor(weight + quality × luck), 0).
            int weight = json.has("weight") ? json.get("weight").getAsInt() : 1;
            List<JsonObject> functions = new ArrayList<>();
            if (json.has("functions")) for (JsonElement element : json.getAsJsonArray("functions")) functions.add(checkFunction(element.getAsJsonObject()));
            switch (type) {
                case "minecraft:item": {
                    ResourceLocation id = ResourceLocation.parse(json.get("name").getAsString());
                    if (!BuiltInRegistries.ITEM.containsKey(id)) throw new IllegalArgumentException("Unknown item " + id);
                    return new Entry(type, BuiltInRegistries.ITEM.get(id), weight, readConditions(json), List.of(), functions);
                }
                case "minecraft:empty":
                    return new Entry(type, null, weight, readConditions(json), List.of(), functions);
                case "minecraft:alternatives": {
                    List<Entry> children = new ArrayList<>();
                    JsonArray array = json.getAsJsonArray("children");
                    for (JsonElement element : array) children.add(fromJson(element.getAsJsonObject()));
                    return new Entry(type, null, weight, readConditions(json), List.copyOf(children), functions);
                }
                default:
                    throw new IllegalArgumentException("Unsupported loot entry " + type);
            }
        }

        /** The entry this one contributes to the pool's weighted choice, or null when its conditions fail. */
        Entry expand(LootParams params) {
            if (!all(conditions, params)) return null;
            if (!type.equals("minecraft:alternatives")) return this;
            for (Entry child : children) {
                Entry chosen = child.expand(params);
                if (chosen != null) return chosen;
            }
            return null;
        }

        void create(LootParams params, RandomSource random, Consumer<ItemStack> output) {
            if (item == null) return;
            ItemStack stack = new ItemStack(item);
            for (JsonObject function : functions) {
                String name = ResourceLocation.parse(function.get("function").getAsString()).toString();
                if (!all(readConditions(function), params)) continue;
                // explosion_decay passes checkFunction but changes nothing here, while Minecraft
                // keeps each item with chance 1/radius when an explosion radius is given.
                if (name.equals("minecraft:set_count")) {
                    int count = number(function.get("count"), random);
                    stack.setCount(function.has("add") && function.get("add").getAsBoolean() ? stack.getCount() + count : count);
                }
            }
            if (stack.isEmpty()) return;
            while (stack.getCount() > stack.getMaxStackSize()) output.accept(stack.split(stack.getMaxStackSize()));
            output.accept(stack);
        }

        private static JsonObject checkFunction(JsonObject function) {
            String name = ResourceLocation.parse(function.get("function").getAsString()).toString();
            if (!name.equals("minecraft:set_count") && !name.equals("minecraft:explosion_decay"))
                throw new IllegalArgumentException("Unsupported loot function " + name);
            return function;
        }
    }
}
