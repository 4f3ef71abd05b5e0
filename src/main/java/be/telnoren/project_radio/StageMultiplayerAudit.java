/*
 * Builds a small audio stage and runs a fixed, tick-timed script on it when a dedicated server is
 * started in audit mode. On the first qualifying login, join() lays a floor, clears the space
 * above it and places DJ decks, a radio and two speakers. It then positions each player, gives
 * them a lighting tablet and makes the player named "RadioHost" the deck owner. tick() polls the
 * decks' session status until both decks report a start tick, then crossfades, fades, moves the
 * guest away and back, stops the decks, and halts the server, logging each step.
 */
package be.telnoren.project_radio;

import com.mojang.logging.LogUtils;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

@EventBusSubscriber(modid = "project_radio")
public final class StageMultiplayerAudit {
    /**
     * The client-side audit class sends all of its stage packets to DJ, so both sides depend on
     * this one position.
     */
    public static final BlockPos DJ = new BlockPos(0, -60, 0);
    public static final BlockPos RADIO = new BlockPos(0, -60, 3);
    /**
     * Set on the first qualifying login so the stage is built once per server run; tick() does
     * nothing while it is false.
     */
    private static boolean built;
    /**
     * Game tick the timeline counts from; -1 until both decks have reported a start tick.
     */
    private static long started = -1L;

    /**
     * All three conditions must hold: the JVM system property is true, the server is dedicated,
     * and the level name matches exactly.
     */
    private static boolean enabled(MinecraftServer server) {
        return Boolean.getBoolean("project_radio.networkAuditServer") && server.isDedicatedServer()
                && server.getWorldData().getLevelName().equals("Project Radio Network Audit");
    }

    @SubscribeEvent
    public static void join(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || !enabled(player.server)) return;
        ServerLevel level = player.serverLevel();
        if (!built) {
            // Set before building, so later logins skip straight to placing the player.
            built = true;
            // Clear a flat stage area, then place the decks, radio and two speakers
            for (int x = -5; x <= 5; x++) for (int z = -3; z <= 7; z++) {
                // This lays a stone floor at y=-61 over 11 by 11 columns (x -5..5, z -3..7) and
                // clears the six layers from y=-60 to -55.
                level.setBlock(new BlockPos(x, -61, z), Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
                for (int y = -60; y <= -55; y++) level.setBlock(new BlockPos(x, y, z), Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
            }
            level.setBlock(DJ, Project_radio.DJ_DECKS.get().defaultBlockState(), Block.UPDATE_ALL);
            level.setBlock(RADIO, Project_radio.RADIO_BLOCK.get().defaultBlockState(), Block.UPDATE_ALL);
            AudioDeviceBlock.ensureUpper(level, RADIO, level.getBlockState(RADIO));
            // The deck channel, the radio and both speakers all get the same value, 92.
            StageBlockEntity dj = (StageBlockEntity) level.getBlockEntity(DJ); dj.channel = 92;
            RadioBlockEntity radio = (RadioBlockEntity) level.getBlockEntity(RADIO);
            radio.setRadioData(RadioDefaults.STREAM, false, 92);
            // The speakers go three blocks either side of the radio, at (-3,-60,3) and (3,-60,3).
            for (int x : new int[]{-3, 3}) {
                BlockPos p = RADIO.offset(x, 0, 0);
                level.setBlock(p, Project_radio.SPEAKER.get().defaultBlockState(), Block.UPDATE_ALL);
                AudioDeviceBlock.ensureUpper(level, p, level.getBlockState(p));
                ((SpeakerBlockEntity) level.getBlockEntity(p)).setFrequency(92);
            }
        }
        player.setGameMode(GameType.CREATIVE);
        // "RadioHost" lands at x=0 and every other player at x=2, both at y=-60, z=-2, facing yaw
        // 0, pitch 0.
        player.connection.teleport(player.getGameProfile().getName().equals("RadioHost") ? 0D : 2D, -60D, -2D, 0F, 0F);
        player.getInventory().setItem(0, new ItemStack(Project_radio.LIGHTING_TABLET.get()));
        // Ownership is reassigned on every login by "RadioHost", not just the first.
        if (player.getGameProfile().getName().equals("RadioHost")) {
            ((StageBlockEntity) level.getBlockEntity(DJ)).setOwner(player.getUUID());
        }
    }

    @SubscribeEvent
    public static void tick(ServerTickEvent.Post event) {
        MinecraftServer server = event.getServer();
        if (!enabled(server) || !built) return;
        ServerLevel level = server.overworld();
        // Returns quietly while the DJ position holds no StageBlockEntity.
        if (!(level.getBlockEntity(DJ) instanceof StageBlockEntity dj)) return;
        CompoundTag status = DjSessions.status(dj);
        long now = level.getGameTime();
        // This waiting block runs only until started is set, and only once both audioA and audioB
        // carry a session.
        if (started < 0 && status.getCompound("audioA").contains("session")
                && status.getCompound("audioB").contains("session")) {
            CompoundTag a = status.getCompound("audioA");
            CompoundTag b = status.getCompound("audioB");
            // While waiting, buffering progress is logged once every 20 game ticks.
            if (now % 20 == 0) {
                LogUtils.getLogger().info(
                        "NET-AUDIT BUFFERING A={}/{} startA={} B={}/{} startB={}",
                        a.getInt("ready"), a.getInt("listeners"), a.getLong("startTick"),
                        b.getInt("ready"), b.getInt("listeners"), b.getLong("startTick"));
            }
            // A negative start tick on either deck means it has not started yet, so the check
            // repeats next tick.
            if (a.getLong("startTick") < 0 || b.getLong("startTick") < 0) return;
            // Anchoring to the later start means, for example, startA=1200 and startB=1210 give
            // started=1210, so the crossfade fires at game time 1310.
            started = Math.max(a.getLong("startTick"), b.getLong("startTick"));
            LogUtils.getLogger().info(
                    "NET-AUDIT TIMELINES startA={} startB={} listenersA={} listenersB={}",
                    a.getLong("startTick"), b.getLong("startTick"), a.getInt("listeners"), b.getInt("listeners"));
        }
        if (started < 0) return;
        // Scripted timeline, counted in ticks from when both decks started
        long elapsed = now - started;
        // Each step matches one exact elapsed value, so it fires once: crossfade at 100, fade at
        // 160, stop at 500, halt at 560.
        if (elapsed == 100) DjSessions.crossfade(dj, 0.5f);
        if (elapsed == 160) DjSessions.fadeTo(dj, false, 80);
        // Guest steps are skipped if no player named "RadioGuest" is online at that tick.
        ServerPlayer guest = server.getPlayerList().getPlayerByName("RadioGuest");
        // Teleporting to x=120 moves the guest well away from the stage for 80 ticks before they
        // are brought back.
        if (elapsed == 280 && guest != null) { guest.connection.teleport(120D, -60D, 0D, 0F, 0F);
            LogUtils.getLogger().info("NET-AUDIT GUEST LEFT AUDIENCE"); }
        if (elapsed == 360 && guest != null) { guest.connection.teleport(2D, -60D, -2D, 0F, 0F);
            LogUtils.getLogger().info("NET-AUDIT GUEST REJOINED AUDIENCE"); }
        if (elapsed == 500) { DjSessions.stop(dj); LogUtils.getLogger().info("NET-AUDIT STOPPED BOTH DECKS"); }
        // Halting the server ends the scripted run once the stop has had 60 ticks to settle.
        if (elapsed == 560) { LogUtils.getLogger().info("NET-AUDIT COMPLETE"); server.halt(false); }
    }
}
