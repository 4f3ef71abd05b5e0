/*
 * Handles stage-control packets on the server and answers each player with snapshots and text
 * notices. `handle` serves scans, DJ ready reports and DJ status requests without an ownership
 * check. For every other action it resolves a selected device the player may control, builds a
 * target list from it, then switches on the action code. Most branches that change devices end by
 * calling `snapshot`, which sends that device's settings, plus DJ and radio state, back to the
 * requesting player only. The `scans` map is shared throttle state per player. It is emptied on
 * logout, and per-level registries are cleared when a level unloads.
 */
package be.telnoren.project_radio;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = "project_radio")
public final class StageNetwork {
    /**
     * Wall-clock time in milliseconds of each player's last accepted scan, keyed by player UUID;
     * it is used to drop scans that arrive within 500 ms of the previous one.
     */
    private static final Map<UUID, Long> scans = new HashMap<>();
    private StageNetwork() {}

    /**
     * Checks the main inventory list first and the off hand second, so the first matching stack
     * wins. An empty result means the player has no tablet, and callers treat that as a narrower
     * range.
     */
    private static ItemStack tablet(ServerPlayer player) {
        for (ItemStack stack : player.getInventory().items) if (stack.is(Project_radio.LIGHTING_TABLET.get())) return stack;
        return player.getOffhandItem().is(Project_radio.LIGHTING_TABLET.get()) ? player.getOffhandItem() : ItemStack.EMPTY;
    }

    /**
     * Both the device's own permission check (player UUID, plus op level 2 passed as a flag) and a
     * range test must pass. The range is measured to the block centre: 48 blocks with a tablet
     * (squared 2304), otherwise 8 blocks (squared 64).
     */
    private static boolean control(ServerPlayer player, StageBlockEntity device, boolean hasTablet) {
        return device.canControl(player.getUUID(), player.hasPermissions(2))
                && player.distanceToSqr(device.getBlockPos().getCenter()) <= (hasTablet ? 48.0 * 48.0 : 64.0);
    }

    /**
     * Picks, among registered radios in the stage's level, those whose frequency equals the stage
     * channel and that lie within 48 blocks of the stage (squared 2304, block to block), and
     * returns the nearest. It returns null when none match, and callers check for that.
     */
    static RadioBlockEntity linkedRadio(StageBlockEntity stage) {
        return StageRegistry.radios(stage.getLevel()).stream()
                .filter(r -> r.getFrequency() == stage.channel
                        && r.getBlockPos().distSqr(stage.getBlockPos()) <= 48.0 * 48.0)
                .min(Comparator.comparingDouble(r -> r.getBlockPos().distSqr(stage.getBlockPos())))
                .orElse(null);
    }

    /**
     * Starts from `device.settings()` and adds the device kind ordinal and this player's
     * permission flag. DJ devices also get the linked radio's playback fields, or `linked=false`
     * when there is none.
     */
    private static void snapshot(ServerPlayer player, StageBlockEntity device) {
        CompoundTag tag = device.settings();
        tag.putInt("kind", device.kind().ordinal());
        tag.putBoolean("canControl", device.canControl(player.getUUID(), player.hasPermissions(2)));
        if (device.kind() == StageDeviceBlock.Kind.DJ) {
            RadioBlockEntity radio = linkedRadio(device);
            tag.putBoolean("linked", radio != null);
            if (radio != null) {
                PlaybackPacket playback = radio.playback();
                tag.putLong("radioPos", radio.getBlockPos().asLong());
                tag.putString("playingSource", radio.getRadioUrl());
                tag.putString("playingName", radio.getStationName());
                tag.putBoolean("playing", radio.isPlaying());
                tag.putBoolean("locked", radio.isLocked());
                tag.putFloat("volume", radio.getVolume());
                tag.putLong("startTick", playback.startTick());
                tag.putLong("durationMs", playback.duration());
                tag.putInt("ready", playback.ready());
                tag.putInt("listeners", playback.listeners());
            }
        }
        // DjSessions status is merged after the radio fields, so any key it shares with them
        // overwrites the radio value.
        if (device.kind() == StageDeviceBlock.Kind.DJ) tag.merge(DjSessions.status(device));
        // With auto audio on, `audioSource` is the nearby radio's station name, or an empty string
        // when no radio is nearby.
        if (device.audioAuto) {
            RadioBlockEntity radio = device.nearbyRadio();
            tag.putString("audioSource", radio == null ? "" : radio.getStationName());
        }
        tag.putFloat("bass", device.audioBass());
        PacketDistributor.sendToPlayer(player, new StagePacket(StagePacket.SNAPSHOT, device.getBlockPos(), false, tag));
    }

