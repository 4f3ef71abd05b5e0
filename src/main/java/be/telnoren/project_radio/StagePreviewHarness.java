/*
 * Runs a scripted visual check of the mod's stage blocks in a singleplayer world named "Project
 * Radio Stage Preview", switched on by JVM system properties. On the first client tick with that
 * world loaded, tick sets queued and posts build to the server thread, which clears the area,
 * builds a walled stage and records its base. From then on, if the visual audit property is set,
 * each client tick advances one counter, and audit or audit202 acts at fixed counts: opening
 * screens, sending stage packets, teleporting the player and saving screenshots. World edits are
 * posted to the server thread, while screens and screenshots stay on the client thread.
 */
package be.telnoren.project_radio;

import com.mojang.logging.LogUtils;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.minecraft.client.tutorial.TutorialSteps;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Subscribed only on the client side, so the handlers below run on the client thread and must post
 * any world edits to the integrated server.
 */
@EventBusSubscriber(modid = "project_radio", value = Dist.CLIENT)
public final class StagePreviewHarness {
    /**
     * Set once the stage build has been posted. It keeps the build to one run and is also the gate
     * that lets either audit start.
     */
    private static boolean queued;
     /**
      * Counts audit ticks, starting only after auditBase is set. Both audit paths share it, and
      * every scripted step keys off its value.
      */
     private static int auditTicks;
    /**
     * Tick at which the imported track was sent to deck A, or -1 before that. The later steps of
     * audit are timed from it.
     */
    private static int loadedAt = -1;
    /**
     * Tick at which PLAY_A was sent, or -1 before that.
     */
    private static int playedAt = -1;
    private static boolean loaded;
    private static boolean played;
    private static boolean restored;
    /**
     * Tick at which both test tracks were loaded in audit202. It stays -1 until then, and since
     * that tick is always above 250 the "> 0" test is enough.
     */
    private static int audit202Loaded = -1;
    /**
     * Stage origin, written by build on the server thread. While it is null, both audits return
     * without counting ticks.
     */
    private static BlockPos auditBase;
    @SubscribeEvent
    public static void tick(ClientTickEvent.Post event) {
        // The audit runs only after queued is set, and queued is set only on the stage preview
        // path below. So the visualAudit property on its own never starts anything.
        if (Boolean.getBoolean("project_radio.visualAudit") && queued) {
            audit();
            return;
        }

        // Past this point each tick returns until the preview property is set and the build has
        // not yet been posted.
        if (!Boolean.getBoolean("project_radio.stagePreview") || queued) return;
        var minecraft = Minecraft.getInstance();
        var server = minecraft.getSingleplayerServer();
        // Waits for the integrated server, a client player and the exact world name, so the build
        // never runs in some other world.
        if (server == null || minecraft.player == null || !server.getWorldData().getLevelName().equals("Project Radio Stage Preview")) return;
        minecraft.options.guiScale().set(2);
        minecraft.getTutorial().setStep(TutorialSteps.NONE);
        // Applies the new GUI scale at once, so that screenshot layouts do not depend on the
        // user's saved options.
        minecraft.resizeDisplay();
        // The UUID is read on the client thread. The server thread then looks up its own
        // ServerPlayer by it, because the client player object cannot be handed to build.
        var playerId = minecraft.player.getUUID();
        // Set before posting, so that the following ticks do not post a second build while the
        // server task is still pending.
        queued = true;
        server.execute(() -> {
            var player = server.getPlayerList().getPlayer(playerId);
            if (player != null) build(player);
        });
    }

