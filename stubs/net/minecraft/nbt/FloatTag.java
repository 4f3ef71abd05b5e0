// Stand-in for Minecraft 1.21.1's FloatTag (host not available here): only what the mod and the stand-in call.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Objects;

public class FloatTag extends NumericTag {
    private final float data;

    FloatTag(float data) { this.data = data; }

    public static FloatTag valueOf(float data) { return new FloatTag(data); }

    @Override public void write(DataOutput output) throws IOException { output.writeFloat(data); }
    @Override public byte getId() { return Tag.TAG_FLOAT; }
    @Override public FloatTag copy() { return this; }
    @Override public long getAsLong() { return (long) data; }
    @Override public int getAsInt() { return (int) Math.floor(data); }
    @Override public short getAsShort() { return (short) (int) Math.floor(data); }
    @Override public byte getAsByte() { return (byte) (int) Math.floor(data); }
    @Override public double getAsDouble() { return data; }
    @Override public float getAsFloat() { return (float) data; }
    @Override public Number getAsNumber() { return data; }
    @Override public String getAsString() { return data + "f"; }
    @Override public boolean equals(Object o) { return this == o || o instanceof FloatTag t && t.data == data; }
    @Override public int hashCode() { return Objects.hashCode(data); }
}
