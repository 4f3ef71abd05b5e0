/*
 * Game tests that place the radio, speaker, stage-light and truss blocks in an empty template and
 * check persistence, network codecs, placement, light output and DJ control through the block
 * entities and blocks directly. Most persistence checks follow one pattern: write an entity with
 * saveWithoutMetadata, load that tag into a new entity built from the same position and state,
 * then compare fields. Codec checks encode into an Unpooled buffer, decode from the same buffer,
 * and release it in a finally block. Tests that need world ticks schedule their assertions with
 * runAfterDelay, and each gives a timeoutTicks larger than its last delay. Each test uses only its
 * own helper, so no state is shared between tests.
 */
package be.telnoren.project_radio;

import io.netty.buffer.Unpooled;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

import org.joml.Quaternionf;
import org.joml.Vector3f;

@GameTestHolder("project_radio")
@PrefixGameTestTemplate(false)
public class RadioGameTests {
    /**
     * Checks that a radio's stream URL, play flag and frequency survive a save and load, and that
     * stopping the radio takes effect.
     */
    @GameTest(template = "empty") public static void radioPersistence(GameTestHelper helper) {
        // The restored entity is built detached from the level and filled only by
        // loadWithComponents, so anything it reports must have come through the saved tag.
        BlockPos pos = new BlockPos(1, 1, 1); helper.setBlock(pos, Project_radio.RADIO_BLOCK.get()); RadioBlockEntity radio = helper.getBlockEntity(pos); radio.setRadioData("https://example.com/playlist.m3u", true, 4321); CompoundTag saved = radio.saveWithoutMetadata(helper.getLevel().registryAccess()); RadioBlockEntity restored = new RadioBlockEntity(pos, radio.getBlockState()); restored.loadWithComponents(saved, helper.getLevel().registryAccess());
        // The URL is compared with whatever the original entity returns, not the literal, so the
        // test still passes if setRadioData normalises the URL. The stop call passes an empty URL
        // with playing set to false on the original entity, not the copy.
        helper.assertTrue(restored.isPlaying() && restored.getFrequency()==4321 && restored.getRadioUrl().equals(radio.getRadioUrl()), "Radio state must survive NBT round trip"); radio.setRadioData("", false, 4321); helper.assertTrue(!radio.isPlaying(), "Stop must update the authoritative server entity"); helper.succeed();
    }
    /**
     * Round-trips a speaker's frequency through NBT. 9999 is the same value the stage test expects
     * a 40000 channel to be clamped to.
     */
    @GameTest(template = "empty") public static void speakerPersistence(GameTestHelper helper) { BlockPos pos = new BlockPos(1,1,1); helper.setBlock(pos, Project_radio.SPEAKER.get()); SpeakerBlockEntity speaker = helper.getBlockEntity(pos); speaker.setFrequency(9999); SpeakerBlockEntity restored = new SpeakerBlockEntity(pos, speaker.getBlockState()); restored.loadWithComponents(speaker.saveWithoutMetadata(helper.getLevel().registryAccess()), helper.getLevel().registryAccess()); helper.assertTrue(restored.getFrequency()==9999, "Speaker channel must survive NBT round trip"); helper.succeed(); }

    /**
     * Both tower blocks share AudioDeviceBlock.FACING, so a clockwise quarter turn of a
     * NORTH-facing state must give EAST. This only passes if each block's rotate maps the
     * property.
     */
    @GameTest(template = "empty") public static void directionalModels(GameTestHelper helper) {
        for (Block block : new Block[] { Project_radio.SPEAKER.get(), Project_radio.RADIO_BLOCK.get() }) {
            BlockState state = block.defaultBlockState().setValue(AudioDeviceBlock.FACING, Direction.NORTH);
            helper.assertTrue(state.rotate(Rotation.CLOCKWISE_90).getValue(AudioDeviceBlock.FACING) == Direction.EAST, "Device orientation must rotate with its model");
        }
        helper.succeed();
    }

    /**
     * A single buffer is reused for all three encode/decode pairs. This only works if each decode
     * reads exactly the bytes its encode wrote. A codec that under-reads or over-reads would
     * corrupt the next decode and fail a later assertion.
     */
    @GameTest(template = "empty") public static void payloadRoundTrip(GameTestHelper helper) {
        FriendlyByteBuf buffer = new FriendlyByteBuf(Unpooled.buffer());
        try {
            for (boolean portable : new boolean[]{true, false}) {
                // Both payloads sit at BlockPos.ZERO and differ only in the portable flag. The
                // codec must therefore carry that flag explicitly rather than infer portability
                // from an origin position. A fresh random UUID is used per pass.
                RadioPayload original = new RadioPayload(BlockPos.ZERO, "https://example.com/live.mp3", true, UUID.randomUUID(), 9999, portable);
                RadioPayload.STREAM_CODEC.encode(buffer, original);
                helper.assertTrue(original.equals(RadioPayload.STREAM_CODEC.decode(buffer)), "Radio at origin must remain distinct from portable radio");
            }
            // Negative x and a y of 64 check that the position encoding keeps signed and larger
            // coordinates, not just the small values used elsewhere.
            SpeakerPayload original = new SpeakerPayload(new BlockPos(-20, 64, 22), 6789); SpeakerPayload.STREAM_CODEC.encode(buffer, original); helper.assertTrue(original.equals(SpeakerPayload.STREAM_CODEC.decode(buffer)), "Speaker packet must survive round trip");
        } finally { buffer.release(); } helper.succeed();
    }

