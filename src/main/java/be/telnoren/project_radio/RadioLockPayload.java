/*
 * Network message carrying a block position and the lock state to set on the radio there,
 * registered under the radio_lock id.
 */
package be.telnoren.project_radio;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record RadioLockPayload(BlockPos pos, boolean locked) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<RadioLockPayload> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("project_radio", "radio_lock"));
    /**
     * Writes the position and then the flag, and reads them back in the same order, so both sides
     * must keep that order.
     */
    public static final StreamCodec<FriendlyByteBuf, RadioLockPayload> STREAM_CODEC = StreamCodec.of(
            (buf, p) -> { buf.writeBlockPos(p.pos); buf.writeBoolean(p.locked); },
            buf -> new RadioLockPayload(buf.readBlockPos(), buf.readBoolean()));
    @Override public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }
}