    /**
     * The notice is anchored at the player's own block position, since it belongs to no device.
     */
    private static void notice(ServerPlayer player, String text) {
        CompoundTag tag = new CompoundTag(); tag.putString("message", text);
        PacketDistributor.sendToPlayer(player, new StagePacket(StagePacket.NOTICE, player.blockPosition(), false, tag));
    }

    public static void handle(ServerPlayer player, StagePacket packet) {
        // Checked once per packet; the result widens every range check below from 8 to 48 blocks.
        boolean hasTablet = !tablet(player).isEmpty();
        ServerLevel level = player.serverLevel();
        if (packet.action() == StagePacket.SCAN) {
            long now = System.currentTimeMillis();
            // An unseen player defaults to 0, so their first scan always passes. Example: scans at
            // 1000 ms and 1300 ms differ by 300 < 500, so the second is dropped with no reply.
            if (now - scans.getOrDefault(player.getUUID(), 0L) < 500L) return;
            scans.put(player.getUUID(), now);
            int count = 0;
            ArrayList<BlockPos> found = new ArrayList<>();
            // Devices in range are ordered with other kinds first (0), then DJ (1), then dance
            // (2), with nearer before farther within each kind. Only the first 128 are kept, so
            // dance devices are the first dropped in a crowded area.
            for (StageBlockEntity device : StageRegistry.devices(level).stream()
                    .filter(d -> player.distanceToSqr(d.getBlockPos().getCenter()) <= (hasTablet ? 48.0 * 48.0 : 64.0))
                    .sorted(Comparator.<StageBlockEntity>comparingInt(d -> d.kind() == StageDeviceBlock.Kind.DANCE ? 2
                            : d.kind() == StageDeviceBlock.Kind.DJ ? 1 : 0)
                            .thenComparingDouble(d -> player.distanceToSqr(d.getBlockPos().getCenter()))).limit(128).toList()) {
                snapshot(player, device); found.add(device.getBlockPos()); count++;
            }
            // The completion packet lists every position that was snapshotted, so the client
            // receives the full result set in one packet.
            CompoundTag complete = new CompoundTag();
            complete.putLongArray("devices", found.stream().mapToLong(BlockPos::asLong).toArray());
            PacketDistributor.sendToPlayer(player, new StagePacket(
                    StagePacket.SCAN_COMPLETE, packet.pos(), false, complete));
            notice(player, count + " stage device(s) found");
            return;
        }
        // No ownership or range check is made here; the ready report goes straight to DjSessions
        // for any loaded stage entity.
        if (packet.action() == StagePacket.DJ_READY) {
            if (level.hasChunkAt(packet.pos()) && level.getBlockEntity(packet.pos()) instanceof StageBlockEntity stage)
                DjSessions.ready(player, stage, packet.data());
            return;
        }
        if (packet.action() == StagePacket.DJ_STATUS) {
            // A read-only status refresh for DJ devices: it needs only a 48-block range, whatever
            // the tablet or ownership, and it returns before the control check below.
            if (level.hasChunkAt(packet.pos()) && level.getBlockEntity(packet.pos()) instanceof StageBlockEntity stage
                    && stage.kind() == StageDeviceBlock.Kind.DJ
                    && player.distanceToSqr(packet.pos().getCenter()) <= 48.0 * 48.0) snapshot(player, stage);
            return;
        }
        // Every remaining action needs a loaded chunk, a stage entity at the position and
        // `control`; otherwise the player gets one combined refusal message.
        if (!level.hasChunkAt(packet.pos()) || !(level.getBlockEntity(packet.pos()) instanceof StageBlockEntity selected)
                || !control(player, selected, hasTablet)) { notice(player, "Out of range or owned by another player"); return; }
        long[] requested = packet.data().getLongArray("targets");
        List<StageBlockEntity> targets;
        // Explicit targets are capped at the first 128 entries and deduplicated. Each is then
        // decoded, kept only if its chunk is loaded and it holds a controllable stage entity.
        // Without explicit targets, group mode with a tablet takes up to 128 controllable devices
        // sharing the selected device's group; otherwise only the selected device is used.
        if (requested.length > 0) targets = Arrays.stream(requested).limit(128).distinct().mapToObj(BlockPos::of)
                .filter(level::hasChunkAt).map(level::getBlockEntity).filter(StageBlockEntity.class::isInstance)
                .map(StageBlockEntity.class::cast).filter(d -> control(player, d, hasTablet)).toList();
        else targets = packet.group() && hasTablet ? StageRegistry.devices(level).stream()
                .filter(d -> d.group == selected.group && control(player, d, true)).limit(128).toList() : List.of(selected);
        switch (packet.action()) {
            case StagePacket.APPLY -> {
                // The raw data is applied only for a single, non-group target; any multi-device
                // update first passes through `StageGrouping.sharedPatch`.
                CompoundTag patch = targets.size() <= 1 && !packet.group() ? packet.data()
                        : StageGrouping.sharedPatch(packet.data());
                for (StageBlockEntity device : targets) { device.applySettings(patch); snapshot(player, device); }
                notice(player, "Updated " + targets.size() + " device(s)");
            }
            case StagePacket.LOAD_A, StagePacket.LOAD_B -> {
                if (selected.kind() != StageDeviceBlock.Kind.DJ) return;
                // `true` means deck A for both this check and `loadDeck`. A deck that DjSessions
                // reports as playing is never reloaded.
                if (DjSessions.playing(selected, packet.action() == StagePacket.LOAD_A)) {
                    notice(player, "Stop this deck before loading another track; use the other deck to prepare your transition"); return;
                }
                String source = packet.data().getString("source"), name = packet.data().getString("name");
                // The source must be at most 2048 characters and either a remote URL or a source
                // the server music library accepts; the name is capped at 100 characters.
                if (source.length() > 2048 || name.length() > 100
                        || !(StreamResolver.isRemoteUrl(source) || ServerMusicLibrary.validSource(player.server, source))) {
                    notice(player, "Choose an uploaded MP3 or a direct stream"); return;
                }
                selected.loadDeck(packet.action() == StagePacket.LOAD_A, source, name);
                snapshot(player, selected);
                CompoundTag tag = new CompoundTag(); tag.putString("source", source);
                // Every player in the level within 64 blocks of the device, the sender included,
                // gets a preload packet carrying only the source.
                for (ServerPlayer who : level.players()) if (who.distanceToSqr(selected.getBlockPos().getCenter()) <= 64.0 * 64.0)
                    PacketDistributor.sendToPlayer(who, new StagePacket(StagePacket.PRELOAD, selected.getBlockPos(), false, tag));
                notice(player, "Deck loaded; nearby clients are preloading");
            }
            case StagePacket.PLAY_A, StagePacket.PLAY_B -> {
                if (selected.kind() != StageDeviceBlock.Kind.DJ) return;
                if (!DjSessions.play(selected, packet.action() == StagePacket.PLAY_A)) { notice(player, "Load a deck and connect an unlocked Hi-Fi on this channel"); return; }
                snapshot(player, selected);
                notice(player, "Deck queued; listeners preload before a synchronized start");
            }
            case StagePacket.SAVE_SCENE, StagePacket.LOAD_SCENE -> {
                ItemStack item = tablet(player); if (item.isEmpty()) return;
                // The slot is clamped to 0..3, so 7 becomes 3, and a missing or negative value
                // becomes 0. The keys are therefore `scene0` to `scene3`.
                int slot = Math.max(0, Math.min(3, packet.data().getInt("slot")));
                // The tag is a copy, so the edits reach the item only through the `item.set` call
                // below.
                CompoundTag data = item.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
                String key = "scene" + slot;
                if (packet.action() == StagePacket.SAVE_SCENE) {
                    ListTag list = new ListTag();
                    // At most 64 targets are saved, each as its full settings plus its packed
                    // position, and the scene also records the dimension id.
                    for (StageBlockEntity device : targets.stream().limit(64).toList()) {
                        CompoundTag entry = device.settings(); entry.putLong("pos", device.getBlockPos().asLong()); list.add(entry);
                    }
                    CompoundTag scene = new CompoundTag(); scene.putString("dimension", level.dimension().location().toString());
                    scene.put("devices", list); data.put(key, scene); item.set(DataComponents.CUSTOM_DATA, CustomData.of(data));
                    player.getInventory().setChanged(); notice(player, "Scene " + (slot + 1) + " saved (" + list.size() + " devices)");
                } else {
                    CompoundTag scene = data.getCompound(key);
                    // An empty slot yields an empty compound with an empty dimension string, so it
                    // produces the same message as a scene saved in another dimension.
                    if (!scene.getString("dimension").equals(level.dimension().location().toString())) { notice(player, "No scene for this dimension"); return; }
                    // Entries that are not compound tags are skipped, and
                    // only the first 64 are read, matching the save cap.
                    ListTag list = scene.getList("devices", Tag.TAG_COMPOUND); int count = 0;
                    for (int i = 0; i < Math.min(64, list.size()); i++) {
                        CompoundTag entry = list.getCompound(i); BlockPos pos = BlockPos.of(entry.getLong("pos"));
                        // Tablet range is passed as true, which holds because this branch already
                        // returned when no tablet was found.
                        if (level.hasChunkAt(pos) && level.getBlockEntity(pos) instanceof StageBlockEntity device && control(player, device, true)) {
                            device.applySettings(entry); snapshot(player, device); count++;
                        }
                    }
                    notice(player, "Restored " + count + " devices");
                }
            }
            case StagePacket.ASSIGN_GROUP -> {
                // The group id is clamped to 0..15. A blank label reuses the first non-blank name
                // found among controllable devices already in that group, and group 0 always gets
                // an empty name.
                int id = Math.max(0, Math.min(15, packet.data().getInt("group")));
                String label = packet.data().getString("groupName").strip();
                if (label.isBlank()) label = StageRegistry.devices(level).stream().filter(d -> d.group == id && control(player, d, hasTablet) && !d.groupName.isBlank())
                        .map(d -> d.groupName).findFirst().orElse("");
                CompoundTag patch = new CompoundTag(); patch.putInt("group", id); patch.putString("groupName", id == 0 ? "" : label);
                for (StageBlockEntity device : targets) { device.applySettings(patch); snapshot(player, device); }
                notice(player, "Moved " + targets.size() + " device(s) to group " + id);
            }
            case StagePacket.RENAME_GROUP -> {
                // The name is applied exactly as sent, without the strip done in ASSIGN_GROUP.
                CompoundTag patch = new CompoundTag(); patch.putString("groupName", packet.data().getString("groupName"));
                for (StageBlockEntity device : targets) { device.applySettings(patch); snapshot(player, device); }
                notice(player, "Group renamed");
            }
            case StagePacket.DJ_STATUS -> snapshot(player, selected);
            case StagePacket.DJ_STOP, StagePacket.DJ_VOLUME -> {
                if (selected.kind() != StageDeviceBlock.Kind.DJ) return;
                RadioBlockEntity radio = linkedRadio(selected);
                // Both stop and volume require a linked radio that is not locked.
                if (radio == null || radio.isLocked()) { notice(player, "Connect an unlocked Hi-Fi on this audio channel"); return; }
                if (packet.action() == StagePacket.DJ_STOP) {
                    DjSessions.stop(selected);
                    // The radio is reconfigured with its current URL, frequency and station name,
                    // and `false` as the second argument.
                    radio.tryConfigure(radio.getRadioUrl(), false, radio.getFrequency(), radio.getStationName());
                } else radio.setVolume(packet.data().getFloat("volume"));
                snapshot(player, selected);
            }
            case StagePacket.DJ_CROSSFADE -> {
                // A NaN or infinite crossfade value is ignored silently.
                if (selected.kind() != StageDeviceBlock.Kind.DJ || !Float.isFinite(packet.data().getFloat("crossfade"))) return;
                RadioBlockEntity radio = linkedRadio(selected);
                if (radio == null || radio.isLocked()) return;
                DjSessions.crossfade(selected, packet.data().getFloat("crossfade"));
                snapshot(player, selected);
            }
            case StagePacket.DJ_FADE_A, StagePacket.DJ_FADE_B -> {
                if (selected.kind() != StageDeviceBlock.Kind.DJ) return;
                // The fade length is clamped to 0..10 seconds and stored on the device before the
                // fade is attempted, so it persists even if the fade fails. It is converted to
                // ticks at 20 per second, so 2.5 s becomes 50 ticks.
                float seconds = StageMath.clamp(packet.data().getFloat("seconds"), 0F, 10F);
                selected.transitionSeconds = seconds; selected.changed();
                if (!DjSessions.fadeTo(selected, packet.action() == StagePacket.DJ_FADE_A, Math.round(seconds * 20F)))
                    notice(player, "Load the destination deck and connect an unlocked Hi-Fi first");
                snapshot(player, selected);
            }
            case StagePacket.DJ_STOP_A, StagePacket.DJ_STOP_B -> {
                if (selected.kind() != StageDeviceBlock.Kind.DJ) return;
                DjSessions.stopDeck(selected, packet.action() == StagePacket.DJ_STOP_A);
                snapshot(player, selected);
            }
            default -> {}
        }
    }

    @SubscribeEvent
    public static void unload(LevelEvent.Unload event) {
        // The registries and the audio signals are cleared for any level; the light engine is
        // cleared only for server levels.
        if (event.getLevel() instanceof Level level) {
            StageRegistry.clear(level);
            AudioSignals.clear(level);
            if (level instanceof ServerLevel server) StageLightEngine.clear(server);
        }
    }

    @SubscribeEvent
    public static void logout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Removes the departing player's throttle entry so the map holds only current players.
        scans.remove(event.getEntity().getUUID());
    }
}
