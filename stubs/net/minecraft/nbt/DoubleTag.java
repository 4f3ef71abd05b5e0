// Stand-in for Minecraft 1.21.1's DoubleTag (host not available here): only what the mod and the stand-in call.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Objects;

public class DoubleTag extends NumericTag {
    private final double data;

    DoubleTag(double data) { this.data = data; }

    public static DoubleTag valueOf(double data) { return new DoubleTag(data); }

    @Override public void write(DataOutput output) throws IOException { output.writeDouble(data); }
    @Override public byte getId() { return Tag.TAG_DOUBLE; }
    @Override public DoubleTag copy() { return this; }
    @Override public long getAsLong() { return (long) data; }
    @Override public int getAsInt() { return (int) Math.floor(data); }
    @Override public short getAsShort() { return (short) (int) Math.floor(data); }
    @Override public byte getAsByte() { return (byte) (int) Math.floor(data); }
    @Override public double getAsDouble() { return data; }
    @Override public float getAsFloat() { return (float) data; }
    @Override public Number getAsNumber() { return data; }
    @Override public String getAsString() { return data + "d"; }
    @Override public boolean equals(Object o) { return this == o || o instanceof DoubleTag t && t.data == data; }
    @Override public int hashCode() { return Objects.hashCode(data); }
}
