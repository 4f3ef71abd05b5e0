package be.telnoren.project_radio;

import static be.telnoren.project_radio.StageDeviceBlock.*;
import static be.telnoren.project_radio.StageMath.*;
import static be.telnoren.project_radio.Project_radio.*;
import static net.minecraft.core.Direction.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import be.telnoren.project_radio.StageCollections.Set;
import com.mojang.authlib.GameProfile;
import io.netty.buffer.Unpooled;
import net.minecraft.core.*;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.dedicated.DedicatedServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.*;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.StandInLoader;
import org.joml.Vector3f;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Stage-lighting rules, called directly (no client). */
class StageRulesTest {
    static ServerLevel level;

    @BeforeAll static void load() { StandInLoader.load(Dist.DEDICATED_SERVER); level = new ServerLevel(new DedicatedServer("r", Path.of("target/r")), Level.OVERWORLD); }

    static void near(double want, double got) { assertEquals(want, got, 1e-3); }

    @Test void mathColourBrightnessStrobeMotion() {
        assertEquals(0, clamp(Float.NaN, 0, 1)); assertEquals(4, clamp(Float.POSITIVE_INFINITY, 4, 9));
        assertEquals(0xFF0000, hsv(0)); assertEquals(hsv(.25), hsv(-.75));
        int[] seq = {1, 0x1000002, 3, 4};
        assertEquals(2, color(MANUAL, 9, 10, 1, SEQUENCE, 0, 0, 120, seq)); // beat 1, masked
        assertEquals(3, color(MANUAL, 9, 10, 1, SEQUENCE, 0, 0, 999, seq)); // bpm capped at 240
        assertEquals(0x123456, color(MANUAL, 0xFF123456, 0, 1, SEQUENCE, 0, 0, 120, new int[0]));
        assertEquals(0xFF0000, color(AUTO, 9, 0, 1, SOLID, 0, 0, 120, seq));
        assertEquals(0, brightness(false, 1, MANUAL, SOLID, 0, 1, 1, 0, 0, 120));
        near(1, brightness(true, 1, MUSIC, SOLID, 0, 1, .4F, 0, 0, 120));
        assertEquals(0, brightness(true, 1, STROBE, SOLID, 5, 1, 0, 0, 0, 120)); // second half-beat
        near(.12, brightness(true, 1, MANUAL, CHECKER, 0, 1, 0, 1, 0, 120));
        near(1, brightness(true, 1, MANUAL, CHASE, 10, 1, 0, 1, 0, 120)); // chase moved one step
        assertEquals(0, strobe(2, 6, .5F)); // phase .6 past duty
        assertEquals(strobe(.3, 20, .5F), strobe(.3, 500, .5F));
        assertEquals(0, aperture(1, .5F)); near(.5, aperture(.97, 5)); // divisor floor at high hardness
        for (int p = 0; p < 3; p++) assertEquals(movement(p, 7, 1, -1, 10, 10), movement(p, 7, 1, 359, 10, 10));
    }

    @Test void beatsNeedFreshOnsetAndFourTicks() {
        var beat = new StageBeatEnvelope();
        assertEquals(0, beat.sample(Float.NaN, 0)); assertEquals(0, beat.sample(.004F, 1)); assertEquals(0, beat.beats());
        float[] raw = {1, 1, 1, 0, 1, 0, 1, 0, 1};
        long[] tick = {2, 4, 12, 13, 14, 15, 16, 17, 18};
        long[] count = {1, 1, 1, 1, 2, 2, 2, 2, 3}; // a held note beats once; 16 is 2 ticks after 14, 18 is 4
        for (int i = 0; i < raw.length; i++) { beat.sample(raw[i], tick[i]); assertEquals(count[i], beat.beats(), "tick " + tick[i]); }
    }

    @Test void envelopeRisesFastFallsSlowFadesIdle() {
        var e = new LightEnvelope(); assertEquals(0, e.value(5));
        e.sample(0, 1); near(1 - Math.exp(-1), e.value(1.1));
        e.sample(1.1, 0); near(1 - Math.exp(-1), e.value(1.1)); near((1 - Math.exp(-1)) * Math.exp(-1), e.value(4.5));
        var idle = new LightEnvelope(); idle.sample(0, 1); near((1 - Math.exp(-9.4 / 1.1)) * Math.exp(-1), idle.value(9.4));
    }

