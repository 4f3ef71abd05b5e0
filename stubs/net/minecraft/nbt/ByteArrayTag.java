// Stand-in for Minecraft 1.21.1's ByteArrayTag (host not available here): only what the mod and the stand-in call.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

public class ByteArrayTag implements Tag {
    private byte[] data;

    public ByteArrayTag(byte[] data) { this.data = data; }

    @Override public void write(DataOutput output) throws IOException {
        output.writeInt(data.length);
        output.write(data);
    }
    @Override public byte getId() { return Tag.TAG_BYTE_ARRAY; }
    @Override public ByteArrayTag copy() { return new ByteArrayTag(data.clone()); }
    public byte[] getAsByteArray() { return data; }
    public int size() { return data.length; }
    @Override public String toString() { return Arrays.toString(data); }
    @Override public boolean equals(Object o) { return this == o || o instanceof ByteArrayTag t && Arrays.equals(t.data, data); }
    @Override public int hashCode() { return Arrays.hashCode(data); }
}
