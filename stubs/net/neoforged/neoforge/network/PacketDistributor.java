// Stand-in for NeoForge 21.1's PacketDistributor (host not available here): the sends the mod uses, carried by
// the in-memory StandInNetwork.
package net.neoforged.neoforge.network;

import java.util.List;
import java.util.Objects;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

/**
 * Unlike NeoForge, which sends over each player's or the client's connection, every payload here
 * goes one by one through StandInNetwork's in-memory queues.
 */
public final class PacketDistributor {
    private PacketDistributor() {
    }

    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        StandInNetwork.sendToServer(payload);
        for (CustomPacketPayload next : payloads) StandInNetwork.sendToServer(next);
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        StandInNetwork.sendToPlayer(player, payload);
        for (CustomPacketPayload next : payloads) StandInNetwork.sendToPlayer(player, next);
    }

    public static void sendToPlayersInDimension(ServerLevel level, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        for (ServerPlayer player : List.copyOf(level.players())) sendToPlayer(player, payload, payloads);
    }

    public static void sendToAllPlayers(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        MinecraftServer server = Objects.requireNonNull(ServerLifecycleHooks.getCurrentServer(), "Cannot send clientbound payloads on the client");
        for (ServerPlayer player : List.copyOf(server.getPlayerList().getPlayers())) sendToPlayer(player, payload, payloads);
    }
}