    /**
     * Places a radio tower, then a speaker tower. Each tower must build its upper half on
     * placement, keep the block entity in the lower half only, collapse completely when the top is
     * broken, and drop a single item.
     */
    @GameTest(template = "empty") public static void towerLifecycle(GameTestHelper helper) {
        // The mock survival player is needed because setPlacedBy takes a placer, and survival mode
        // means destroyBlock produces real item drops.
        Player player = helper.makeMockPlayer(GameType.SURVIVAL); int x = 1;
        // x advances by 2 after each block, so the second tower stands two columns away from the
        // first.
        for (Block block : new Block[] { Project_radio.RADIO_BLOCK.get(), Project_radio.SPEAKER.get() }) {
            // helper.setBlock takes template-relative coordinates, while the level calls take
            // absolute ones, so both forms are kept. setBlock places only the lower half; the
            // explicit setPlacedBy call, as during normal item placement, is what must add the
            // upper half.
            BlockPos local = new BlockPos(x,1,1), absolute = helper.absolutePos(local); helper.setBlock(local, block); block.setPlacedBy(helper.getLevel(), absolute, block.defaultBlockState(), player, new ItemStack(block));
            helper.assertTrue(helper.getBlockState(local.above()).is(block) && helper.getBlockState(local.above()).getValue(AudioDeviceBlock.HALF)==net.minecraft.world.level.block.state.properties.DoubleBlockHalf.UPPER, "Placement must create the upper half");
            // The level is queried with the absolute position because helper.getBlockEntity would
            // cast and fail on a missing entity. A null here means only the lower half can host an
            // audio stream.
            helper.assertTrue(helper.getLevel().getBlockEntity(absolute.above()) == null, "Upper half must not open a second audio stream");
            // Breaking the upper half with drops enabled must clear both positions.
            helper.getLevel().destroyBlock(absolute.above(), true); helper.assertTrue(helper.getBlockState(local).isAir() && helper.getBlockState(local.above()).isAir(), "Breaking the upper half must remove the whole tower");
            // Counts item entities within two blocks of the lower half, filtered to this block's
            // item. For the speaker at local x 3, the box can also contain the radio dropped at x
            // 1, but the filter leaves it out because the items differ.
            int drops = helper.getLevel().getEntitiesOfClass(ItemEntity.class, new AABB(absolute).inflate(2.0)).stream().filter(item -> item.getItem().is(block.asItem())).mapToInt(item -> item.getItem().getCount()).sum();
            // A sum of 0 means the tower dropped nothing; a sum of 2 means each half dropped its
            // own item. Only exactly 1 passes.
            helper.assertTrue(drops == 1, "A two-block tower must drop exactly one item, got " + drops); x += 2;
        }
        helper.succeed();
    }

    /**
     * Checks that a tower is refused when the block above the target is occupied.
     */
    @GameTest(template = "empty") public static void obstructedPlacement(GameTestHelper helper) {
        // Stone below gives a surface to click; stone above lower fills the space the upper half
        // would need.
        BlockPos lower = new BlockPos(1,1,1); helper.setBlock(lower.below(), Blocks.STONE); helper.setBlock(lower.above(), Blocks.STONE);
        Player player = helper.makeMockPlayer(GameType.SURVIVAL);
        // The hit is on the UP face of the block below lower and not inside it, so
        // BlockPlaceContext resolves the clicked position one block up, to lower itself.
        BlockPlaceContext context = new BlockPlaceContext(helper.getLevel(), player, InteractionHand.MAIN_HAND, new ItemStack(Project_radio.RADIO_BLOCK_ITEM.get()), new BlockHitResult(helper.absolutePos(lower).getCenter(), Direction.UP, helper.absolutePos(lower.below()), false));
        // A null state from getStateForPlacement is how a block refuses placement, so the
        // obstructed headroom must produce null.
        helper.assertTrue(Project_radio.RADIO_BLOCK.get().getStateForPlacement(context)==null, "Tower placement must reject obstructed headroom"); helper.succeed();
    }

    /**
     * Covers ownership and locking on a radio: who may manage it, whether a locked radio refuses
     * reconfiguration, whether the lock survives saving, and the lock packet codec.
     */
    @GameTest(template = "empty") public static void stationLock(GameTestHelper helper) {
        BlockPos pos = new BlockPos(1,1,1); helper.setBlock(pos, Project_radio.RADIO_BLOCK.get()); RadioBlockEntity radio = helper.getBlockEntity(pos);
        // Two random UUIDs give one owner and one stranger. The owner name is stored alongside the
        // id.
        java.util.UUID owner = java.util.UUID.randomUUID(), other = java.util.UUID.randomUUID(); radio.setOwner(owner, "Owner"); radio.setLocked(true);
        // The second argument of canManage is the operator flag. The stranger is refused with it
        // false but allowed with it true, so operators can manage any locked station.
        helper.assertTrue(radio.canManage(owner, false) && !radio.canManage(other, false) && radio.canManage(other, true), "Only the owner or an operator may unlock");
        // The frequency check relies on a freshly placed radio reporting 0. Any nonzero value
        // would mean the locked tryConfigure partly applied its 9000.
        helper.assertTrue(!radio.tryConfigure("https://example.com/wrong.mp3", true, 9000, "Wrong") && radio.getFrequency()==0, "A locked station must reject stream and channel changes server-side");
        // The copy is taken while the lock is still on, so the assertion below tests saved lock
        // and ownership state.
        RadioBlockEntity restored = new RadioBlockEntity(pos, radio.getBlockState()); restored.loadWithComponents(radio.saveWithoutMetadata(helper.getLevel().registryAccess()), helper.getLevel().registryAccess());
        helper.assertTrue(restored.isLocked() && restored.canManage(owner, false) && !restored.canManage(other, false), "Lock and ownership must survive saving");
        // Unlocking the original entity must let tryConfigure succeed and apply the frequency 42.
        radio.setLocked(false); helper.assertTrue(radio.tryConfigure(RadioDefaults.STREAM, true, 42, RadioDefaults.NAME) && radio.getFrequency()==42, "Unlock must allow configuration");
        FriendlyByteBuf buffer = new FriendlyByteBuf(Unpooled.buffer());
        // The release sits in finally so the buffer is freed even when the assertion throws.
        try { RadioLockPayload payload = new RadioLockPayload(pos, true); RadioLockPayload.STREAM_CODEC.encode(buffer, payload); helper.assertTrue(payload.equals(RadioLockPayload.STREAM_CODEC.decode(buffer)), "Lock packet round trip"); } finally { buffer.release(); }
        helper.succeed();
    }

