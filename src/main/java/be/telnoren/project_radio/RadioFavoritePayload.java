/*
 * Network message to add or remove a radio favorite at a block position, carrying the remove flag,
 * a display name and a source; its fields line up with the arguments of
 * RadioBlockEntity.editFavorite.
 */
package be.telnoren.project_radio;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record RadioFavoritePayload(BlockPos pos, boolean remove, String name, String source) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<RadioFavoritePayload> TYPE = new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("project_radio", "radio_favorites"));
    /**
     * Fields are written and read in the same order; names are limited to 100 and sources to 2048
     * characters, and longer strings fail to encode or decode.
     */
    public static final StreamCodec<FriendlyByteBuf, RadioFavoritePayload> STREAM_CODEC = StreamCodec.of(
            (b, p) -> { b.writeBlockPos(p.pos); b.writeBoolean(p.remove); b.writeUtf(p.name, 100); b.writeUtf(p.source, 2048); },
            b -> new RadioFavoritePayload(b.readBlockPos(), b.readBoolean(), b.readUtf(100), b.readUtf(2048)));
    @Override public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }
}