    /**
     * Scripted run driven by tick count. For example, the stage screenshot is taken at tick 60,
     * the group screen opens at 80 and is shot at 110, and the folder import starts at 250. Steps
     * after the import are timed from loadedAt and playedAt, because the upload time varies.
     */
    private static void audit() {
        if (Boolean.getBoolean("project_radio.audit202")) {
            audit202();
            return;
        }

        var minecraft = Minecraft.getInstance();
        if (minecraft.level == null || minecraft.player == null || auditBase == null) return;
        int tick = ++auditTicks;
        // Same offsets that build uses for the DJ decks and the radio.
        var djPos = auditBase.offset(0, 0, 5);
        var radioPos = auditBase.offset(0, 0, 8);
        // Logs audio levels and the active light count every 20 ticks, at ticks 20 through 160.
        if (tick % 20 == 0 && tick < 170) {
           LogUtils.getLogger().info("UI-AUDIT AUDIO bass={} energy={} beat={} lights={}",
                    RadioStreamer.bassAt(radioPos), RadioStreamer.energyAt(radioPos), AudioSignals.beats(minecraft.level, radioPos), StageLighting.activeCount());
        }
        if (tick == 60) shot("201-enhanced-night.png");
        if (tick == 80) minecraft.setScreen(new StageControlScreen(minecraft.player.blockPosition()));
        if (tick == 110) shot("201-groups.png");
        // A larger GUI scale makes the same screen layout more cramped. It is reset to 2 at tick
        // 210.
        if (tick == 125) { minecraft.options.guiScale().set(3); minecraft.resizeDisplay(); }
        if (tick == 150) shot("201-groups-small.png");
        if (tick == 165) minecraft.setScreen(new StageControlScreen(auditBase.offset(0, 0, 3), 4));
        if (tick == 195) shot("201-floor-random.png");
        if (tick == 210) { minecraft.options.guiScale().set(2); minecraft.resizeDisplay(); minecraft.setScreen(new DjDeckScreen(null, djPos)); }
        if (tick == 240) shot("201-dj-library.png");
        // Any scan or enqueue failure is rethrown unchecked, so it leaves the client tick handler
        // rather than being swallowed.
        if (tick == 250) try { ClientMusicLibrary.enqueueUploads(Mp3Files.scan(MusicScanner.folder().resolve("QA-2.0.1")), djPos); } catch (Exception error) { throw new IllegalStateException("UI audit folder scan failed", error); }
        if (tick == 270) shot("201-folder-import.png");
        // Waits until uploads are idle and the upload revision has reached at least 2. The loaded
        // flag makes this block run only once.
        if (tick > 275 && !loaded && !ClientMusicLibrary.uploading() && ClientMusicLibrary.uploadRevision() >= 2) {
            loaded = true;
            loadedAt = tick;
            // The most recently uploaded track is loaded to deck A under the "server:" source
            // prefix with its id, and the log then checks the client cache under the same key.
            var imported = ClientMusicLibrary.lastUploaded();
            var data = new CompoundTag();
            data.putString("source", "server:" + imported.id());
            data.putString("name", imported.name());
            // LOAD_A is the same action audit202 sends for the track whose name contains " A".
            PacketDistributor.sendToServer(new StagePacket(StagePacket.LOAD_A, djPos, false, data));
           LogUtils.getLogger().info("UI-AUDIT IMPORT COMPLETE: {} tracks={}, cached={}", ClientMusicLibrary.message(), ClientMusicLibrary.tracks().size(), ClientMusicLibrary.cached("server:" + imported.id()) != null);
        }
        if (loaded && tick == loadedAt + 25) shot("201-dj-loaded.png");
        // Uses ">=" with the played flag, so play is sent once, 45 ticks after loading. If loading
        // happens at tick 300, the deck is shot at 325, PLAY_A goes at 345 and the playing
        // screenshot comes at 440.
        if (loaded && !played && tick >= loadedAt + 45) {
            played = true;
            playedAt = tick;
            PacketDistributor.sendToServer(new StagePacket(StagePacket.PLAY_A, djPos, false, new CompoundTag()));
        }
        if (played && tick == playedAt + 95) shot("201-dj-playing.png");
        if (played && tick == playedAt + 120) {
            // The offset (-4, 3, 8) matches build's lamp row at base.offset(-5 + i, 3, 8) with i =
            // 1, the moving head, which is set to music mode with motion.
            if (minecraft.level.getBlockEntity(auditBase.offset(-4, 3, 8)) instanceof StageBlockEntity lamp) {
               LogUtils.getLogger().info("UI-AUDIT SILENT MP3: musicActive={} brightness={} direction={} homePitch={}",
                        lamp.audioActive(), lamp.brightness(), lamp.direction(), lamp.pitch);
            }
            minecraft.setScreen(null);
            // Closes the screen and puts the player back in front of the stage, matching build's
            // start view except for the 0.5 x offset.
            moveCamera(0, 0, -3.5, 0, 8);
        }
        if (played && tick == playedAt + 145) shot("201-silence-home.png");
        // Reconfigures the radio on the server thread with the default stream, channel 7 and
        // default name. Channel 7 matches the speakers and DJ decks set up in build.
        if (played && !restored && tick >= playedAt + 160) {
            restored = true;
            var radioServer = minecraft.getSingleplayerServer();
            if (radioServer != null) radioServer.execute(() -> {
                if (radioServer.overworld().getBlockEntity(radioPos) instanceof RadioBlockEntity radio)
                    radio.tryConfigure(RadioDefaults.STREAM, true, 7, RadioDefaults.NAME);
            });
        }
        if (played && tick == playedAt + 230) shot("201-music-resumed.png");
        if (played && tick == playedAt + 250) moveCamera(4, 1, 7, -5, -5);
        if (played && tick == playedAt + 280) shot("201-rgb-lightbars.png");
        // Reports only at exactly tick 800, and only if the import never completed.
        if (tick == 800 && !loaded) LogUtils.getLogger().error("UI-AUDIT import did not finish: {}", ClientMusicLibrary.message());
    }