    /**
     * Checks station volume persistence and bounds, remote pairing, and the music-chunk and volume
     * codecs.
     */
    @GameTest(template = "empty") public static void remoteAndVolume(GameTestHelper helper) {
        BlockPos pos = new BlockPos(1,1,1); helper.setBlock(pos, Project_radio.RADIO_BLOCK.get()); RadioBlockEntity radio = helper.getBlockEntity(pos);
        // 0.37 is stored as a float, so the next line compares with a 0.001 tolerance rather than
        // exact equality.
        radio.setVolume(.37f); RadioBlockEntity restored = new RadioBlockEntity(pos, radio.getBlockState()); restored.loadWithComponents(radio.saveWithoutMetadata(helper.getLevel().registryAccess()), helper.getLevel().registryAccess());
        helper.assertTrue(Math.abs(restored.getVolume()-.37)<.001, "Station volume must survive saving");
        // Both out-of-range calls run before the check. Volume must read exactly 1 afterwards, so
        // 5 must be clamped to 1 and NaN must not replace it with a non-number.
        radio.setVolume(5); radio.setVolume(Float.NaN); helper.assertTrue(radio.getVolume()==1f, "Invalid remote volume cannot corrupt station state");
        // Builds a paired remote by hand. The tag holds the station position packed with
        // BlockPos.asLong under "stationPos" and the level's dimension id under "dimension". The
        // same local pos is stored here and passed to paired below, so the two agree.
        ItemStack stack = new ItemStack(Project_radio.REMOTE.get()); CompoundTag tag = new CompoundTag(); tag.putLong("stationPos", pos.asLong()); tag.putString("dimension", helper.getLevel().dimension().location().toString()); stack.set(net.minecraft.core.component.DataComponents.CUSTOM_DATA, CustomData.of(tag));
        // The block directly above must not count as paired, so pairing matches the exact
        // position.
        helper.assertTrue(RemoteControlItem.paired(stack, helper.getLevel(), pos) && !RemoteControlItem.paired(stack, helper.getLevel(), pos.above()), "Remote must be bound to one exact station");
        FriendlyByteBuf buffer = new FriendlyByteBuf(Unpooled.buffer());
        // The music packet is compared field by field, with the byte arrays compared by content
        // through Arrays.equals, because an array's own equals only tests identity. The volume
        // payload is then encoded into the same buffer after the music packet has been fully read
        // back.
        try { byte[] chunk = {1,2,3,4}; MusicPacket packet = new MusicPacket(MusicPacket.UPLOAD_CHUNK, java.util.UUID.randomUUID(), pos, "a".repeat(64), "Test MP3", 100, 0, chunk); MusicPacket.STREAM_CODEC.encode(buffer, packet); MusicPacket decoded = MusicPacket.STREAM_CODEC.decode(buffer); helper.assertTrue(decoded.session().equals(packet.session()) && decoded.id().equals(packet.id()) && java.util.Arrays.equals(decoded.data(), chunk), "Music chunk codec must preserve session, ID and bytes"); RadioVolumePayload volume = new RadioVolumePayload(pos, .42f); RadioVolumePayload.STREAM_CODEC.encode(buffer, volume); helper.assertTrue(volume.equals(RadioVolumePayload.STREAM_CODEC.decode(buffer)), "Remote volume codec round trip"); } finally { buffer.release(); }
        helper.succeed();
    }

    /**
     * Checks that an enabled spotlight places BEAM_LIGHT blocks along its beam, that the beam
     * stops at a stone wall, that the world becomes bright there, and that disabling the lamp
     * removes the blocks. The timeout of 100 covers the 12-tick wait.
     */
    @GameTest(template = "empty", timeoutTicks = 100) public static void realSpotlightAndWall(GameTestHelper helper) {
        // Along the z axis: the lamp is at z 1, the block expected to hold light at z 3, the wall
        // at z 4, and z 5 is behind the wall.
        BlockPos pos = new BlockPos(1, 1, 1), lit = new BlockPos(1,1,3), wall = new BlockPos(1,1,4); helper.setBlock(pos, Project_radio.SPOTLIGHT.get()); helper.setBlock(wall, Blocks.STONE);
        // Yaw 0 and pitch 0 in manual mode give a level beam, which the assertions expect to run
        // toward increasing z. StageLightEngine.update is called explicitly so the beam blocks
        // exist before the next line checks them.
        StageBlockEntity lamp = helper.getBlockEntity(pos); CompoundTag settings = new CompoundTag(); settings.putFloat("yaw", 0); settings.putFloat("pitch", 0); settings.putFloat("range", 8); settings.putBoolean("enabled", true); settings.putInt("mode", StageMath.MANUAL); lamp.applySettings(settings); StageLightEngine.update(lamp);
        helper.assertTrue(helper.getBlockState(lit).is(Project_radio.BEAM_LIGHT.get()), "Spotlight must create real light sources in the beam");
        // Nothing may be placed at z 5; an opaque block cuts the beam off.
        helper.assertTrue(!helper.getBlockState(new BlockPos(1,1,5)).is(Project_radio.BEAM_LIGHT.get()), "Beam sources must stop at an opaque wall");
        // The brightness check is delayed 12 ticks because block light is recalculated over later
        // ticks, not at the moment the light block is set.
        helper.runAfterDelay(12, () -> {
            helper.assertTrue(helper.getLevel().getBrightness(net.minecraft.world.level.LightLayer.BLOCK, helper.absolutePos(lit)) >= 10, "Spotlight must really illuminate the world");
            // The tag holds only "enabled", so applySettings must accept a partial patch and leave
            // other settings alone. Update must then remove the beam blocks again.
            CompoundTag off = new CompoundTag(); off.putBoolean("enabled", false); lamp.applySettings(off); StageLightEngine.update(lamp); helper.assertTrue(!helper.getBlockState(lit).is(Project_radio.BEAM_LIGHT.get()), "Turning off a lamp must remove its beam light sources"); helper.succeed();
        });
    }

    /**
     * A favorite edited on the server must reach other copies through getUpdateTag, the tag sent
     * to clients, so the loaded copy must list the same favorites. Once the station is locked, an
     * edit with an empty name must return false.
     */
    @GameTest(template = "empty") public static void sharedFavorites(GameTestHelper helper) { BlockPos pos = new BlockPos(1,1,1); helper.setBlock(pos, Project_radio.RADIO_BLOCK.get()); RadioBlockEntity radio=helper.getBlockEntity(pos); helper.assertTrue(radio.editFavorite(false,"Shared station","https://example.com/radio.mp3"), "Station favorite must be editable"); RadioBlockEntity copy=new RadioBlockEntity(pos,radio.getBlockState()); copy.loadWithComponents(radio.getUpdateTag(helper.getLevel().registryAccess()), helper.getLevel().registryAccess()); helper.assertTrue(copy.favorites().equals(radio.favorites()), "All clients must receive the same favorites in block entity updates"); radio.setLocked(true); helper.assertTrue(!radio.editFavorite(true,"","https://example.com/radio.mp3"), "Locked station favorites must be protected"); helper.succeed(); }

