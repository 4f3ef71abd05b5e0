// Stand-in for Minecraft 1.21.1's BuiltInRegistries (host not available here): the static registries the mod fills
// through DeferredRegister, plus the root registry that names them.
package net.minecraft.core.registries;


import net.minecraft.core.DefaultedMappedRegistry;
import net.minecraft.core.DefaultedRegistry;
import net.minecraft.core.Holder;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistrationInfo;
import net.minecraft.core.WritableRegistry;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;

/**
 * Each registry starts empty here, while the game's already hold the vanilla entries when mods
 * register theirs, so a block or item lookup that falls back to minecraft:air gives null until
 * that name has been registered.
 */
public class BuiltInRegistries {
    private static final WritableRegistry<WritableRegistry<?>> WRITABLE_REGISTRY =
            new MappedRegistry<>(ResourceKey.createRegistryKey(net.minecraft.resources.ResourceLocation.withDefaultNamespace("root")));
    public static final Registry<? extends Registry<?>> REGISTRY = WRITABLE_REGISTRY;

    public static final DefaultedRegistry<Block> BLOCK =
            internalRegister(Registries.BLOCK, new DefaultedMappedRegistry<>("minecraft:air", Registries.BLOCK));
    /** Adding a BlockItem also maps its block to it, as NeoForge's item registry callback does. */
    public static final DefaultedRegistry<Item> ITEM =
            internalRegister(Registries.ITEM, new DefaultedMappedRegistry<Item>("minecraft:air", Registries.ITEM) {
                @Override
                public Holder.Reference<Item> register(ResourceKey<Item> key, Item value, RegistrationInfo info) {
                    Holder.Reference<Item> reference = super.register(key, value, info);
                    if (value instanceof BlockItem blockItem) blockItem.registerBlocks(Item.BY_BLOCK, value);
                    return reference;
                }
            });
    public static final Registry<ParticleType<?>> PARTICLE_TYPE =
            internalRegister(Registries.PARTICLE_TYPE, new MappedRegistry<>(Registries.PARTICLE_TYPE));
    public static final Registry<BlockEntityType<?>> BLOCK_ENTITY_TYPE =
            internalRegister(Registries.BLOCK_ENTITY_TYPE, new MappedRegistry<>(Registries.BLOCK_ENTITY_TYPE));
    public static final Registry<CreativeModeTab> CREATIVE_MODE_TAB =
            internalRegister(Registries.CREATIVE_MODE_TAB, new MappedRegistry<>(Registries.CREATIVE_MODE_TAB));

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static <T, R extends WritableRegistry<T>> R internalRegister(ResourceKey<? extends Registry<T>> key, R registry) {
        WRITABLE_REGISTRY.register((ResourceKey) ResourceKey.create(WRITABLE_REGISTRY.key(), key.location()), registry, RegistrationInfo.BUILT_IN);
        return registry;
    }
}
