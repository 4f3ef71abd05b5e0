/*
 * Single payload record for all music-transfer traffic, with action choosing among the listed
 * meanings. The codec writes the fields in declaration order and reads them back in that order,
 * capping id at 64 characters, name at 160 and data at MusicStore.CHUNK_BYTES; of builds a packet
 * with empty data.
 */
package be.telnoren.project_radio;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Size-bounded custom-payload packet for listing, streaming upload, and downloads. */
public record MusicPacket(int action, UUID session, BlockPos station, String id, String name, int total, int offset, byte[] data) implements CustomPacketPayload {
    public static final int
        LIST=0, ENTRY=1, LIST_DONE=2, UPLOAD=3, UPLOAD_CHUNK=4, ACK=5,
        UPLOAD_DONE=6, DOWNLOAD=7, DOWNLOAD_START=8, DOWNLOAD_CHUNK=9,
        DOWNLOAD_DONE=10, ERROR=11, CANCEL=12;

    /** Sentinel for packets that are not tied to a specific transfer session. */
    public static final UUID NONE = new UUID(0L, 0L);

    public static final Type<MusicPacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("project_radio", "music_transfer"));
    /**
     * Any change to the writer's field order must be mirrored in the reader; a data array longer
     * than the chunk limit fails to decode, and an over-long id or name fails to encode.
     */
    public static final StreamCodec<FriendlyByteBuf, MusicPacket> STREAM_CODEC = StreamCodec.of((b,p)->{
        b.writeVarInt(p.action); b.writeUUID(p.session); b.writeBlockPos(p.station); b.writeUtf(p.id,64); b.writeUtf(p.name,160); b.writeVarInt(p.total); b.writeVarInt(p.offset); b.writeByteArray(p.data);},
        b -> new MusicPacket(b.readVarInt(),b.readUUID(),b.readBlockPos(),b.readUtf(64),b.readUtf(160),b.readVarInt(),b.readVarInt(),b.readByteArray(MusicStore.CHUNK_BYTES)));

    public static MusicPacket of(int action, UUID session, BlockPos station, String id, String name, int total, int offset) {
        return new MusicPacket(action,session,station,id,name,total,offset,new byte[0]);
    }

    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