    /**
     * Stores out-of-range values and checks the clamped results after a round trip: group 99
     * becomes 15, channel 40000 becomes 9999, and NaN intensity becomes 0, while the 8-step
     * sequence keeps its last step of 8. Ownership must also survive saving, each of the ten named
     * stage recipes must be registered, and an APPLY StagePacket carrying the settings tag must
     * decode equal to itself.
     */
    @GameTest(template = "empty") public static void stageProgramsPersistenceAndCrafts(GameTestHelper helper) { BlockPos pos=new BlockPos(1,1,1); helper.setBlock(pos, Project_radio.DANCE_FLOOR.get()); StageBlockEntity stage=helper.getBlockEntity(pos); java.util.UUID owner=java.util.UUID.randomUUID(); stage.setOwner(owner); CompoundTag tag=stage.settings(); tag.putInt("group",99); tag.putInt("channel",40000); tag.putInt("color",0xff00aa); tag.putFloat("intensity",Float.NaN); tag.putInt("pattern",StageMath.SEQUENCE); tag.putIntArray("sequence",new int[]{1,2,3,4,5,6,7,8}); stage.applySettings(tag); StageBlockEntity copy=new StageBlockEntity(pos,stage.getBlockState()); copy.loadWithComponents(stage.saveWithoutMetadata(helper.getLevel().registryAccess()), helper.getLevel().registryAccess()); helper.assertTrue(copy.group==15 && copy.channel==9999 && copy.intensity==0 && copy.sequence[7]==8, "Stage settings must clamp invalid inputs and retain the sequencer"); helper.assertTrue(copy.canControl(owner,false) && !copy.canControl(java.util.UUID.randomUUID(),false), "Stage ownership must survive saving"); for (String name : new String[]{"spotlight","moving_head","wash_light","laser_light","strobe_light","dance_floor","dj_decks","lighting_stand","lighting_truss","lighting_tablet"}) helper.assertTrue(helper.getLevel().getServer().getRecipeManager().byKey(net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("project_radio",name)).isPresent(), "Missing craft: " + name); FriendlyByteBuf buffer=new FriendlyByteBuf(Unpooled.buffer()); try { StagePacket packet=new StagePacket(StagePacket.APPLY,pos,true,stage.settings()); StagePacket.STREAM_CODEC.encode(buffer,packet); helper.assertTrue(packet.equals(StagePacket.STREAM_CODEC.decode(buffer)), "Tablet control packet round trip"); } finally { buffer.release(); } helper.succeed(); }

    /**
     * Checks that ten lamp kinds exist besides the light bar, and that every fixture and the fog
     * machine has a block entity, a recipe, and saved name and smoke settings.
     */
    @GameTest(template = "empty") public static void tenFixturesAndFog(GameTestHelper helper) {
        // Kinds that report isLamp, excluding LIGHTBAR, must number exactly ten.
        helper.assertTrue(java.util.Arrays.stream(StageDeviceBlock.Kind.values()).filter(k -> k.isLamp() && k != StageDeviceBlock.Kind.LIGHTBAR).count()==10, "Exactly ten distinct lighting families");
        // Eleven blocks: the ten lamp families plus the fog machine, which is checked for a block
        // entity and settings but is not a lamp.
        Block[] devices = {Project_radio.SPOTLIGHT.get(), Project_radio.MOVING_HEAD.get(), Project_radio.WASH_LIGHT.get(), Project_radio.LASER_LIGHT.get(), Project_radio.STROBE_LIGHT.get(), Project_radio.FRESNEL_LIGHT.get(), Project_radio.PROFILE_LIGHT.get(), Project_radio.PAR_LIGHT.get(), Project_radio.LED_BATTEN.get(), Project_radio.BLINDER_LIGHT.get(), Project_radio.FOG_MACHINE.get()};
        // Every device is placed at the same spot; each setBlock replaces the one before it.
        BlockPos pos = new BlockPos(1, 1, 1);
        for (Block block : devices) { helper.setBlock(pos, block); StageBlockEntity entity = helper.getBlockEntity(pos); helper.assertTrue(entity != null, "Every fixture has a working control entity");
            // Each recipe is looked up under the block's own registry key, so recipe and block
            // must share an id.
            ResourceLocation key = BuiltInRegistries.BLOCK.getKey(block); helper.assertTrue(helper.getLevel().getServer().getRecipeManager().byKey(key).isPresent(), "Missing recipe: " + key);
            // A smoke density of 3 and a NaN smoke lift are both out of range and must be clamped
            // before saving.
            CompoundTag settings = entity.settings(); settings.putString("deviceName", "Front left"); settings.putFloat("smokeDensity", 3); settings.putFloat("smokeLift", Float.NaN); entity.applySettings(settings); StageBlockEntity copy = new StageBlockEntity(pos, entity.getBlockState()); copy.loadWithComponents(entity.saveWithoutMetadata(helper.getLevel().registryAccess()), helper.getLevel().registryAccess());
            // The expected clamped values are 1 for density and 0 for NaN lift, with the device
            // name unchanged.
            helper.assertTrue(copy.deviceName.equals("Front left") && copy.smokeDensity == 1 && copy.smokeLift == 0, "Naming and bounded smoke settings survive saves"); }
        helper.succeed(); }

    /**
     * Two fixtures light the same block in front of one wall. The light source there must stay
     * while either beam still reaches it and disappear only when both are off.
     */
    @GameTest(template = "empty", timeoutTicks = 80) public static void overlappingFixtureLights(GameTestHelper helper) {
        // The spotlight is at x 1 and the profile light next to it at x 2; both beams end at the
        // wall at z 4, lighting the block at z 3.
        BlockPos pos = new BlockPos(1,1,1), other=new BlockPos(2,1,1), wall=new BlockPos(1,1,4), lit=new BlockPos(1,1,3); helper.setBlock(pos, Project_radio.SPOTLIGHT.get()); helper.setBlock(other, Project_radio.PROFILE_LIGHT.get()); helper.setBlock(wall, Blocks.STONE);
        // The first beam runs straight along z. The second uses yaw 18.435, whose tangent is about
        // 1/3, so over the three blocks from z 1 to the wall at z 4 it moves one block sideways
        // onto the same wall column as the first.
        StageBlockEntity first=helper.getBlockEntity(pos), second=helper.getBlockEntity(other); CompoundTag a=first.settings(); a.putFloat("yaw",0); a.putFloat("pitch",0); a.putFloat("range",8); first.applySettings(a); CompoundTag b=second.settings(); b.putFloat("yaw",18.435f); b.putFloat("pitch",0); b.putFloat("range",8); second.applySettings(b); StageLightEngine.update(first); StageLightEngine.update(second);
        // Only the first lamp is disabled here, so the source at z 3 must stay because the second
        // beam still lands there.
        CompoundTag off=first.settings(); off.putBoolean("enabled",false); first.applySettings(off); StageLightEngine.update(first); helper.assertTrue(helper.getBlockState(lit).is(Project_radio.BEAM_LIGHT.get()), "Switching off one overlapping spot must preserve the other light");
        // Disabling the second and last beam must remove the shared source.
        off=second.settings(); off.putBoolean("enabled",false); second.applySettings(off); StageLightEngine.update(second); helper.assertTrue(!helper.getBlockState(lit).is(Project_radio.BEAM_LIGHT.get()), "Last light releases its surface source"); helper.succeed(); }

