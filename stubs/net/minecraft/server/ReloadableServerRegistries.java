// Stand-in for Minecraft 1.21.1's ReloadableServerRegistries (host not available here): loot tables read at server start.
package net.minecraft.server;

import java.util.Map;

import com.google.gson.JsonElement;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.storage.loot.LootTable;

public class ReloadableServerRegistries {
    private static final Logger LOGGER = LoggerFactory.getLogger(ReloadableServerRegistries.class);

    public static class Holder {
        private final Map<ResourceLocation, LootTable> lootTables;

        /** Stand-in constructor: parses data/<namespace>/loot_table/**.json from the class path; broken tables are logged and skipped. */
        public Holder() {
            Map<ResourceLocation, LootTable> tables = new java.util.HashMap<>();
            for (Map.Entry<ResourceLocation, JsonElement> entry : StandInResources.listJson("loot_table").entrySet()) {
                try {
                    tables.put(entry.getKey(), LootTable.fromJson(entry.getValue().getAsJsonObject()));
                } catch (RuntimeException e) {
                    LOGGER.error("Couldn't parse element loot_table/{}", entry.getKey(), e);
                }
            }
            this.lootTables = Map.copyOf(tables);
        }

        public LootTable getLootTable(ResourceKey<LootTable> key) {
            return lootTables.getOrDefault(key.location(), LootTable.EMPTY);
        }
    }
}
