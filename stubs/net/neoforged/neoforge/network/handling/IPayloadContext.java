// Stand-in for NeoForge 21.1's IPayloadContext (host not available here): what a payload handler knows about
// the delivery (direction, player) and can do (queue main-thread work, reply).
package net.neoforged.neoforge.network.handling;

import java.util.concurrent.CompletableFuture;

import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    /** The receiving side's player: the sender's ServerPlayer on the server, the local player on the client. */
    Player player();

    /** Sends a payload back the way this one came. */
    void reply(CustomPacketPayload payload);

    CompletableFuture<Void> enqueueWork(Runnable task);

    PacketFlow flow();
}
