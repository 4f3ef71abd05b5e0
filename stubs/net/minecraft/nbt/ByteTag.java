// Stand-in for Minecraft 1.21.1's ByteTag (host not available here): only what the mod and the stand-in call.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Objects;

public class ByteTag extends NumericTag {
    private final byte data;

    ByteTag(byte data) { this.data = data; }

    public static final ByteTag ZERO = new ByteTag((byte) 0);
    public static final ByteTag ONE = new ByteTag((byte) 1);

    public static ByteTag valueOf(byte data) { return data == 0 ? ZERO : data == 1 ? ONE : new ByteTag(data); }
    public static ByteTag valueOf(boolean data) { return data ? ONE : ZERO; }

    @Override public void write(DataOutput output) throws IOException { output.writeByte(data); }
    @Override public byte getId() { return Tag.TAG_BYTE; }
    @Override public ByteTag copy() { return this; }
    @Override public long getAsLong() { return (long) data; }
    @Override public int getAsInt() { return data; }
    @Override public short getAsShort() { return (short) data; }
    @Override public byte getAsByte() { return (byte) data; }
    @Override public double getAsDouble() { return data; }
    @Override public float getAsFloat() { return (float) data; }
    @Override public Number getAsNumber() { return data; }
    @Override public String getAsString() { return data + "b"; }
    @Override public boolean equals(Object o) { return this == o || o instanceof ByteTag t && t.data == data; }
    @Override public int hashCode() { return Objects.hashCode(data); }
}
