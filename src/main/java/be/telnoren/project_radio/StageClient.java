/*
 * Holds a client-side list of stage devices, keyed by position, for the controller screen. Entries
 * come from local block entities through seed and from server SNAPSHOT packets, while
 * SCAN_COMPLETE removes positions the server did not list. scan shows a status message and sends
 * the request, and handle sends incoming packets to the cache, the music preloader or DJ playback.
 * The LinkedHashMap keeps entries in the order they were first added.
 */
package be.telnoren.project_radio;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.neoforged.neoforge.network.PacketDistributor;

public final class StageClient {
    /**
     * A kind ordinal outside the enum is clamped into range, and a missing "kind" reads as 0, the
     * first kind.
     */
    public record Entry(BlockPos pos, CompoundTag data) { public StageDeviceBlock.Kind kind() { return StageDeviceBlock.Kind.values()[Math.max(0, Math.min(StageDeviceBlock.Kind.values().length - 1, data.getInt("kind")))]; } }
    private static final Map<BlockPos, Entry> cache = new LinkedHashMap<>();
    public static String message = "";

    public static List<Entry> entries() { return List.copyOf(cache.values()); }

    public static void seed(BlockPos pos) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null || mc.player == null) return;
        if (mc.level.getBlockEntity(pos) instanceof StageBlockEntity stage) {
            CompoundTag data = stage.settings(); data.putInt("kind", stage.kind().ordinal());
            // Operator rights are taken as permission level 2.
            data.putBoolean("canControl", stage.canControl(mc.player.getUUID(), mc.player.hasPermissions(2)));
            // Stored as an immutable copy, so a mutable position passed in cannot change the key
            // later.
            cache.put(pos.immutable(), new Entry(pos.immutable(), data));
        }
    }

    public static void scan(BlockPos controller) { message = UiLanguage.t("Scanning stage…", "Recherche des appareils…"); PacketDistributor.sendToServer(new StagePacket(StagePacket.SCAN, controller, false, new CompoundTag())); }

    public static void handle(StagePacket packet) {
        switch (packet.action()) {
            case StagePacket.SNAPSHOT -> cache.put(packet.pos(), new Entry(packet.pos(), packet.data().copy()));
            case StagePacket.PRELOAD -> ClientMusicLibrary.preload(packet.data().getString("source"), packet.pos());
            case StagePacket.NOTICE -> message = packet.data().getString("message");
            case StagePacket.DJ_AUDIO -> DjClientPlayback.accept(packet.pos(), packet.data());
            case StagePacket.SCAN_COMPLETE -> {
                // Drop cached devices the server no longer reports.
                HashSet<BlockPos> found = new HashSet<>();
                for (long value : packet.data().getLongArray("devices")) found.add(BlockPos.of(value));
                cache.keySet().retainAll(found);
            }
            default -> { }
        }
    }

    public static void clear() { cache.clear(); message = ""; }
}
