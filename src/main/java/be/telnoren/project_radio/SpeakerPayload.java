/*
 * Network payload that carries a block position and an integer frequency, identified by the
 * project_radio speaker_packet type.
 */
package be.telnoren.project_radio;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record SpeakerPayload(BlockPos pos, int frequency) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<SpeakerPayload> TYPE = new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("project_radio", "speaker_packet"));

    /**
     * The codec writes the position first and then the frequency, so the reader must read them in
     * that same order, or the decoded fields would be misaligned.
     */
    public static final StreamCodec<FriendlyByteBuf, SpeakerPayload> STREAM_CODEC = StreamCodec.of(
            (buf, payload) -> {
                buf.writeBlockPos(payload.pos());
                buf.writeInt(payload.frequency());
            },
            buf -> new SpeakerPayload(buf.readBlockPos(), buf.readInt())
    );

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }
}
