/*
 * Loads the mod for the client side and checks what it registered: a count of its own ids in each
 * of four registries, and the exact list and order of items in its creative tab. ours isolates the
 * mod's entries by namespace, and the tab has to be built before its display items can be read.
 */
package be.telnoren.project_radio;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.StandInLoader;
import org.junit.jupiter.api.Test;

/** The host loads the mod and finds its registrations and its creative tab. */
class ModLoadTest {
    /**
     * Counts only ids in the mod's namespace, so vanilla or other entries never change the
     * expected totals.
     */
    private static long ours(Registry<?> registry) {
        return registry.keySet().stream().filter(id -> id.getNamespace().equals(Project_radio.MODID)).count();
    }

    @Test
    void loadingTheModRegistersEverythingAndFillsTheTab() {
        // Must run first, because the registries read below are filled only by loading.
        StandInLoader.load(Dist.CLIENT);
        assertEquals(20, ours(BuiltInRegistries.BLOCK));
        // Equals the 23 item paths that the tab must list below.
        assertEquals(23, ours(BuiltInRegistries.ITEM));
        assertEquals(3, ours(BuiltInRegistries.BLOCK_ENTITY_TYPE));
        assertEquals(2, ours(BuiltInRegistries.PARTICLE_TYPE));

        CreativeModeTab tab = BuiltInRegistries.CREATIVE_MODE_TAB.get(
                ResourceLocation.fromNamespaceAndPath(Project_radio.MODID, "radio_tab"));
        assertEquals("Project Radio", tab.getDisplayName().getString());
        // Fills the tab with an empty feature-flag set, operator items allowed and empty registry
        // access; getDisplayItems stays unfilled until this runs.
        tab.buildContents(new CreativeModeTab.ItemDisplayParameters(FeatureFlagSet.of(), true, RegistryAccess.EMPTY));
        // Mapping each stack to its registry path makes the comparison check both which items are
        // shown and their display order.
        List<String> shown = tab.getDisplayItems().stream()
                .map(ItemStack::getItem).map(item -> BuiltInRegistries.ITEM.getKey(item).getPath()).toList();
        assertEquals(List.of("radio_block", "speaker", "portable_radio", "walkman", "remote_control",
                "rgb_lightbar", "fresnel_light", "profile_light", "par_light", "led_batten", "blinder_light",
                "fog_machine", "spotlight", "moving_head", "wash_light", "laser_light", "strobe_light",
                "dance_floor", "dj_decks", "lighting_stand", "lighting_truss", "truss_connector",
                "lighting_tablet"), shown);
    }
}
