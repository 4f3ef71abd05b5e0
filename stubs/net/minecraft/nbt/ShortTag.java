// Stand-in for Minecraft 1.21.1's ShortTag (host not available here): only what the mod and the stand-in call.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Objects;

public class ShortTag extends NumericTag {
    private final short data;

    ShortTag(short data) { this.data = data; }

    public static ShortTag valueOf(short data) { return new ShortTag(data); }

    @Override public void write(DataOutput output) throws IOException { output.writeShort(data); }
    @Override public byte getId() { return Tag.TAG_SHORT; }
    @Override public ShortTag copy() { return this; }
    @Override public long getAsLong() { return (long) data; }
    @Override public int getAsInt() { return data; }
    @Override public short getAsShort() { return (short) data; }
    @Override public byte getAsByte() { return (byte) data; }
    @Override public double getAsDouble() { return data; }
    @Override public float getAsFloat() { return (float) data; }
    @Override public Number getAsNumber() { return data; }
    @Override public String getAsString() { return data + "s"; }
    @Override public boolean equals(Object o) { return this == o || o instanceof ShortTag t && t.data == data; }
    @Override public int hashCode() { return Objects.hashCode(data); }
}
