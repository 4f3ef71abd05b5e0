// Stand-in for NeoForge 21.1's CreativeModeTab (host not available here): only what the mod and the stand-in call.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.HolderLookup;
import net.minecraft.network.chat.Component;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.level.ItemLike;

/**
 * Holds a tab's title, its lazily built icon and the stacks its generator yields on each
 * buildContents call.
 */
public class CreativeModeTab {
    private final Component displayName;
    private final Supplier<ItemStack> iconGenerator;
    private final CreativeModeTab.DisplayItemsGenerator displayItemsGenerator;
    private final List<ItemStack> displayItems = new ArrayList<>();
    private ItemStack iconItemStack;

    CreativeModeTab(CreativeModeTab.Builder builder) {
        this.displayName = builder.displayName;
        this.iconGenerator = builder.iconGenerator;
        this.displayItemsGenerator = builder.displayItemsGenerator;
    }

    public static CreativeModeTab.Builder builder() { return new CreativeModeTab.Builder(); }

    public Component getDisplayName() { return displayName; }

    public ItemStack getIconItem() {
        if (iconItemStack == null) iconItemStack = iconGenerator.get();
        return iconItemStack;
    }

    /** Runs the tab's generator and keeps the stacks it accepts, in order. */
    public void buildContents(CreativeModeTab.ItemDisplayParameters parameters) {
        displayItems.clear();
        displayItemsGenerator.accept(parameters, (stack, visibility) -> {
            if (stack.getCount() != 1) throw new IllegalArgumentException("Stack size must be exactly 1");
            // This stub drops SEARCH_TAB_ONLY stacks, so contains never sees them; NeoForge keeps
            // such stacks in a separate search list and also fires an event that lets other code
            // add entries.
            if (visibility != TabVisibility.SEARCH_TAB_ONLY) displayItems.add(stack);
        });
    }

    public Collection<ItemStack> getDisplayItems() { return Collections.unmodifiableList(displayItems); }

    public boolean contains(ItemStack stack) {
        for (ItemStack item : displayItems) if (ItemStack.isSameItemSameComponents(item, stack)) return true;
        return false;
    }

    public static class Builder {
        private Component displayName = Component.empty();
        private Supplier<ItemStack> iconGenerator = () -> ItemStack.EMPTY;
        private CreativeModeTab.DisplayItemsGenerator displayItemsGenerator = (parameters, output) -> { };

        public CreativeModeTab.Builder title(Component title) {
            this.displayName = title;
            return this;
        }

        public CreativeModeTab.Builder icon(Supplier<ItemStack> icon) {
            this.iconGenerator = icon;
            return this;
        }

        public CreativeModeTab.Builder displayItems(CreativeModeTab.DisplayItemsGenerator generator) {
            this.displayItemsGenerator = generator;
            return this;
        }

        public CreativeModeTab build() { return new CreativeModeTab(this); }
    }

    @FunctionalInterface
    public interface DisplayItemsGenerator {
        void accept(CreativeModeTab.ItemDisplayParameters parameters, CreativeModeTab.Output output);
    }

    public record ItemDisplayParameters(FeatureFlagSet enabledFeatures, boolean hasPermissions, HolderLookup.Provider holders) {
    }

    public interface Output {
        void accept(ItemStack stack, CreativeModeTab.TabVisibility visibility);

        default void accept(ItemStack stack) { accept(stack, TabVisibility.PARENT_AND_SEARCH_TABS); }

        default void accept(ItemLike item, CreativeModeTab.TabVisibility visibility) { accept(new ItemStack(item), visibility); }

        default void accept(ItemLike item) { accept(new ItemStack(item), TabVisibility.PARENT_AND_SEARCH_TABS); }

        default void acceptAll(Collection<ItemStack> stacks) { stacks.forEach(this::accept); }
    }

    public enum TabVisibility {
        PARENT_AND_SEARCH_TABS,
        PARENT_TAB_ONLY,
        SEARCH_TAB_ONLY
    }
}