    /**
     * A spotlight clicked under a truss running along X or Z must hang from it with the clamp
     * raised into the truss. It must drop back to normal hanging height under a full block and
     * rise again when the truss returns.
     */
    @GameTest(template = "empty") public static void fixtureClampsToTruss(GameTestHelper helper) {
        BlockPos local = new BlockPos(1,1,1), absolute = helper.absolutePos(local);
        ServerLevel level = helper.getLevel();
        // A creative player is used so the placement context can be built without an inventory.
        Player player = helper.makeMockPlayer(GameType.CREATIVE);
        for (Direction.Axis axis : new Direction.Axis[] { Direction.Axis.X, Direction.Axis.Z }) {
            // UPDATE_ALL both notifies neighbours and sends the change to clients. The neighbour
            // update is what lets the fixture below react to its support.
            level.setBlock(absolute.above(), Project_radio.LIGHTING_TRUSS.get().defaultBlockState().setValue(TrussBlock.AXIS, axis), Block.UPDATE_ALL);
            // Clears the lamp left by the previous axis pass so each pass places from an empty
            // target.
            level.removeBlock(absolute, false);
            // The hit point is the truss centre lowered by 0.1875, so for a lamp block at height Y
            // it is at Y + 1.3125, on the underside of the truss block. With face DOWN, the
            // context resolves the clicked position to the block under the truss.
            BlockPlaceContext context = new BlockPlaceContext(level, player, InteractionHand.MAIN_HAND, new ItemStack(Project_radio.SPOTLIGHT_ITEM.get()), new BlockHitResult(absolute.above().getCenter().add(0, -.1875, 0), Direction.DOWN, absolute.above(), false));
            StageDeviceBlock block = (StageDeviceBlock) Project_radio.SPOTLIGHT.get();
            BlockState state = block.getStateForPlacement(context);
            // The context must target the block directly below the truss, and the state must be
            // both hanging and truss-mounted.
            helper.assertTrue(context.getClickedPos().equals(absolute) && state.getValue(StageDeviceBlock.HANGING) && state.getValue(StageDeviceBlock.TRUSS_MOUNT), "Clicking either horizontal truss must mount below it without an air gap");
            level.setBlock(absolute, state, Block.UPDATE_ALL);
            StageBlockEntity lamp = (StageBlockEntity) level.getBlockEntity(absolute);
            // With the truss mount the emitter origin must sit at Y + 0.32 + 0.3125, that is Y +
            // 0.6325 above the lamp block's base.
            helper.assertTrue(Math.abs(lamp.origin().y - (absolute.getY() + 0.32 + .3125)) < .0001, "Animated head and beam must follow the raised mount");
            // The shape must reach at least 1.4375, extending 0.4375 into the truss block above so
            // the clamp can be selected.
            helper.assertTrue(state.getShape(level, absolute).max(Direction.Axis.Y) >= 1.4375, "Selection must include the clamp inside the truss block");
            // Replacing the truss with stone using UPDATE_ALL sends the neighbour update that must
            // clear TRUSS_MOUNT.
            level.setBlock(absolute.above(), Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
            helper.assertTrue(!level.getBlockState(absolute).getValue(StageDeviceBlock.TRUSS_MOUNT), "Full-block ceilings keep the normal hanging height");
            // Restoring the truss must set TRUSS_MOUNT again, so the mount follows the block above
            // in both directions.
            level.setBlock(absolute.above(), Project_radio.LIGHTING_TRUSS.get().defaultBlockState().setValue(TrussBlock.AXIS, axis), Block.UPDATE_ALL);
            helper.assertTrue(level.getBlockState(absolute).getValue(StageDeviceBlock.TRUSS_MOUNT), "Changing the overhead support must update the mount");
        }
        helper.succeed();
    }

    /**
     * Checks StageGrouping on bare positions, with no blocks placed. Floors must group only
     * side-by-side tiles on one level, and a shared patch must drop settings that belong to a
     * single device.
     */
    @GameTest(template = "empty") public static void connectedDanceFloorAndSafeGroupPatch(GameTestHelper helper) {
        java.util.ArrayList<BlockPos> tiles = new java.util.ArrayList<>();
        // Ten tiles in a row along x from 0 to 9 at y 1.
        for (int i = 0; i < 10; i++) tiles.add(new BlockPos(i,1,0));
        // One tile far away at x 40 and one stacked above the first tile. Each must form its own
        // group, which gives three groups in total.
        tiles.add(new BlockPos(40,1,0)); tiles.add(new BlockPos(0,2,0));
        java.util.List<java.util.List<BlockPos>> groups = StageGrouping.floors(tiles);
        helper.assertTrue(groups.size()==3 && groups.stream().anyMatch(g -> g.size()==10), "Ten adjacent tiles must be one floor, without merging disconnected or stacked floors");
        // The patch mixes device-specific keys (name, group, deck A slot) with a shared one
        // (colorMode); only the shared one must be kept.
        CompoundTag edited = new CompoundTag(); edited.putString("deviceName", "Keep identity"); edited.putInt("group", 9); edited.putString("deckA", "server:private"); edited.putBoolean("enabled", false); edited.putInt("colorMode", 1);
        CompoundTag shared = StageGrouping.sharedPatch(edited);
        helper.assertTrue(!shared.contains("deviceName") && !shared.contains("group") && !shared.contains("deckA") && shared.contains("colorMode"), "Multi-device changes must preserve individual identity and music slots");
        helper.succeed();
    }

    /**
     * A music-mode moving head must react to a nearby playing radio even on a different channel,
     * show rainbow colour, go dark once playback stops, and ease back to its set pitch. The
     * timeout of 100 covers the 32-tick check.
     */
    @GameTest(template = "empty", timeoutTicks = 100) public static void nearbyMusicRainbowAndIdleHome(GameTestHelper helper) {
        // The radio is in the next column, inside the lamp's audio range of 4 set below.
        BlockPos lampPos=new BlockPos(1,1,1), radioPos=new BlockPos(2,1,1); helper.setBlock(lampPos, Project_radio.MOVING_HEAD.get()); helper.setBlock(radioPos, Project_radio.RADIO_BLOCK.get());
        StageBlockEntity lamp=helper.getBlockEntity(lampPos); RadioBlockEntity radio=helper.getBlockEntity(radioPos); radio.setRadioData("https://example.com/test.mp3", true, 77);
        // The lamp is on channel 0 and the radio on 77, so only distance can link them. colorMode
        // 1 with colour 0x010203 lets the test detect rainbow output, because rgb must then differ
        // from the stored colour.
        CompoundTag tag=lamp.settings(); tag.putInt("channel",0); tag.putInt("mode",StageMath.MUSIC); tag.putInt("colorMode",1); tag.putInt("color",0x010203); tag.putFloat("audioRange",4); tag.putFloat("yaw",0); tag.putFloat("pitch",35); lamp.applySettings(tag);
        // radio.getBlockPos gives the absolute position, which is what AudioSignals.report is
        // given. direction() is called here and again at the 4-tick check, ahead of the final
        // reading.
        AudioSignals.report(helper.getLevel(), radio.getBlockPos(), 77, .3f, .2f); lamp.direction();
        helper.runAfterDelay(4, () -> {
            // nearbyRadio must return this exact entity, and brightness must be above 0.1 while
            // the reported signal is nonzero.
            helper.assertTrue(lamp.nearbyRadio()==radio && lamp.brightness() > .1, "Music lights must follow the nearby radio even when channels differ");
            helper.assertTrue(lamp.mode==StageMath.MUSIC && lamp.rgb()!=0x010203, "Rainbow color remains available while music drives brightness");
            // Both the signal report and the radio's play flag are set to stopped, so the 32-tick
            // check sees silence from both.
            lamp.direction(); AudioSignals.report(helper.getLevel(), radio.getBlockPos(), 77, 0,0); radio.setRadioData(radio.getRadioUrl(), false, 77);
        });
        helper.runAfterDelay(32, () -> {
            helper.assertTrue(!lamp.audioActive() && lamp.brightness()==0, "Lights switch off after nearby playback stops");
            // The resting aim for pitch 35 and yaw 0 is (0, -sin 35°, cos 35°), about (0, -0.574,
            // 0.819); the direction must come within 0.04 of it. This also shows a positive pitch
            // aims downward.
            net.minecraft.world.phys.Vec3 dir=lamp.direction(); double pitch=Math.toRadians(35); helper.assertTrue(dir.distanceTo(new net.minecraft.world.phys.Vec3(0,-Math.sin(pitch),Math.cos(pitch)))<.04, "Automatic light returns smoothly to its configured resting aim");
            helper.succeed();
        });
    }

    /**
     * Light bars placed against each of the six faces must aim straight out of that face and start
     * at full intensity and high haze. The last one placed must show block light 15.
     */
    @GameTest(template = "empty", timeoutTicks = 60) public static void rgbLightbarMountsAndFullPower(GameTestHelper helper) {
        BlockPos local=new BlockPos(1,1,1), pos=helper.absolutePos(local); ServerLevel level=helper.getLevel();
        for (Direction face : Direction.values()) {
            BlockState state=Project_radio.RGB_LIGHTBAR.get().defaultBlockState().setValue(RgbLightBarBlock.MOUNT_FACE, face);
            // Each setBlock replaces the previous bar. aimFromMount sets the aim from MOUNT_FACE
            // before direction() is read.
            level.setBlock(pos, state, Block.UPDATE_ALL); StageBlockEntity bar=(StageBlockEntity)level.getBlockEntity(pos); bar.aimFromMount();
            // The expected direction is the face's unit normal; for example UP gives (0, 1, 0).
            helper.assertTrue(bar.kind()==StageDeviceBlock.Kind.LIGHTBAR && bar.direction().distanceTo(net.minecraft.world.phys.Vec3.atLowerCornerOf(face.getNormal()))<1e-6, "Light bar emits away from its mounting face");
            // New lights must start with intensity 1 and haze of at least 0.8.
            helper.assertTrue(bar.intensity==1 && bar.haze>=.8f, "New lights start at full power and high visibility");
        }
        // The LIGHT value is read after 6 ticks and only for the last face in Direction.values(),
        // EAST, which is the bar still in place.
        helper.runAfterDelay(6, () -> {
            helper.assertTrue(helper.getBlockState(local).getValue(StageDeviceBlock.LIGHT)==15, "RGB light bars emit maximum real block light by default");
            helper.succeed();
        });
    }

    /**
     * Each listed fixture must mount on the exact face clicked for all six faces, take the
     * diagonal variant for a 45-degree player heading, and move its emitter pivot with the
     * housing. For the light bar, aim and roll must also survive a save.
     */
    @GameTest(template = "empty") public static void sixFaceFixturePlacement(GameTestHelper helper) {
        // The player's 45-degree yaw is what must set DIAGONAL on every placement.
        BlockPos pos=helper.absolutePos(new BlockPos(2,2,2)); ServerLevel level=helper.getLevel(); Player player=helper.makeMockPlayer(GameType.CREATIVE); player.setYRot(45f);
        for (Block block : new Block[]{Project_radio.SPOTLIGHT.get(), Project_radio.MOVING_HEAD.get(), Project_radio.RGB_LIGHTBAR.get(), Project_radio.FOG_MACHINE.get()}) for (Direction face : Direction.values()) {
            // The support stone sits on the opposite side of pos from face, so clicking its face
            // side targets pos.
            level.removeBlock(pos, false); BlockPos support=pos.relative(face.getOpposite()); level.setBlock(support, Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
            // support centre plus half the face normal is the centre of the support's face toward
            // pos. The hit result therefore resolves the clicked position to
            // support.relative(face), which is pos.
            ItemStack item=new ItemStack(block.asItem()); BlockHitResult hit=new BlockHitResult(support.getCenter().add(net.minecraft.world.phys.Vec3.atLowerCornerOf(face.getNormal()).scale(.5)), face, support, false);
            BlockPlaceContext context=new BlockPlaceContext(level, player, InteractionHand.MAIN_HAND, item, hit); StageDeviceBlock device=(StageDeviceBlock)block; BlockState state=device.getStateForPlacement(context);
            helper.assertTrue(context.getClickedPos().equals(pos) && StageMount.face(state)==face, "Fixture must use the clicked mounting face: "+face); helper.assertTrue(state.getValue(StageDeviceBlock.DIAGONAL), "45-degree placement must follow the player's heading");
            level.setBlock(pos, state, Block.UPDATE_ALL); device.setPlacedBy(level,pos,state,player,item); StageBlockEntity entity=(StageBlockEntity)level.getBlockEntity(pos);
            // The origin is taken relative to the block centre and projected onto the face normal.
            // Ordinary fixtures need a positive value, with the pivot away from the support; for
            // example, ceiling mount DOWN with normal (0, -1, 0) needs the origin below centre.
            // For light bars the sign is flipped, so the pivot must sit toward the support.
            net.minecraft.world.phys.Vec3 relative=entity.origin().subtract(net.minecraft.world.phys.Vec3.atLowerCornerOf(pos)), normal=net.minecraft.world.phys.Vec3.atLowerCornerOf(face.getNormal()); helper.assertTrue(relative.subtract(new net.minecraft.world.phys.Vec3(.5,.5,.5)).dot(normal)*(device.kind==StageDeviceBlock.Kind.LIGHTBAR?-1:1)>0, "Emitter pivot must follow the mounted housing");
            // Only light bars get yaw, pitch and roll; the copy must give the same aim within 1e-5
            // and keep roll at 45.
            if (device.kind==StageDeviceBlock.Kind.LIGHTBAR) { CompoundTag patch=new CompoundTag(); patch.putFloat("yaw",45); patch.putFloat("pitch",20); patch.putFloat("roll",45); entity.applySettings(patch); StageBlockEntity copy=new StageBlockEntity(pos,state); copy.loadWithComponents(entity.saveWithoutMetadata(level.registryAccess()), level.registryAccess()); helper.assertTrue(copy.direction().distanceTo(entity.direction())<1e-5 && copy.roll==45, "Lightbar aim and roll must be adjustable and survive saving"); }
            // Both blocks are removed so each case starts with only its own support stone in
            // place.
            level.removeBlock(pos, false); level.removeBlock(support, false);
        }
        helper.succeed();
    }

    /**
     * A truss connector must set the connection flag for each side where a truss lies along that
     * side's axis, and clear it when that truss goes. It must do the same for a diagonal truss at
     * its south-east corner, and it must be craftable.
     */
    @GameTest(template = "empty") public static void connectingTrussJunction(GameTestHelper helper) {
        BlockPos center=helper.absolutePos(new BlockPos(2,2,2)); ServerLevel level=helper.getLevel(); level.setBlock(center, Project_radio.TRUSS_CONNECTOR.get().defaultBlockState(), Block.UPDATE_ALL);
        // Each side's truss uses that side's axis, so it points at the connector. It is removed
        // again before the next side, so exactly one arm is tested at a time.
        for (Direction side : Direction.values()) { BlockPos p=center.relative(side); level.setBlock(p, Project_radio.LIGHTING_TRUSS.get().defaultBlockState().setValue(TrussBlock.AXIS, side.getAxis()), Block.UPDATE_ALL); helper.assertTrue(level.getBlockState(center).getValue(TrussConnectorBlock.CONNECTIONS.get(side)), "Junction must connect aligned truss " + side); level.removeBlock(p,false); helper.assertTrue(!level.getBlockState(center).getValue(TrussConnectorBlock.CONNECTIONS.get(side)), "Junction must release removed arm " + side); }
        // Offset (1, 0, 1) is +x and +z, which is east and south, so a diagonal truss there must
        // set the SE flag and clear it when removed.
        BlockPos diagonal=center.offset(1,0,1); level.setBlock(diagonal, Project_radio.LIGHTING_TRUSS.get().defaultBlockState().setValue(TrussBlock.AXIS,Direction.Axis.X).setValue(TrussBlock.DIAGONAL,true),Block.UPDATE_ALL); helper.assertTrue(level.getBlockState(center).getValue(TrussConnectorBlock.SE), "Junction must connect diagonal truss ends"); level.removeBlock(diagonal,false); helper.assertTrue(!level.getBlockState(center).getValue(TrussConnectorBlock.SE), "Removing a diagonal truss updates the connecting block");
        helper.assertTrue(helper.getLevel().getServer().getRecipeManager().byKey(net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("project_radio","truss_connector")).isPresent(), "Truss connector must be craftable"); helper.succeed();
    }

    /**
     * A DJ deck block and a radio on the same channel: deck A must take over the radio, deck B
     * must play alongside it, and the crossfader and a timed fade must work. DJ playback must not
     * be saved as radio playback, manual radio control must release both decks, and a lock must
     * block the DJ. The timeout of 180 covers the last callback at 105.
     */
    @GameTest(template = "empty", timeoutTicks = 180) public static void twoDeckMixAndRadioOwnership(GameTestHelper helper) {
        BlockPos djPos=new BlockPos(1,1,1), radioPos=new BlockPos(3,1,1); helper.setBlock(djPos, Project_radio.DJ_DECKS.get()); helper.setBlock(radioPos, Project_radio.RADIO_BLOCK.get());
        // The DJ channel is assigned directly and the radio is set to the same channel 58 without
        // playing; the shared channel is what links them.
        StageBlockEntity dj=helper.getBlockEntity(djPos); RadioBlockEntity radio=helper.getBlockEntity(radioPos); dj.channel=58; radio.setRadioData(RadioDefaults.STREAM, false, 58);
        // The first argument picks the deck: true loads deck A and false loads deck B, as the
        // assertion messages confirm.
        dj.loadDeck(true,"https://example.com/a.mp3","A"); dj.loadDeck(false,"https://example.com/b.mp3","B");
        // All three callbacks are scheduled now and run in order of their delays: 3, 9 and 105
        // ticks.
        helper.runAfterDelay(3, () -> {
            helper.assertTrue(DjSessions.play(dj,true) && radio.isDjControlled(), "Deck A must control the linked radio without starting a duplicate decoder");
        });
        helper.runAfterDelay(9, () -> {
            helper.assertTrue(DjSessions.play(dj,false), "Deck B can run while A remains playing");
            CompoundTag status=DjSessions.status(dj); helper.assertTrue(status.getCompound("audioA").getBoolean("playing") && status.getCompound("audioB").getBoolean("playing"), "Both decks have independent simultaneous playback");
            DjSessions.crossfade(dj,.5f); helper.assertTrue(dj.crossfade==.5f, "Manual crossfader is authoritative");
            RadioBlockEntity savedRadio=new RadioBlockEntity(radio.getBlockPos(), radio.getBlockState()); savedRadio.loadWithComponents(radio.saveWithoutMetadata(helper.getLevel().registryAccess()), helper.getLevel().registryAccess());
            // The saved copy must load as not playing, while the update tag sent to clients must
            // still report isPlaying true.
            helper.assertTrue(!savedRadio.isPlaying() && radio.getUpdateTag(helper.getLevel().registryAccess()).getBoolean("isPlaying"), "DJ playback is live on clients but cannot resume an obsolete single deck after a server restart");
            // Queues a fade to deck B with a duration of 40. The completion check runs 96 ticks
            // later, leaving room for a start time set after preloading.
            helper.assertTrue(DjSessions.fadeTo(dj,false,40), "Automatic transition queues the destination deck");
        });
        helper.runAfterDelay(105, () -> {
            // Rebuilds the mix from the status fields mixFrom, mixTo, mixStart and mixDuration.
            // Its value at the current game time must be exactly 1, the B end of the fade.
            CompoundTag status=DjSessions.status(dj); DjMix mix=new DjMix(status.getFloat("mixFrom"), status.getFloat("mixTo"), status.getLong("mixStart"), status.getInt("mixDuration")); helper.assertTrue(mix.value(helper.getLevel().getGameTime())==1f, "Fade B reaches the B endpoint after preloading");
            // Calling setRadioData directly counts as manual control and must stop both decks and
            // end DJ control of the radio.
            radio.setRadioData(RadioDefaults.STREAM, false, 58); helper.assertTrue(!radio.isDjControlled() && !DjSessions.playing(dj,true) && !DjSessions.playing(dj,false), "Manual radio control must release both DJ decoders");
            // With the radio locked, play must return false.
            radio.setLocked(true); helper.assertTrue(!DjSessions.play(dj,true), "DJ cannot bypass a locked radio"); helper.succeed();
        });
    }

    /**
     * Each tower block placed from eight player headings, 45 degrees apart, must face back toward
     * the player, and its upper half must copy the same FACING and DIAGONAL values.
     */
    @GameTest(template = "empty") public static void eightWayTowerPlacement(GameTestHelper helper) { BlockPos pos=helper.absolutePos(new BlockPos(2,1,2)); ServerLevel level=helper.getLevel(); Player player=helper.makeMockPlayer(GameType.CREATIVE); level.setBlock(pos.below(), Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
        // The expected yaw is FACING.toYRot() plus 45 when DIAGONAL, and it must equal the
        // player's yaw plus 180 modulo 360. For example, a player yaw of 45 needs 225, which is
        // NORTH (180) with the diagonal flag. Math.round absorbs float error, and floorMod keeps
        // negative differences in range.
        for (Block block : new Block[]{Project_radio.RADIO_BLOCK.get(), Project_radio.SPEAKER.get(), Project_radio.LIGHTING_STAND.get()}) for (int i=0;i<8;i++) { level.removeBlock(pos.above(),false); level.removeBlock(pos,false); player.setYRot(i*45); ItemStack stack=new ItemStack(block.asItem()); BlockHitResult hit=new BlockHitResult(pos.below().getCenter().add(0,.5,0), Direction.UP, pos.below(), false); BlockPlaceContext context=new BlockPlaceContext(level, player, InteractionHand.MAIN_HAND, stack, hit); AudioDeviceBlock device=(AudioDeviceBlock)block; BlockState state=device.getStateForPlacement(context); float yaw=state.getValue(AudioDeviceBlock.FACING).toYRot()+(state.getValue(AudioDeviceBlock.DIAGONAL)?45:0); helper.assertTrue(Math.floorMod(Math.round(yaw-(i*45+180)),360)==0, "All eight placement headings must face the player correctly"); level.setBlock(pos,state,Block.UPDATE_ALL); device.setPlacedBy(level,pos,state,player,stack); BlockState upper=level.getBlockState(pos.above()); helper.assertTrue(upper.getValue(AudioDeviceBlock.DIAGONAL)==state.getValue(AudioDeviceBlock.DIAGONAL) && upper.getValue(AudioDeviceBlock.FACING)==state.getValue(AudioDeviceBlock.FACING), "Both tower halves share the same diagonal orientation"); }
        helper.succeed(); }

    /**
     * For each face, a light bar's rotated housing axis must match its beam. An old save missing
     * "stageSchema" and "roll" must still aim out of the mount face and ignore its stored yaw and
     * pitch. A default light bar must also have a low collision shape.
     */
    @GameTest(template = "empty") public static void lightbarFrameAndLegacyMigration(GameTestHelper helper) { BlockPos p=new BlockPos(1,1,1); ServerLevel level=helper.getLevel();
        // barOrientation rotates the local +Y axis onto the beam direction within 1e-5. The
        // old-format tag is built by removing the two schema keys and writing yaw 123 and pitch
        // 35. The loaded copy must still point along the face normal, so a tag without the schema
        // key must be aimed from the mount. The block is cleared with air before the next face.
        for (Direction face : Direction.values()) { helper.setBlock(p, Project_radio.RGB_LIGHTBAR.get().defaultBlockState().setValue(StageDeviceBlock.MOUNT_FACE, face)); StageBlockEntity bar=helper.getBlockEntity(p); bar.aimFromMount(); Quaternionf rotation=StageMount.barOrientation(bar.getBlockState(), bar.direction(),0); Vector3f axis=rotation.transform(new Vector3f(0,1,0)); helper.assertTrue(new net.minecraft.world.phys.Vec3(axis.x,axis.y,axis.z).distanceTo(bar.direction())<1e-5, "Housing, collision and area light share the same six-face frame"); CompoundTag old=bar.saveWithoutMetadata(level.registryAccess()); old.remove("stageSchema"); old.remove("roll"); old.putFloat("yaw",123); old.putFloat("pitch",35); StageBlockEntity copy=new StageBlockEntity(helper.absolutePos(p), bar.getBlockState()); copy.loadWithComponents(old, level.registryAccess()); helper.assertTrue(copy.direction().distanceTo(net.minecraft.world.phys.Vec3.atLowerCornerOf(face.getNormal()))<1e-5, "2.0.1 lightbars keep their original mounting direction when upgraded"); helper.setBlock(p, Blocks.AIR); }
        // A bar in its default state must have a shape no taller than 0.25 blocks.
        helper.setBlock(p, Project_radio.RGB_LIGHTBAR.get()); StageBlockEntity flat=helper.getBlockEntity(p); flat.aimFromMount(); helper.assertTrue(flat.getBlockState().getShape(level,helper.absolutePos(p)).max(Direction.Axis.Y)<.25, "A flat strip must not have a full-block collision"); helper.succeed(); }
}