    /**
     * Scripted run for the extended stage that build202 adds. Its early steps are fixed ticks.
     * After both test tracks load, at tick T, steps use elapsed = tick - T. For example, with T =
     * 260, PLAY_A goes at 300, PLAY_B at 405 and the half crossfade at 500.
     */
    private static void audit202() {
        var minecraft = Minecraft.getInstance();
        if (minecraft.level == null || minecraft.player == null || auditBase == null) return;
        int tick = ++auditTicks;
        var djPos = auditBase.offset(0, 0, 5);
        var radioPos = auditBase.offset(0, 0, 8);
        if (tick == 60) shot("202-stage-front.png");
        if (tick == 80) minecraft.setScreen(new DjDeckScreen(null, djPos));
        if (tick == 110) shot("202-dj-large.png");
        if (tick == 120) { minecraft.options.guiScale().set(3); minecraft.resizeDisplay(); }
        if (tick == 150) shot("202-dj-compact.png");
        // Toggles the UI language and opens a new screen, so that the deck is built again with the
        // new text. Tick 200 toggles it back.
        if (tick == 160) { UiLanguage.toggle(); minecraft.setScreen(new DjDeckScreen(null, djPos)); }
        if (tick == 190) shot("202-dj-french.png");
        if (tick == 200) { UiLanguage.toggle(); minecraft.options.guiScale().set(2); minecraft.resizeDisplay(); minecraft.setScreen(new DjDeckScreen(null, djPos)); }
        if (tick == 215) MusicUploads.importDefault(djPos);
        if (tick == 245) shot("202-default-folder-import.png");
        // Starts only when scanning and uploads are idle and the client library holds exactly two
        // tracks whose names start with "QA Beat".
        if (tick > 250 && audit202Loaded < 0 && !MusicUploads.scanning() && !ClientMusicLibrary.uploading()
                && ClientMusicLibrary.tracks().stream().filter(t -> t.name().startsWith("QA Beat")).count() == 2) {
            audit202Loaded = tick;
            for (var track : ClientMusicLibrary.tracks()) if (track.name().startsWith("QA Beat")) {
                var data = new CompoundTag();
                data.putString("source", "server:" + track.id());
                data.putString("name", track.name());
                // Tracks whose name contains " A" go to LOAD_A, the rest to LOAD_B. If both names
                // contain it, or neither does, both get the same action.
                auditSend(track.name().contains(" A") ? StagePacket.LOAD_A : StagePacket.LOAD_B, djPos, data);
            }
           LogUtils.getLogger().info("AUDIT-202 IMPORT: {}, files={} tracks={}",
                    ClientMusicLibrary.message(), MusicScanner.cached().size(), ClientMusicLibrary.tracks().size());
        }
        // Steps below fire only on the exact elapsed values. Apart from the periodic mix log, each
        // happens once.
        if (audit202Loaded > 0) {
            int elapsed = tick - audit202Loaded;
            if (elapsed == 30) shot("202-dj-both-loaded.png");
            if (elapsed == 40) auditSend(StagePacket.PLAY_A, djPos, new CompoundTag());
            if (elapsed == 145) auditSend(StagePacket.PLAY_B, djPos, new CompoundTag());
            if (elapsed == 240) {
                var data = new CompoundTag();
                data.putFloat("crossfade", 0.5F);
                auditSend(StagePacket.DJ_CROSSFADE, djPos, data);
            }
            if (elapsed == 280) shot("202-dj-simultaneous-mix.png");
            if (elapsed == 300) {
                var data = new CompoundTag(); data.putFloat("seconds", 2.0F);
                auditSend(StagePacket.DJ_FADE_B, djPos, data);
            }
            if (elapsed == 330) {
                var data = new CompoundTag(); data.putFloat("volume", 0.37F);
                // The volume sent here, 0.37, is the value that the slider check 45 ticks later
                // expects.
                auditSend(StagePacket.DJ_VOLUME, djPos, data);
            }
            if (elapsed == 360) shot("202-dj-fade-b.png");
            // Runs only if the deck screen opened at tick 200 is still showing. Within 0.011 of
            // the sent volume counts as in sync; otherwise the exception leaves the tick handler.
            if (elapsed == 375 && minecraft.screen instanceof DjDeckScreen deck) {
                if (Math.abs(deck.masterVolumeUi() - 0.37F) > 0.011F) {
                    throw new IllegalStateException("DJ master slider did not follow authoritative volume");
                }
               LogUtils.getLogger().info("AUDIT-202 MASTER VOLUME SYNC OK: {}", deck.masterVolumeUi());
            }
            // Logs both decks every 20 elapsed ticks, from 100 to 400. A deck with no stream
            // instance is logged as -1.
            if (elapsed % 20 == 0 && elapsed > 80 && elapsed < 410) {
                var a = RadioStreamer.djInstance(djPos, 0);
                var b = RadioStreamer.djInstance(djPos, 1);
               LogUtils.getLogger().info("AUDIT-202 MIX elapsed={} A={} gainA={} B={} gainB={} bass={} energy={}",
                        elapsed, a == null ? -1 : a.playbackMs(), a == null ? -1F : a.mixGain,
                        b == null ? -1 : b.playbackMs(), b == null ? -1F : b.mixGain,
                        RadioStreamer.bassAt(radioPos), RadioStreamer.energyAt(radioPos));
            }
            if (elapsed == 390) { minecraft.setScreen(null); moveCamera(-5, 1, 2, -35, 8); }
            if (elapsed == 430) shot("202-wall-ceiling-diagonal.png");
            if (elapsed == 450) moveCamera(0, 1, 9.5, 180, 15);
            if (elapsed == 490) shot("202-behind-fixtures.png");
            if (elapsed == 510) moveCamera(-7, 2, 4, -25, -20);
            if (elapsed == 550) shot("202-truss-junction.png");
            if (elapsed == 570) {
                moveCamera(.5, 0, -3.5, 0, 8);
                // The control screen targets base.offset(-7, 1, 6), the wall-mounted bar placed by
                // build202.
                minecraft.setScreen(new StageControlScreen(auditBase.offset(-7, 1, 6), 2));
            }
            if (elapsed == 610) shot("202-lightbar-aim.png");
            if (elapsed == 640) {
                minecraft.setScreen(null);
               LogUtils.getLogger().info("AUDIT-202 COMPLETE");
            }
            // Swaps the fixture at base.offset(-7, 2, 3), a diagonal profile light from build202,
            // for three other block types in turn. Each swap is checked 15 ticks later for the
            // matching light data type.
            if (elapsed == 650) replaceAuditFixture(Project_radio.RGB_LIGHTBAR.get());
            if (elapsed == 665) checkAuditLight("AreaLightData");
            if (elapsed == 670) replaceAuditFixture(Project_radio.DJ_DECKS.get());
            if (elapsed == 685) checkAuditLight("PointLightData");
            if (elapsed == 690) replaceAuditFixture(Project_radio.SPOTLIGHT.get());
            if (elapsed == 705) checkAuditLight("SpotLightData");
            // Closes the game only if the auditExit property is set. Otherwise the run ends
            // without further steps.
            if (elapsed == 730 && Boolean.getBoolean("project_radio.auditExit")) minecraft.stop();
        }
    }

