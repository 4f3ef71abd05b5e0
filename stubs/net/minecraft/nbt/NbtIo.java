// Stand-in for Minecraft 1.21.1's NbtIo (host not available here): binary NBT of one unnamed tag, as the network sends it.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class NbtIo {
    public static void writeAnyTag(Tag tag, DataOutput output) throws IOException {
        output.writeByte(tag.getId());
        if (tag.getId() != Tag.TAG_END) tag.write(output);
    }

    /**
     * Only nesting depth is limited; the game's reader also counts bytes against a quota passed
     * with the input.
     */
    public static Tag readAnyTag(DataInput input) throws IOException { return read(input.readByte(), input, 0); }

    private static Tag read(byte type, DataInput in, int depth) throws IOException {
        if (depth > 512) throw new IOException("Tried to read NBT tag with too high complexity, depth > 512");
        switch (type) {
            case Tag.TAG_END: return EndTag.INSTANCE;
            case Tag.TAG_BYTE: return ByteTag.valueOf(in.readByte());
            case Tag.TAG_INT: return IntTag.valueOf(in.readInt());
            case Tag.TAG_LONG: return LongTag.valueOf(in.readLong());
            case Tag.TAG_FLOAT: return FloatTag.valueOf(in.readFloat());
            case Tag.TAG_STRING: return StringTag.valueOf(in.readUTF());
            case Tag.TAG_LIST: {
                byte element = in.readByte();
                ListTag list = new ListTag();
                for (int i = 0, n = in.readInt(); i < n; i++) list.add(read(element, in, depth + 1));
                return list;
            }
            case Tag.TAG_COMPOUND: {
                CompoundTag compound = new CompoundTag();
                for (byte t; (t = in.readByte()) != Tag.TAG_END; ) compound.put(in.readUTF(), read(t, in, depth + 1));
                return compound;
            }
            case Tag.TAG_INT_ARRAY: { int[] v = new int[in.readInt()]; for (int i = 0; i < v.length; i++) v[i] = in.readInt(); return new IntArrayTag(v); }
            case Tag.TAG_LONG_ARRAY: { long[] v = new long[in.readInt()]; for (int i = 0; i < v.length; i++) v[i] = in.readLong(); return new LongArrayTag(v); }
            // Short, double and byte array ids (2, 6, 7) land here as invalid; the game reads
            // them.
            default: throw new IOException("Invalid tag id: " + type);
        }
    }
}
