/*
 * Drives the client side of the audit when the JVM property project_radio.networkAuditRole is HOST
 * or GUEST. Every 20 client ticks, both roles ask the server for DJ status and log each deck's
 * playback position, mix gain, track count and upload state. The host also starts a default import
 * once two players are online, waits for scanning, uploading and the track list to settle, then
 * sends load packets for the two "QA Beat" tracks and starts both decks.
 */
package be.telnoren.project_radio;

import com.mojang.logging.LogUtils;

import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompoundTag;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = "project_radio", value = Dist.CLIENT)
public final class StageMultiplayerAuditClient {
    /**
     * importing marks that the host has begun the import, loaded that the load and play packets
     * have gone out, and age counts client ticks.
     */
    private static boolean importing;
    private static boolean loaded;
    private static int age;

    @SubscribeEvent
    public static void tick(ClientTickEvent.Post event) {
        // Any value other than HOST or GUEST, including the empty default, disables everything
        // below.
        String role = System.getProperty("project_radio.networkAuditRole", "");
        if (!role.equals("HOST") && !role.equals("GUEST")) return;
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.level == null) return;
        // age only advances on ticks with a player and level, so the 20th such tick triggers the
        // first status poll.
        int tick = ++age;
        if (tick % 20 == 0) {
            // The status request goes to the server every 20 ticks; a deck with no client instance
            // is logged as -1.
            PacketDistributor.sendToServer(new StagePacket(StagePacket.DJ_STATUS, StageMultiplayerAudit.DJ, false, new CompoundTag()));
            RadioStreamer.RadioInstance a = RadioStreamer.djInstance(StageMultiplayerAudit.DJ, 0);
            RadioStreamer.RadioInstance b = RadioStreamer.djInstance(StageMultiplayerAudit.DJ, 1);
            LogUtils.getLogger().info(
                    "NET-AUDIT {} clock={} A={} gainA={} B={} gainB={} cachedTracks={} upload={}",
                    role, mc.level.getGameTime(), a == null ? -1L : a.playbackMs(), a == null ? -1f : a.mixGain,
                    b == null ? -1L : b.playbackMs(), b == null ? -1f : b.mixGain,
                    ClientMusicLibrary.tracks().size(), ClientMusicLibrary.uploading());
        }
        // The host starts importing once the guest has joined
        if (role.equals("HOST") && !importing && mc.getConnection() != null
                && mc.getConnection().getOnlinePlayers().size() >= 2) {
            // Setting the flag first means the default import is started only once.
            importing = true;
            MusicUploads.importDefault(StageMultiplayerAudit.DJ);
        }
        // Loading waits until the host has imported, more than 40 ticks have passed, and neither a
        // scan nor an upload is in progress.
        if (!role.equals("HOST") || !importing || loaded || tick <= 40 || MusicUploads.scanning()
                || ClientMusicLibrary.uploading()) return;
        // Wait until both test tracks are listed, then load them onto the decks
        if (ClientMusicLibrary.tracks().stream().filter(t -> t.name().startsWith("QA Beat")).count() != 2) {
            // The list is requested again on each tick until exactly two "QA Beat" tracks appear;
            // three or more also keep it waiting.
            ClientMusicLibrary.requestList(); return;
        }
        // Set before sending, so the load and play packets go out once.
        loaded = true;
        for (MusicStore.Track track : ClientMusicLibrary.tracks()) {
            if (track.name().startsWith("QA Beat")) {
                // A name containing " A" goes to LOAD_A and any other name to LOAD_B.
                boolean a = track.name().contains(" A");
                net.minecraft.nbt.CompoundTag tag = new net.minecraft.nbt.CompoundTag();
                // The source is "server:" followed by the track id, and the name is sent with it.
                tag.putString("source", "server:" + track.id());
                tag.putString("name", track.name());
                PacketDistributor.sendToServer(new StagePacket(a ? StagePacket.LOAD_A : StagePacket.LOAD_B, StageMultiplayerAudit.DJ,
                        false, tag));
            }
        }
        // Both play packets follow the load packets in the same tick, A before B.
        PacketDistributor.sendToServer(new StagePacket(StagePacket.PLAY_A, StageMultiplayerAudit.DJ, false, new CompoundTag()));
        PacketDistributor.sendToServer(new StagePacket(StagePacket.PLAY_B, StageMultiplayerAudit.DJ, false, new CompoundTag()));
    }
}
