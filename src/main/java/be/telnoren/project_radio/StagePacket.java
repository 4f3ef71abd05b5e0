/*
 * One payload record carries stage control in both directions: an action code, a block position, a
 * group flag and an NBT compound. The codec writes these four fields in that order, and the reader
 * must consume them in the same order. A null NBT read is replaced by an empty compound, so
 * handlers can read keys without a null check.
 */
package be.telnoren.project_radio;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record StagePacket(int action, BlockPos pos, boolean group, CompoundTag data) implements CustomPacketPayload {
    /**
     * These integers are the action values sent on the wire, so client and server must agree on
     * each number.
     */
    public static final int SCAN = 0, SNAPSHOT = 1, APPLY = 2, LOAD_A = 3, LOAD_B = 4;
    public static final int PLAY_A = 5, PLAY_B = 6, PRELOAD = 7, NOTICE = 8, SAVE_SCENE = 9, LOAD_SCENE = 10;
    public static final int ASSIGN_GROUP = 11, RENAME_GROUP = 12, DJ_STATUS = 13, DJ_STOP = 14, DJ_VOLUME = 15, DJ_AUDIO = 16, DJ_READY = 17, DJ_CROSSFADE = 18;
    public static final int DJ_FADE_A = 19, DJ_FADE_B = 20, DJ_STOP_A = 21, DJ_STOP_B = 22, SCAN_COMPLETE = 23;
    /**
     * The channel id under which this payload is registered and recognised.
     */
    public static final Type<StagePacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("project_radio", "stage_control"));
    public static final StreamCodec<FriendlyByteBuf, StagePacket> STREAM_CODEC = StreamCodec.of(
            (buf, packet) -> { buf.writeVarInt(packet.action); buf.writeBlockPos(packet.pos); buf.writeBoolean(packet.group); buf.writeNbt(packet.data); },
            buf -> {
                int action = buf.readVarInt();
                BlockPos pos = buf.readBlockPos();
                boolean group = buf.readBoolean();
                CompoundTag data = buf.readNbt();
                return new StagePacket(action, pos, group, data == null ? new CompoundTag() : data);
            });

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
