/*
 * Sends the client's measured bass and energy for playing block radios to the server, at most once
 * on each even game tick and for at most eight distinct positions per send.
 */
package be.telnoren.project_radio;

import java.util.HashSet;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.neoforged.neoforge.network.PacketDistributor;

public final class ClientAudioReporter {
    private static long last = -1L;
    public static void tick() {
        Minecraft mc = Minecraft.getInstance(); if (mc.level == null || mc.player == null) return;
        // last stops a second run within the same tick, and odd ticks are skipped to halve the
        // packet rate.
        long time = mc.level.getGameTime(); if (time == last || time % 2 != 0) return; last = time;
        int budget = 8; HashSet<BlockPos> seen = new HashSet<>();
        for (RadioStreamer.RadioInstance instance : RadioStreamer.blockInstances()) {
            // Duplicates are skipped before the budget is charged, so repeated positions do not
            // use up any of the eight slots.
            if (!seen.add(instance.pos)) continue;
            if (budget-- <= 0) break;
            PacketDistributor.sendToServer(new AudioPulsePacket(instance.pos, instance.frequency(), RadioStreamer.bassAt(instance.pos), RadioStreamer.energyAt(instance.pos)));
        }
    }
}
