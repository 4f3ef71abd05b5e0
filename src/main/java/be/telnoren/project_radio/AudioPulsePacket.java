/*
 * Carries one speaker's audio reading (block position, channel, bass, energy and beat count) as a
 * custom network payload, written and read field by field through a single stream codec.
 */
package be.telnoren.project_radio;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record AudioPulsePacket(BlockPos pos, int channel, float bass, float energy,
                               long beat) implements CustomPacketPayload {
    public static final Type<AudioPulsePacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("project_radio", "audio_pulse"));
    /**
     * The writer and the reader must list the fields in the same order and with the same
     * encodings, or every field after a mismatch is read wrongly.
     */
    public static final StreamCodec<FriendlyByteBuf, AudioPulsePacket> STREAM_CODEC = StreamCodec.of(
            (buf, p) -> {buf.writeBlockPos(p.pos);buf.writeVarInt(p.channel);buf.writeFloat(p.bass);buf.writeFloat(p.energy);buf.writeVarLong(p.beat);},
            buf -> new AudioPulsePacket(buf.readBlockPos(), buf.readVarInt(), buf.readFloat(), buf.readFloat(), buf.readVarLong()));
    /**
     * The shorter constructors copy bass into energy and set beat to -1, which AudioSignals.report
     * treats as no server beat and replaces with its own follower count.
     */
    public AudioPulsePacket(BlockPos pos, int channel, float bass) { this(pos,channel,bass,bass,-1L); }
    public AudioPulsePacket(BlockPos pos, int channel, float bass, float energy) { this(pos,channel,bass,energy,-1L); }
    public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