    @Test void mountFacesHeadingsTrussBarFrame() {
        var spot = SPOTLIGHT.get().defaultBlockState();
        for (Direction f : Direction.values())
            assertEquals(0, Vec3.atLowerCornerOf(f.getNormal()).distanceTo(StageMount.transform(f, new Vec3(0, 1, 0))));
        assertEquals(DOWN, StageMount.face(spot.setValue(HANGING, true)));
        var q = StageMount.barOrientation(spot.setValue(MOUNT_FACE, WEST), new Vec3(0, .6, .8), 30);
        var y = q.transform(new Vector3f(0, 1, 0)); near(.6, y.y); near(.8, y.z);
        var x = StageMount.barOrientation(spot, new Vec3(0, 1, 0), 90).transform(new Vector3f(1, 0, 0)); near(-1, x.z);
        // Deck clicked on a wall side: stands upright, faces back at the player for all 8 headings, negative yaws too.
        BlockPos support = new BlockPos(40, 0, 0); level.setBlock(support, Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
        var hit = new BlockHitResult(support.getCenter().add(.5, 0, 0), EAST, support, false);
        var deck = (StageDeviceBlock) DJ_DECKS.get(); var stack = new ItemStack(DJ_DECKS_ITEM.get());
        Player p = new Player(level, support, 0, new GameProfile(UUID.randomUUID(), "p")) {
            public boolean isSpectator() { return false; } public boolean isCreative() { return true; } };
        for (int i = -8; i < 8; i++) {
            p.setYRot(i * 45); var s = deck.getStateForPlacement(new BlockPlaceContext(level, p, InteractionHand.MAIN_HAND, stack, hit));
            assertEquals(UP, s.getValue(MOUNT_FACE)); assertFalse(s.getValue(HANGING));
            assertEquals(0, Math.floorMod(Math.round(s.getValue(FACING).toYRot() + (s.getValue(DIAGONAL) ? 45 : 0) - i * 45 - 180), 360), "yaw " + i * 45);
        }
        assertEquals(SOUTH, deck.getStateForPlacement(new BlockPlaceContext(level, null, InteractionHand.MAIN_HAND, stack, hit)).getValue(FACING));
        // A truss along the mount axis is no clamp; a crossing truss or a connector is.
        BlockPos lamp = new BlockPos(40, 5, 0); var hanging = spot.setValue(MOUNT_FACE, DOWN).setValue(HANGING, true);
        var truss = LIGHTING_TRUSS.get().defaultBlockState(); var clamp = new boolean[3];
        for (int i = 0; i < 3; i++) { level.setBlock(lamp.above(), i == 2 ? TRUSS_CONNECTOR.get().defaultBlockState()
                : truss.setValue(TrussBlock.AXIS, i == 0 ? Direction.Axis.Y : Direction.Axis.Z), Block.UPDATE_ALL); clamp[i] = mounting(hanging, level, lamp).getValue(TRUSS_MOUNT); }
        assertArrayEquals(new boolean[]{false, true, true}, clamp);
    }

    static StageClient.Entry e(int x, int z, Kind k, int group, boolean ctl, String name) {
        var t = new CompoundTag(); t.putInt("kind", k.ordinal()); t.putInt("group", group); t.putBoolean("canControl", ctl);
        t.putString(group > 0 ? "groupName" : "deviceName", name); return new StageClient.Entry(new BlockPos(x, 0, z), t);
    }

    @Test void collectionsOrderSplitSearch() {
        var floor = e(0, 10, Kind.DANCE, 0, true, ""); var spot = e(0, 0, Kind.SPOT, 0, true, "Front"); var fog = e(5, 0, Kind.FOG, 0, true, "");
        var floor3 = e(2, 10, Kind.DANCE, 0, false, "");
        var all = List.of(floor, spot, fog, e(1, 0, Kind.WASH, 2, true, ""), e(2, 0, Kind.WASH, 2, false, "Back"),
                e(3, 0, Kind.PAR, 10, true, ""), e(1, 10, Kind.DANCE, 0, true, ""), floor3);
        var sets = StageCollections.build(all, 0, "");
        assertEquals(List.of("all", "device:" + spot.pos().asLong(), "device:" + fog.pos().asLong(), "group:10:true", "group:2:false",
                "group:2:true", "floor:" + floor.pos().asLong(), "floor:" + floor3.pos().asLong()), sets.stream().map(Set::id).toList());
        assertEquals(List.of("Spotlight · Front", StageControlScreen.name(Kind.FOG), "Group 10", "Back", "Group 2", "Dance floor"),
                sets.subList(1, 7).stream().map(Set::name).toList());
        assertEquals(spot, sets.getFirst().first()); // a lamp stands for a mixed set
        assertEquals(List.of(5, 3, 2, 8), List.of(1, 2, 3, 7).stream().map(c -> StageCollections.build(all, c, " ").size()).toList());
        assertEquals(List.of("all", "device:" + spot.pos().asLong()), StageCollections.build(all, 0, "FRONT").stream().map(Set::id).toList());
        // Edits report changed and new keys only; floors join only side by side.
        var a = new CompoundTag(); a.putInt("a", 1); a.putInt("b", 2); a.putInt("c", 3);
        var b = new CompoundTag(); b.putInt("a", 1); b.putInt("b", 5); b.putInt("d", 4); b.putString("deviceName", "x");
        var want = b.copy(); want.remove("a"); assertEquals(want, StageGrouping.changes(a, b));
        assertEquals(List.of(List.of(BlockPos.ZERO), List.of(new BlockPos(1, 0, 1))), StageGrouping.floors(List.of(new BlockPos(1, 0, 1), BlockPos.ZERO)));
    }

    @Test void entityAimClampControlLight() {
        var state = SPOTLIGHT.get().defaultBlockState();
        var s = new StageBlockEntity(BlockPos.ZERO, state.setValue(FACING, EAST).setValue(DIAGONAL, true));
        s.aimFromMount(); assertEquals(List.of(315F, -60F, 45F), List.of(s.yaw, s.pitch, s.roll));
        s = new StageBlockEntity(BlockPos.ZERO, state.setValue(MOUNT_FACE, DOWN).setValue(HANGING, true)); s.aimFromMount(); assertEquals(60, s.pitch);
        for (Direction f : Direction.Plane.HORIZONTAL) { s = new StageBlockEntity(BlockPos.ZERO, state.setValue(MOUNT_FACE, f)); s.aimFromMount();
            assertTrue(s.direction().distanceTo(Vec3.atLowerCornerOf(f.getNormal())) < 1e-6, f.toString()); }
        var before = s.settings(); s.applySettings(new CompoundTag()); assertEquals(before, s.settings());
        var t = new CompoundTag(); t.putString("deviceName", "\u0007" + "n".repeat(40)); t.putString("groupName", "  Back  "); t.putFloat("yaw", 500);
        t.putInt("bpm", 5); t.putFloat("angle", 0); t.putInt("colorMode", 9); t.putFloat("range", Float.NaN); t.putIntArray("sequence", new int[7]); s.applySettings(t);
        assertEquals("n".repeat(32), s.deviceName); assertEquals("Back", s.groupName);
        assertEquals(List.of(360F, .4F, 4F, 30F, 2F), List.of(s.yaw, s.beamAngle, s.range, (float) s.bpm, (float) s.colorMode));
        assertEquals(0xFF3050, s.sequence[0]);
        t = new CompoundTag(); t.putInt("mode", AUTO); t.putInt("colorMode", 0); t.putInt("color", 0xFF123456); s.applySettings(t); assertEquals(0x123456, s.rgb());
        t.remove("colorMode"); s.applySettings(t); assertEquals(1, s.colorMode);
        var other = UUID.randomUUID(); assertTrue(s.canControl(other, false)); s.setOwner(UUID.randomUUID()); assertTrue(s.canControl(other, true)); assertFalse(s.canControl(other, false));
        // Real block light: lamps top out at 3, fog gives none.
        BlockPos pos = new BlockPos(60, 0, 0); int[] light = new int[2];
        for (int i = 0; i < 2; i++) { level.setBlock(pos, (i == 0 ? SPOTLIGHT : FOG_MACHINE).get().defaultBlockState().setValue(LIGHT, 9), Block.UPDATE_ALL);
            StageBlockEntity.serverTick((StageBlockEntity) level.getBlockEntity(pos)); light[i] = level.getBlockState(pos).getValue(LIGHT); }
        assertArrayEquals(new int[]{3, 0}, light);
    }

    @Test void engineLightsAirReleasesOnlyItsOwn() {
        BlockPos pos = new BlockPos(80, 0, 0), cell = pos.offset(0, 0, 3), front = pos.offset(0, 0, 2);
        level.setBlock(pos, SPOTLIGHT.get().defaultBlockState(), Block.UPDATE_ALL); level.setBlock(pos.offset(0, 0, 4), Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
        var s = (StageBlockEntity) level.getBlockEntity(pos); var t = new CompoundTag(); t.putFloat("yaw", 0); t.putFloat("pitch", 0); t.putFloat("range", 8);
        t.putFloat("intensity", .03F); s.applySettings(t); StageLightEngine.update(s); assertFalse(level.getBlockState(cell).is(BEAM_LIGHT.get()));
        t.putFloat("intensity", 1); s.applySettings(t); StageLightEngine.update(s);
        assertTrue(level.getBlockState(cell).is(BEAM_LIGHT.get()) && StageLightEngine.leased(level, cell));
        level.setBlock(cell, Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL); s.applySettings(t); StageLightEngine.update(s); // beam now ends one cell earlier
        assertTrue(level.getBlockState(cell).is(Blocks.STONE) && StageLightEngine.leased(level, front) && !StageLightEngine.leased(level, cell));
        t.putBoolean("enabled", false); s.applySettings(t); StageLightEngine.update(s);
        assertTrue(!level.getBlockState(front).is(BEAM_LIGHT.get()) && level.getBlockState(cell).is(Blocks.STONE));
    }

    @Test void packetNullDataAndFieldOrder() {
        var buf = new FriendlyByteBuf(Unpooled.buffer());
        var pos = new BlockPos(-29_999_999, -64, 29_999_999);
        StagePacket.STREAM_CODEC.encode(buf, new StagePacket(-1, pos, true, null));
        assertEquals(new StagePacket(-1, pos, true, new CompoundTag()), StagePacket.STREAM_CODEC.decode(buf));
        assertEquals(0, buf.readableBytes());
    }
}