    /**
     * Posted to the server thread, so the swap lands on a later server tick. This is why the check
     * in audit202 waits 15 ticks.
     */
    private static void replaceAuditFixture(Block block) {
        var server = Minecraft.getInstance().getSingleplayerServer();
        if (server != null) server.execute(() -> {
            // auditBase is read when the task runs on the server thread. By then build has already
            // set it, since the audit only ticks after that.
            var p = auditBase.offset(-7, 2, 3);
            // UPDATE_ALL sends block updates to neighbours and sends the change to clients.
            server.overworld().setBlock(p, block.defaultBlockState(), Block.UPDATE_ALL);
        });
    }

    /**
     * Compares the light data type reported at the swapped fixture's position with the expected
     * name, and throws on a mismatch so that the failure leaves the tick handler.
     */
    private static void checkAuditLight(String expected) {
        if (StageLighting.activeCount() == 0) return; // No active lights: nothing to compare.
        var actual = StageLighting.dataTypeAt(auditBase.offset(-7, 2, 3));
        if (!actual.equals(expected)) throw new IllegalStateException("Wrong light backend after replacement: " + actual + " expected " + expected);
       LogUtils.getLogger().info("AUDIT-202 LIGHT REPLACEMENT OK: {}", actual);
    }

    private static void auditSend(int action, BlockPos position, CompoundTag data) {
        PacketDistributor.sendToServer(new StagePacket(action, position, false, data));
    }

