/*
 * Payload describing one station's playback timeline, sent under the ID
 * project_radio:mp3_timeline: what plays, its channel and volume, the shared start tick and
 * duration, how many listeners are ready, and whether it is playing.
 */
package be.telnoren.project_radio;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record PlaybackPacket(BlockPos pos, UUID session, String source, String title, int channel,
                             float volume, long startTick, long duration, int ready, int listeners,
                             boolean playing) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<PlaybackPacket> TYPE =
        new CustomPacketPayload.Type(ResourceLocation.fromNamespaceAndPath("project_radio", "mp3_timeline"));
    public static final StreamCodec<FriendlyByteBuf, PlaybackPacket> STREAM_CODEC =
        StreamCodec.of((b, p) -> {
            // The reader must keep this exact field order and the same string limits, 2048 for the
            // source and 100 for the title; a longer string is rejected.
            b.writeBlockPos(p.pos);
            b.writeUUID(p.session);
            b.writeUtf(p.source, 2048);
            b.writeUtf(p.title, 100);
            b.writeVarInt(p.channel);
            b.writeFloat(p.volume);
            b.writeLong(p.startTick);
            b.writeLong(p.duration);
            b.writeVarInt(p.ready);
            b.writeVarInt(p.listeners);
            b.writeBoolean(p.playing);
        }, b -> new PlaybackPacket(b.readBlockPos(), b.readUUID(), b.readUtf(2048),
            b.readUtf(100), b.readVarInt(), b.readFloat(), b.readLong(), b.readLong(), b.readVarInt(), b.readVarInt(), b.readBoolean()));

    @Override public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }
}
