// Stand-in for Minecraft 1.21.1's LongTag (host not available here): only what the mod and the stand-in call.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Objects;

public class LongTag extends NumericTag {
    private final long data;

    LongTag(long data) { this.data = data; }

    public static LongTag valueOf(long data) { return new LongTag(data); }

    @Override public void write(DataOutput output) throws IOException { output.writeLong(data); }
    @Override public byte getId() { return Tag.TAG_LONG; }
    @Override public LongTag copy() { return this; }
    @Override public long getAsLong() { return (long) data; }
    @Override public int getAsInt() { return (int) data; }
    @Override public short getAsShort() { return (short) (int) data; }
    @Override public byte getAsByte() { return (byte) (int) data; }
    @Override public double getAsDouble() { return data; }
    @Override public float getAsFloat() { return (float) data; }
    @Override public Number getAsNumber() { return data; }
    @Override public String getAsString() { return data + "L"; }
    @Override public boolean equals(Object o) { return this == o || o instanceof LongTag t && t.data == data; }
    @Override public int hashCode() { return Objects.hashCode(data); }
}
