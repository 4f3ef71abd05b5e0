/*
 * Network payload that carries a radio position, a volume, a name of up to 160 characters and a
 * success flag, under the id project_radio:station_volume.
 */
package be.telnoren.project_radio;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record RadioVolumePayload(BlockPos pos, float volume, String name, boolean success) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<RadioVolumePayload> TYPE = new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("project_radio", "station_volume"));
    
    /**
     * Fields are written and read in the same order (position, float, string, boolean), and both
     * sides must keep it.
     */
    public static final StreamCodec<FriendlyByteBuf, RadioVolumePayload> STREAM_CODEC = StreamCodec.of(
        (buf, payload) -> { buf.writeBlockPos(payload.pos); buf.writeFloat(payload.volume); buf.writeUtf(payload.name, 160); buf.writeBoolean(payload.success); },
        buf -> new RadioVolumePayload(buf.readBlockPos(), buf.readFloat(), buf.readUtf(160), buf.readBoolean())
    );
    
    /**
     * Shortcut for a plain volume update: empty name and success true.
     */
    public RadioVolumePayload(BlockPos pos, float volume) { this(pos, volume, "", true); }

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }
}
