// Stand-in for NeoForge 21.1's GameData (host not available here): posts one RegisterEvent per built-in registry
// on the mod bus, in the order the stand-in loader needs (particles, blocks, items, block-entity types, creative tabs).
package net.neoforged.neoforge.registries;

import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.neoforged.fml.loading.StandInLoader;

public class GameData {
    private static final List<ResourceKey<? extends Registry<?>>> ORDER = List.of(
            Registries.PARTICLE_TYPE, Registries.BLOCK, Registries.ITEM, Registries.BLOCK_ENTITY_TYPE, Registries.CREATIVE_MODE_TAB);

    public static void postRegisterEvents() {
        for (ResourceKey<? extends Registry<?>> key : ORDER) {
            Registry<?> registry = BuiltInRegistries.REGISTRY.get(key.location());
            if (registry == null) throw new IllegalStateException("Missing built-in registry " + key.location());
            StandInLoader.modBus().post(new RegisterEvent(key, registry));
        }
    }
}