    /**
     * Teleports the server player relative to auditBase, and the server then sends the new
     * position to the client. Yaw and pitch are absolute angles. The UUID is read here on the
     * client thread, before the task is posted.
     */
    private static void moveCamera(double x, double y, double z, float yaw, float pitch) { var minecraft = Minecraft.getInstance();
        var server = minecraft.getSingleplayerServer(); var id = minecraft.player.getUUID();
        if (server != null) server.execute(() -> { var player = server.getPlayerList().getPlayer(id);
            if (player != null) player.connection.teleport(auditBase.getX() + x, auditBase.getY() + y, auditBase.getZ() + z, yaw, pitch); });
    }

    /**
     * Saves the current main render target as a screenshot with the given file name under the game
     * directory, and logs the message the game reports.
     */
    private static void shot(String name) {
        var minecraft = Minecraft.getInstance();
        Screenshot.grab(minecraft.gameDirectory, name, minecraft.getMainRenderTarget(), message -> LogUtils.getLogger().info("Visual audit: {}", message.getString()));
    }


    /**
     * Runs on the server thread. It records the base, clears old stage blocks, builds the room,
     * places and configures every device, then sets up the player, rules, time and weather.
     * Devices are placed before settings are applied, because place returns the block entity that
     * the settings are written to.
     */
    private static void build(ServerPlayer player) {
       // Logs where the mod class was loaded from, which shows which build of the code produced
       // the audit.
       LogUtils.getLogger().info("STAGE AUDIT CODE SOURCE: {}", Project_radio.class.getProtectionDomain().getCodeSource().getLocation());
        var level = player.serverLevel();
        var base = new BlockPos(0, -60, 0);
        auditBase = base;
        // Remove devices, radios and speakers left near the stage base.
        for (var device : StageRegistry.devices(level)) {
            // distSqr below 2304 means within 48 blocks, since 48 squared is 2304. A device
            // exactly 48 blocks away stays.
            if (device.getBlockPos().distSqr(base) < 2304) {
                level.removeBlock(device.getBlockPos(), false);
            }
        }
        for (var radio : StageRegistry.radios(level)) {
            if (radio.getBlockPos().distSqr(base) < 2304) {
                // For radios and speakers, the block above is removed first and then the block
                // itself.
                level.removeBlock(radio.getBlockPos().above(), false);
                level.removeBlock(radio.getBlockPos(), false);
            }
        }
        for (var speaker : StageRegistry.speakers(level)) {
            if (speaker.getBlockPos().distSqr(base) < 2304) {
                level.removeBlock(speaker.getBlockPos().above(), false);
                level.removeBlock(speaker.getBlockPos(), false);
            }
        }
        // Builds a room 17 blocks wide (x -8..8) and 11 deep (z 0..10). It has a deepslate floor,
        // air from y 0 to 6, and blackstone walls on both sides and at the back, leaving the z = 0
        // side open. The air fill comes before the walls in each column, so the walls are not
        // erased.
        for (var x = -8; x <= 8; x++) {
            for (var z = 0; z <= 10; z++) {
                level.setBlock(base.offset(x, -1, z), Blocks.POLISHED_DEEPSLATE.defaultBlockState(), Block.UPDATE_ALL);
                for (var y = 0; y <= 6; y++) {
                    level.setBlock(base.offset(x, y, z), Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
                }

                if (z == 10 || Math.abs(x) == 8) {
                    for (var y = 0; y <= 5; y++) {
                        level.setBlock(base.offset(x, y, z), Blocks.POLISHED_BLACKSTONE_BRICKS.defaultBlockState(), Block.UPDATE_ALL);
                    }
                }
            }
        }

        // A 7 by 5 dance floor in music mode, grouped as group 2. The DJ decks placed later at (0,
        // 0, 5) replace the tile at that spot.
        for (var x = -3; x <= 3; x++) {
            for (var z = 2; z <= 6; z++) {
                var floor = place(level, base.offset(x, 0, z), Project_radio.DANCE_FLOOR.get(), player);
                var settings = floor.settings();
                settings.putInt("group", 2);
                settings.putFloat("intensity", 1F);
                settings.putInt("colorMode", 2);
                settings.putInt("mode", StageMath.MUSIC);
                settings.putInt("pattern", StageMath.SOLID);
                settings.putString("groupName", "Dance floor");
                floor.applySettings(settings);
            }
        }

        var radioPos = base.offset(0, 0, 8);
        level.setBlock(radioPos, Project_radio.RADIO_BLOCK.get().defaultBlockState(), Block.UPDATE_ALL);
        // Runs the block's placement hook with the player and an item, as if the player had placed
        // it, before the block entity is configured.
        Project_radio.RADIO_BLOCK.get().setPlacedBy(level, radioPos, level.getBlockState(radioPos),
                player, new ItemStack(Project_radio.RADIO_BLOCK_ITEM.get()));
        var radio = (RadioBlockEntity) level.getBlockEntity(radioPos);
        // Radio, speakers and DJ decks all use 7 as their channel or frequency, so that they are
        // linked.
        radio.setRadioData(RadioDefaults.STREAM, true, 7);

        for (var x : new int[]{-3, 3}) {
            var pos = base.offset(x, 0, 8);
            level.setBlock(pos, Project_radio.SPEAKER.get().defaultBlockState(), Block.UPDATE_ALL);
            Project_radio.SPEAKER.get().setPlacedBy(level, pos, level.getBlockState(pos), player,
                    new ItemStack(Project_radio.SPEAKER_ITEM.get()));
            ((SpeakerBlockEntity) level.getBlockEntity(pos)).setFrequency(7);
        }

        var dj = place(level, base.offset(0, 0, 5), Project_radio.DJ_DECKS.get(), player);
        var djSettings = dj.settings();
        djSettings.putInt("channel", 7);
        dj.applySettings(djSettings);

        // Two lighting stands carry vertical truss at y 2 and 3. A horizontal truss at y 4,
        // spanning x -6..6, joins them.
        for (var x : new int[]{-6, 6}) {
            var stand = base.offset(x, 0, 8);
            level.setBlock(stand, Project_radio.LIGHTING_STAND.get().defaultBlockState(), Block.UPDATE_ALL);
            Project_radio.LIGHTING_STAND.get().setPlacedBy(level, stand, level.getBlockState(stand),
                    player, new ItemStack(Project_radio.STAND_ITEM.get()));
            for (int y = 2; y < 4; y++) {
                level.setBlock(base.offset(x, y, 8),
                        Project_radio.LIGHTING_TRUSS.get().defaultBlockState().setValue(TrussBlock.AXIS, Direction.Axis.Y), Block.UPDATE_ALL);
            }
        }
        for (var x = -6; x <= 6; x++) {
            level.setBlock(base.offset(x, 4, 8), Project_radio.LIGHTING_TRUSS.get().defaultBlockState(), Block.UPDATE_ALL);
        }

        var lamps = new net.minecraft.world.level.block.Block[] {
                Project_radio.SPOTLIGHT.get(), Project_radio.MOVING_HEAD.get(), Project_radio.WASH_LIGHT.get(),
                Project_radio.LASER_LIGHT.get(), Project_radio.STROBE_LIGHT.get(), Project_radio.FRESNEL_LIGHT.get(),
                Project_radio.PROFILE_LIGHT.get(), Project_radio.PAR_LIGHT.get(), Project_radio.LED_BATTEN.get(),
                Project_radio.BLINDER_LIGHT.get()
        };
        // Ten fixtures hang along x -5..4 at y 3. Only i = 1 and i = 3 use music mode, colour mode
        // 1 and motion. Hue is i / 10, and motionPattern cycles 0, 1, 2, 3. After hanging is set,
        // mounting recomputes the state for the position.
        for (var i = 0; i < lamps.length; i++) {
            var lamp = place(level, base.offset(-5 + i, 3, 8), lamps[i], player);
            level.setBlock(lamp.getBlockPos(), StageDeviceBlock.mounting(lamp.getBlockState()
                    .setValue(StageDeviceBlock.HANGING, true), level, lamp.getBlockPos()), Block.UPDATE_ALL);
            var values = lamp.settings();
            values.putInt("group", 1);
            values.putInt("channel", 7);
            values.putInt("mode", i == 1 || i == 3 ? StageMath.MUSIC : StageMath.MANUAL);
            values.putInt("colorMode", i == 1 || i == 3 ? 1 : 0);
            values.putString("groupName", "Stage spots");
            values.putInt("color", StageMath.hsv(i / 10D));
            values.putFloat("intensity", 1F);
            values.putString("deviceName", "Fixture " + (i + 1));
            values.putBoolean("motion", i == 1 || i == 3);
            values.putInt("motionPattern", i % 4);
            values.putFloat("yaw", 180F);
            values.putFloat("pitch", 55F);
            values.putFloat("haze", 0.85F);
            values.putFloat("range", 16F);
            values.putFloat("speed", 0.45F);
            lamp.applySettings(values);
        }
        var fogPos = base.offset(-4, 0, 7);
        var fog = place(level, fogPos, Project_radio.FOG_MACHINE.get(), player);
        var fogSettings = fog.settings();
        fogSettings.putFloat("smokeDensity", 0.75F);
        fogSettings.putFloat("smokeLift", 0.2F);
        fog.applySettings(fogSettings);

        // Five RGB bars at x -4, -2, 0, 2 and 4, on z 9 just inside the back wall, facing north.
        for (var i = 0; i < 5; i++) {
            var strip = place(level, base.offset(-4 + i * 2, 2, 9), Project_radio.RGB_LIGHTBAR.get(), player);
            level.setBlock(strip.getBlockPos(), strip.getBlockState().setValue(RgbLightBarBlock.MOUNT_FACE, Direction.NORTH), Block.UPDATE_ALL);
            var data = strip.settings();
            data.putInt("group", 3);
            data.putString("groupName", "Wall RGB");
            data.putInt("colorMode", 1);
            strip.applySettings(data);
        }

        // Extra 2.0.2 fixtures are only added for the 2.0.2 audit.
        if (Boolean.getBoolean("project_radio.audit202")) build202(level, base, player);

        // Discards every non-player entity within 32 blocks of the base block. With mob spawning
        // then turned off, nothing stray appears in the shots.
        for (var entity : level.getEntities((Entity) null, new AABB(base).inflate(32), entity -> !(entity instanceof Player))) {
            entity.discard();
        }
        level.getGameRules().getRule(GameRules.RULE_DOMOBSPAWNING).set(false, player.server);

        player.setGameMode(GameType.CREATIVE);
        player.getAbilities().flying = true;
        player.onUpdateAbilities();
        player.getInventory().setItem(0, new ItemStack(Project_radio.LIGHTING_TABLET.get()));
        player.getInventory().setItem(1, new ItemStack(Project_radio.REMOTE.get()));
        level.getGameRules().getRule(GameRules.RULE_WEATHER_CYCLE).set(false, player.server);
        // Starts the player in front of the open side of the room, facing the stage along +z.
        player.connection.teleport(base.getX() + .5, base.getY(), base.getZ() - 3.5, 0, 8);
        level.setDayTime(18_000L);
        // Time is fixed at 18000, and the weather is set clear for 6000 ticks with no rain or
        // thunder. The weather cycle was turned off above.
        level.setWeatherParameters(6_000, 0, false, false);
    }

    /**
     * Adds truss junctions and diagonal, wall and angled fixtures for audit202. It must run after
     * the main build, because it replaces truss blocks on the y 4 row and re-aims the wall bars
     * placed there.
     */
    private static void build202(ServerLevel level, BlockPos base, ServerPlayer player) {
        // Truss connectors, a diagonal brace and a Z-axis truss run above the stage.
        for (int x : new int[] {-6, 6, -5, 3}) {
            // Connectors replace the horizontal truss blocks at x -6, 6, -5 and 3 on that row. The
            // Z-axis truss below meets the connector at x 3.
            level.setBlock(base.offset(x, 4, 8), Project_radio.TRUSS_CONNECTOR.get().defaultBlockState(), Block.UPDATE_ALL);
        }
        level.setBlock(base.offset(-6, 4, 7), Project_radio.LIGHTING_TRUSS.get().defaultBlockState()
                .setValue(TrussBlock.DIAGONAL, true), Block.UPDATE_ALL);
        level.setBlock(base.offset(-7, 4, 6), Project_radio.TRUSS_CONNECTOR.get().defaultBlockState(), Block.UPDATE_ALL);
        for (int z = 5; z < 8; z++) {
            level.setBlock(base.offset(3, 4, z), Project_radio.LIGHTING_TRUSS.get().defaultBlockState()
                    .setValue(TrussBlock.AXIS, Direction.Axis.Z), Block.UPDATE_ALL);
        }
        // Diagonally mounted profile lights.
        for (var p : new BlockPos[] { base.offset(-7,2,3), base.offset(3,3,5), base.offset(-6,3,7) }) {
            // p.getX() is an absolute coordinate. It matches the -7 offset only because the base x
            // is 0. That light mounts on the east face without hanging, and the other two hang
            // from the face below.
            var lamp = Project_radio.PROFILE_LIGHT.get().defaultBlockState()
                    .setValue(StageDeviceBlock.MOUNT_FACE, p.getX() == -7 ? Direction.EAST : Direction.DOWN)
                    .setValue(StageDeviceBlock.HANGING, p.getX() != -7).setValue(StageDeviceBlock.DIAGONAL, true);
            level.setBlock(p, StageDeviceBlock.mounting(lamp, level, p), Block.UPDATE_ALL);
            var device = (StageBlockEntity) level.getBlockEntity(p);
            device.setOwner(player.getUUID());
            // Aims from the mount first, so that the pitch written into the settings afterwards
            // takes effect.
            device.aimFromMount();
            var data = device.settings();
            data.putFloat("pitch", p.getX() == -7 ? 15F : 65F);
            data.putInt("color", p.getX() == -7 ? 0xFFBD6E : 0x77CFFF);
            data.putString("deviceName", "Diagonal mount");
            device.applySettings(data);
        }
// Wall-mounted RGB bar with custom pitch and roll.
        var p = base.offset(-7, 1, 6);
        level.setBlock(p, Project_radio.RGB_LIGHTBAR.get().defaultBlockState()
                .setValue(StageDeviceBlock.MOUNT_FACE, Direction.EAST), Block.UPDATE_ALL);
        var bar = (StageBlockEntity) level.getBlockEntity(p);
        bar.setOwner(player.getUUID());
        bar.aimFromMount();
        var data = bar.settings();
        data.putFloat("pitch", 25F);
        data.putFloat("roll", 45F);
        data.putInt("color", 0xFF4779);
        data.putString("deviceName", "Articulated wall strip");
        bar.applySettings(data);
        // Re-aims every registered light bar on the row at base z + 9, which covers the five bars
        // placed in build.
        for (var device : StageRegistry.devices(level)) {
            if (device.kind() == StageDeviceBlock.Kind.LIGHTBAR && device.getBlockPos().getZ() == base.getZ() + 9) device.aimFromMount();
        }
    }

    /**
     * Sets the block's default state, then takes its block entity and gives ownership to the
     * player. The block must create a StageBlockEntity, or the cast throws.
     */
    private static StageBlockEntity place(ServerLevel level, BlockPos pos, net.minecraft.world.level.block.Block block, ServerPlayer player) {
        level.setBlock(pos, block.defaultBlockState(), Block.UPDATE_ALL);
        var device = (StageBlockEntity) level.getBlockEntity(pos);
        device.setOwner(player.getUUID());
        return device;
    }
}
