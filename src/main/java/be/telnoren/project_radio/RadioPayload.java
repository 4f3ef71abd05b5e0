/*
 * Carries one radio state change between client and server: position, stream URL, playing flag,
 * owner, frequency, portable flag and station name. The codec writes the fields in declaration
 * order and reads them back in that order, limiting the URL to 2048 and the station name to 100
 * characters. The shorter constructors take the station name from RadioDefaults and infer
 * portability from the position.
 */
package be.telnoren.project_radio;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record RadioPayload(BlockPos pos, String url, boolean isPlaying, UUID playerOwner, int frequency, boolean portable, String stationName) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<RadioPayload> TYPE = new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("project_radio", "radio_packet"));

    public static final StreamCodec<FriendlyByteBuf, RadioPayload> STREAM_CODEC = StreamCodec.of(
            (buf, payload) -> {
                // Reader and writer must keep the same field order and length limits, or every
                // later field decodes wrongly.
                buf.writeBlockPos(payload.pos());
                buf.writeUtf(payload.url(), 2048);
                buf.writeBoolean(payload.isPlaying());
                buf.writeUUID(payload.playerOwner());
                buf.writeInt(payload.frequency());
                buf.writeBoolean(payload.portable());
                buf.writeUtf(payload.stationName(), 100);
            },
            buf -> new RadioPayload(
                    buf.readBlockPos(),
                    buf.readUtf(2048),
                    buf.readBoolean(),
                    buf.readUUID(),
                    buf.readInt(),
                    buf.readBoolean(),
                    buf.readUtf(100))
    );

    /**
     * The station name is derived from the URL by RadioDefaults.stationName.
     */
    public RadioPayload(BlockPos pos, String url, boolean playing, UUID owner, int frequency, boolean portable) {
        this(pos, url, playing, owner, frequency, portable, RadioDefaults.stationName(url));
    }

    // A payload at BlockPos.ZERO is treated as a portable radio
    public RadioPayload(BlockPos pos, String url, boolean playing, UUID owner, int frequency) {
        // The handler's stop broadcasts use this constructor with BlockPos.ZERO, so clients treat
        // them as portable and key them by owner.
        this(pos, url, playing, owner, frequency, pos.equals(BlockPos.ZERO));
    }

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
