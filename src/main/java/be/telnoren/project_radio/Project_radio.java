/*
 * Registers all of the mod's content with NeoForge through deferred registers: particle types,
 * blocks, block items, block entity types and one creative tab. Each static field creates a holder
 * backed by a supplier when the class loads. The constructor attaches every register to the mod
 * event bus, and the suppliers run when the game fires its registration events. Holders only
 * resolve after that point, so any supplier that needs another entry calls `.get()` inside its own
 * lambda. Block items and block entity types reach their blocks that way. On the client, the
 * constructor also adds a key-binding listener.
 */
package be.telnoren.project_radio;

import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * The loader finds this class by the mod id and constructs it, passing in the mod's own event bus.
 */
@Mod(Project_radio.MODID)
public class Project_radio {
    /**
     * Every registry name below is namespaced by this id, so "spotlight" becomes
     * project_radio:spotlight; changing it renames every registered object.
     */
    public static final String MODID = "project_radio";

    public static final DeferredRegister.Blocks BLOCKS =
            DeferredRegister.createBlocks(Project_radio.MODID);
    /**
     * Particle types go into a register built from the registry key, because `DeferredRegister`
     * has no dedicated helper for them as it does for blocks and items.
     */
    public static final DeferredRegister<net.minecraft.core.particles.ParticleType<?>> PARTICLES =
            DeferredRegister.create(net.minecraft.core.registries.Registries.PARTICLE_TYPE, MODID);
    /**
     * The `false` argument is the vanilla override-limiter flag, so these particles still obey the
     * client's particle-amount setting.
     */
    public static final DeferredHolder<net.minecraft.core.particles.ParticleType<?>, SimpleParticleType> FOG_CLOUD =
            PARTICLES.register("fog_cloud", () -> new SimpleParticleType(false));
    public static final DeferredHolder<net.minecraft.core.particles.ParticleType<?>, SimpleParticleType> BASS_SPARK =
            PARTICLES.register("bass_spark", () -> new SimpleParticleType(false));
    public static final DeferredRegister.Items ITEMS =
            DeferredRegister.createItems(Project_radio.MODID);
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, Project_radio.MODID);
    public static final DeferredRegister<CreativeModeTab> CREATIVE_TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, Project_radio.MODID);

    // BLOCKS

    public static final DeferredBlock<Block> RADIO_BLOCK = BLOCKS.register("radio_block", () -> new RadioBlock(
            BlockBehaviour.Properties.of()
                    .strength(1.5F)
                    .sound(SoundType.WOOD)
    ));

    public static final DeferredBlock<Block> SPEAKER = BLOCKS.register("speaker", () -> new SpeakerBlock(
            BlockBehaviour.Properties.of()
                    .strength(1.0F)
                    .sound(SoundType.WOOD)
    ));

    /**
     * Every block built here shares strength 2.0, metal sound and no occlusion, and takes its
     * light level straight from the state's LIGHT value. So `StageDeviceBlock` must declare LIGHT
     * in its state definition, or reading it throws. The `kind` argument is the only thing that
     * differs between these blocks.
     */
    private static DeferredBlock<Block> stage(String name, StageDeviceBlock.Kind kind) {
        return BLOCKS.register(name, () -> new StageDeviceBlock(
                BlockBehaviour.Properties.of().strength(2.0F).noOcclusion()
                        .sound(SoundType.METAL)
                        .lightLevel(state -> state.getValue(StageDeviceBlock.LIGHT)),
                kind));
    }

    /**
     * The block is fetched inside the supplier rather than when this helper is called. Block
     * registration runs before item registration, so by then the holder is bound.
     */
    private static DeferredItem<Item> stageItem(String name, DeferredBlock<Block> block) {
        return ITEMS.register(name, () -> new BlockItem(block.get(), new Item.Properties()));
    }

    public static final DeferredBlock<Block> SPOTLIGHT      = stage("spotlight",      StageDeviceBlock.Kind.SPOT);
    public static final DeferredBlock<Block> MOVING_HEAD    = stage("moving_head",    StageDeviceBlock.Kind.MOVING);
    public static final DeferredBlock<Block> WASH_LIGHT     = stage("wash_light",     StageDeviceBlock.Kind.WASH);
    public static final DeferredBlock<Block> LASER_LIGHT    = stage("laser_light",    StageDeviceBlock.Kind.LASER);
    public static final DeferredBlock<Block> STROBE_LIGHT   = stage("strobe_light",   StageDeviceBlock.Kind.STROBE);

    /**
     * The lightbar is its own block class but reads `StageDeviceBlock.LIGHT` for its light level,
     * so its state definition has to contain that same property object.
     */
    public static final DeferredBlock<Block> RGB_LIGHTBAR = BLOCKS.register("rgb_lightbar",
            () -> new RgbLightBarBlock(BlockBehaviour.Properties.of()
                    .strength(1.5F).noOcclusion().sound(SoundType.METAL)
                    .lightLevel(state -> state.getValue(StageDeviceBlock.LIGHT))));
    public static final DeferredItem<Item> RGB_LIGHTBAR_ITEM = stageItem("rgb_lightbar", RGB_LIGHTBAR);

    public static final DeferredBlock<Block> FRESNEL_LIGHT = stage("fresnel_light", StageDeviceBlock.Kind.FRESNEL);
    public static final DeferredBlock<Block> PROFILE_LIGHT = stage("profile_light", StageDeviceBlock.Kind.PROFILE);
    public static final DeferredBlock<Block> PAR_LIGHT = stage("par_light", StageDeviceBlock.Kind.PAR);
    public static final DeferredBlock<Block> LED_BATTEN = stage("led_batten", StageDeviceBlock.Kind.BATTEN);
    public static final DeferredBlock<Block> BLINDER_LIGHT = stage("blinder_light", StageDeviceBlock.Kind.BLINDER);
    public static final DeferredBlock<Block> FOG_MACHINE = stage("fog_machine", StageDeviceBlock.Kind.FOG);

    public static final DeferredItem<Item> FRESNEL_ITEM  = stageItem("fresnel_light",  FRESNEL_LIGHT);
    public static final DeferredItem<Item> PROFILE_ITEM  = stageItem("profile_light",  PROFILE_LIGHT);
    public static final DeferredItem<Item> PAR_ITEM      = stageItem("par_light",      PAR_LIGHT);
    public static final DeferredItem<Item> BATTEN_ITEM   = stageItem("led_batten",     LED_BATTEN);
    public static final DeferredItem<Item> BLINDER_ITEM  = stageItem("blinder_light",  BLINDER_LIGHT);
    public static final DeferredItem<Item> FOG_ITEM      = stageItem("fog_machine",    FOG_MACHINE);

    public static final DeferredBlock<Block> DANCE_FLOOR = stage("dance_floor", StageDeviceBlock.Kind.DANCE);
    public static final DeferredBlock<Block> DJ_DECKS = stage("dj_decks", StageDeviceBlock.Kind.DJ);

    /**
     * The stand is a plain `AudioDeviceBlock` and appears in none of the block entity types below,
     * so it carries no block entity of those types.
     */
    public static final DeferredBlock<Block> LIGHTING_STAND = BLOCKS.register("lighting_stand",
            () -> new AudioDeviceBlock(BlockBehaviour.Properties.of()
                    .strength(2.0F).noOcclusion().sound(SoundType.METAL)));
    public static final DeferredBlock<Block> LIGHTING_TRUSS = BLOCKS.register("lighting_truss",
            () -> new TrussBlock(BlockBehaviour.Properties.of()
                    .strength(2.0F).noOcclusion().sound(SoundType.METAL)));
    public static final DeferredBlock<Block> TRUSS_CONNECTOR = BLOCKS.register("truss_connector",
            () -> new TrussConnectorBlock(BlockBehaviour.Properties.of()
                    .strength(2.0F).noOcclusion().sound(SoundType.METAL)));
    public static final DeferredItem<Item> TRUSS_CONNECTOR_ITEM = stageItem("truss_connector", TRUSS_CONNECTOR);
    /**
     * The beam block acts like air: it can be replaced when placing, has no collision and drops
     * nothing. Its brightness comes from its own LIGHT property. This file registers no item for
     * it and leaves it out of the creative tab.
     */
    public static final DeferredBlock<Block> BEAM_LIGHT = BLOCKS.register("beam_light",
            () -> new BeamLightBlock(BlockBehaviour.Properties.of()
                    .air().replaceable().noCollission().noOcclusion().noLootTable()
                    .lightLevel(state -> state.getValue(BeamLightBlock.LIGHT))));

    // ITEMS

    public static final DeferredItem<Item> SPOTLIGHT_ITEM   = stageItem("spotlight",   SPOTLIGHT);
    public static final DeferredItem<Item> MOVING_HEAD_ITEM = stageItem("moving_head", MOVING_HEAD);
    public static final DeferredItem<Item> WASH_LIGHT_ITEM  = stageItem("wash_light",  WASH_LIGHT);
    public static final DeferredItem<Item> LASER_LIGHT_ITEM = stageItem("laser_light", LASER_LIGHT);
    public static final DeferredItem<Item> STROBE_LIGHT_ITEM = stageItem("strobe_light", STROBE_LIGHT);
    public static final DeferredItem<Item> DANCE_FLOOR_ITEM = stageItem("dance_floor", DANCE_FLOOR);
    public static final DeferredItem<Item> DJ_DECKS_ITEM = stageItem("dj_decks", DJ_DECKS);

    public static final DeferredItem<Item> STAND_ITEM = stageItem("lighting_stand", LIGHTING_STAND);
    public static final DeferredItem<Item> TRUSS_ITEM = stageItem("lighting_truss", LIGHTING_TRUSS);

    /**
     * Tablet, portable radio, remote and walkman stacks are each capped at 1.
     */
    public static final DeferredItem<Item> LIGHTING_TABLET = ITEMS.register("lighting_tablet",
            () -> new LightingTabletItem(new Item.Properties().stacksTo(1)));

    /**
     * Registered directly rather than through `stageItem`, with the same result: a plain
     * `BlockItem` that resolves its block lazily.
     */
    public static final DeferredItem<Item> RADIO_BLOCK_ITEM = ITEMS.register("radio_block", () -> new BlockItem(RADIO_BLOCK.get(), new Item.Properties()));

    public static final DeferredItem<Item> SPEAKER_ITEM = ITEMS.register("speaker", () -> new BlockItem(SPEAKER.get(), new Item.Properties()));

    public static final DeferredItem<Item> PORTABLE_RADIO = ITEMS.register("portable_radio",
            () -> new PortableRadioItem(new Item.Properties().stacksTo(1)));

    public static final DeferredItem<Item> REMOTE = ITEMS.register("remote_control",
            () -> new RemoteControlItem(new Item.Properties().stacksTo(1)));

    public static final DeferredItem<Item> WALKMAN = ITEMS.register("walkman",
            () -> new WalkmanItem(new Item.Properties().stacksTo(1)));

    // CREATIVE TAB

    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> RADIO_TAB = CREATIVE_TABS.register("radio_tab",
            () -> CreativeModeTab.builder()
                    .title(Component.literal("Project Radio"))
                    .icon(() -> new ItemStack(RADIO_BLOCK.get()))
                    .displayItems((params, output) -> {
                        // Items show in the tab in the order they are accepted here. All 23 items
                        // this file registers appear exactly once. A new item has to be added here
                        // to show up, and vanilla rejects the same stack being added twice.
                        output.accept(RADIO_BLOCK_ITEM.get());
                        output.accept(SPEAKER_ITEM.get());
                        output.accept(PORTABLE_RADIO.get());
                        output.accept(WALKMAN.get());
                        output.accept(REMOTE.get());
                        output.accept(RGB_LIGHTBAR_ITEM.get());
                        output.accept(FRESNEL_ITEM.get());
                        output.accept(PROFILE_ITEM.get());
                        output.accept(PAR_ITEM.get());
                        output.accept(BATTEN_ITEM.get());
                        output.accept(BLINDER_ITEM.get());
                        output.accept(FOG_ITEM.get());
                        output.accept(SPOTLIGHT_ITEM.get());
                        output.accept(MOVING_HEAD_ITEM.get());
                        output.accept(WASH_LIGHT_ITEM.get());
                        output.accept(LASER_LIGHT_ITEM.get());
                        output.accept(STROBE_LIGHT_ITEM.get());
                        output.accept(DANCE_FLOOR_ITEM.get());
                        output.accept(DJ_DECKS_ITEM.get());
                        output.accept(STAND_ITEM.get());
                        output.accept(TRUSS_ITEM.get());
                        output.accept(TRUSS_CONNECTOR_ITEM.get());
                        output.accept(LIGHTING_TABLET.get());
                    })
                    .build()
    );

    // BLOCK ENTITIES

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<RadioBlockEntity>> RADIO_BLOCK_ENTITY =
            BLOCK_ENTITIES.register("radio_block_entity", () ->
                    BlockEntityType.Builder.of(RadioBlockEntity::new, Project_radio.RADIO_BLOCK.get()).build(null));

    /**
     * The path "speaker" is also the `SPEAKER` block's name; this does not clash because block
     * entity types live in a separate registry. Passing `build(null)` gives the type no data-fixer
     * entry.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<SpeakerBlockEntity>> SPEAKER_BLOCK_ENTITY =
            BLOCK_ENTITIES.register("speaker", () ->
                    BlockEntityType.Builder.of(SpeakerBlockEntity::new, Project_radio.SPEAKER.get()).build(null));

    /**
     * One type is shared by the fourteen blocks listed here: every block made by `stage(...)` plus
     * the RGB lightbar. A new stage block must be appended to this list, or the type's valid-block
     * check rejects a `StageBlockEntity` placed on it.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<StageBlockEntity>> STAGE_ENTITY =
            BLOCK_ENTITIES.register("stage_device", () ->
                    BlockEntityType.Builder.of(StageBlockEntity::new,
                            SPOTLIGHT.get(), MOVING_HEAD.get(), WASH_LIGHT.get(), LASER_LIGHT.get(), STROBE_LIGHT.get(),
                            FRESNEL_LIGHT.get(), PROFILE_LIGHT.get(), PAR_LIGHT.get(), LED_BATTEN.get(), BLINDER_LIGHT.get(),
                            FOG_MACHINE.get(), RGB_LIGHTBAR.get(), DANCE_FLOOR.get(), DJ_DECKS.get()).build(null));

    // CONSTRUCTOR

    public Project_radio(IEventBus modEventBus) {
        // Each register must be attached to the bus before registration fires, or its holders
        // never bind and `.get()` fails. The game decides the order in which registries are
        // filled, not the order of these calls.
        PARTICLES.register(modEventBus);
        BLOCKS.register(modEventBus);
        ITEMS.register(modEventBus);
        BLOCK_ENTITIES.register(modEventBus);
        CREATIVE_TABS.register(modEventBus);
        // This checks the physical side, so the key-binding listener is added only in client
        // installs and is skipped on a dedicated server.
        if (net.neoforged.fml.loading.FMLEnvironment.dist == net.neoforged.api.distmarker.Dist.CLIENT) {
            modEventBus.addListener(ModKeyBindings::register);
        }
    }
}
