// Stand-in for Minecraft 1.21.1's Item (host not available here): only what the mod and the stand-in call.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

/**
 * Holds an item's maximum stack size, a description id taken from its registry key, and use hooks
 * that do nothing; BY_BLOCK maps blocks to items for byBlock.
 */
public class Item implements ItemLike {
    public static final Map<Block, Item> BY_BLOCK = new HashMap<>();
    public static final int DEFAULT_MAX_STACK_SIZE = 64;

    private final int maxStackSize;
    @Nullable
    private String descriptionId;

    public Item(Item.Properties properties) {
        this.maxStackSize = properties.maxStackSize;
    }

    public static Item byBlock(Block block) {
        return BY_BLOCK.getOrDefault(block, Items.AIR);
    }

    @Override
    public Item asItem() { return this; }

    public int getDefaultMaxStackSize() { return maxStackSize; }

    public ItemStack getDefaultInstance() { return new ItemStack(this); }

    public InteractionResult useOn(UseOnContext context) { return InteractionResult.PASS; }

    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        return InteractionResultHolder.pass(player.getItemInHand(hand));
    }

    public void inventoryTick(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
    }

    public void appendHoverText(ItemStack stack, Item.TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
    }

    protected String getOrCreateDescriptionId() {
        if (descriptionId == null) descriptionId = BuiltInRegistries.ITEM.getKey(this).toLanguageKey("item");
        return descriptionId;
    }

    public String getDescriptionId() { return getOrCreateDescriptionId(); }

    public String getDescriptionId(ItemStack stack) { return getDescriptionId(); }

    public Component getName(ItemStack stack) { return Component.translatable(getDescriptionId(stack)); }

    @Override
    public String toString() {
        ResourceLocation key = BuiltInRegistries.ITEM.getKey(this);
        return key == null ? super.toString() : key.toString();
    }

    public static class Properties {
        int maxStackSize = DEFAULT_MAX_STACK_SIZE;

        public Item.Properties stacksTo(int maxStackSize) {
            this.maxStackSize = maxStackSize;
            return this;
        }

        public Item.Properties durability(int maxDamage) {
            // This stub ignores maxDamage and only limits the stack to 1, unlike Minecraft, where
            // durability also sets the maximum-damage and damage components.
            this.maxStackSize = 1;
            return this;
        }
    }

    public interface TooltipContext {
        Item.TooltipContext EMPTY = new Item.TooltipContext() {
            @Nullable
            @Override
            public HolderLookup.Provider registries() { return null; }

            @Override
            public float tickRate() { return 20.0F; }
        };

        @Nullable
        HolderLookup.Provider registries();

        float tickRate();

        static Item.TooltipContext of(@Nullable final Level level) {
            if (level == null) return EMPTY;
            return new Item.TooltipContext() {
                @Override
                public HolderLookup.Provider registries() { return level.registryAccess(); }

                // This stub fixes this at 20, unlike Minecraft, which reads the level's tick rate
                // manager here.
                @Override
                public float tickRate() { return 20.0F; }
            };
        }

        static Item.TooltipContext of(final HolderLookup.Provider registries) {
            return new Item.TooltipContext() {
                @Override
                public HolderLookup.Provider registries() { return registries; }

                @Override
                public float tickRate() { return 20.0F; }
            };
        }
    }
}
