/*
 * Payload naming a station position and a playback session UUID, written and read in that order
 * under the ID project_radio:mp3_ready; these are the same first two fields that PlaybackPacket
 * carries.
 */
package be.telnoren.project_radio;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record PlaybackReadyPacket(BlockPos pos, UUID session) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<PlaybackReadyPacket> TYPE =
        new CustomPacketPayload.Type(ResourceLocation.fromNamespaceAndPath("project_radio", "mp3_ready"));
    public static final StreamCodec<FriendlyByteBuf, PlaybackReadyPacket> STREAM_CODEC =
        StreamCodec.of((b, p) -> { b.writeBlockPos(p.pos); b.writeUUID(p.session); },
            b -> new PlaybackReadyPacket(b.readBlockPos(), b.readUUID()));
    @Override public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }
}
