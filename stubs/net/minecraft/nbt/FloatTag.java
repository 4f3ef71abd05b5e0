// Stand-in for Minecraft 1.21.1's FloatTag (host not available here).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class FloatTag extends NumericTag {
    private final float data;

    FloatTag(float data) { this.data = data; }

    /**
     * A new tag per call; the game reuses one shared tag for 0.0F.
     */
    public static FloatTag valueOf(float data) { return new FloatTag(data); }

    @Override public void write(DataOutput output) throws IOException { output.writeFloat(data); }
    @Override public byte getId() { return TAG_FLOAT; }
    @Override public long getAsLong() { return (long) data; }
    @Override public int getAsInt() { return (int) Math.floor(data); }
    @Override public byte getAsByte() { return (byte) (int) Math.floor(data); }
    @Override public float getAsFloat() { return data; }
    @Override public boolean equals(Object o) { return o instanceof FloatTag t && t.data == data; }
    @Override public int hashCode() { return Float.hashCode(data); }
    @Override public String toString() { return data + "f"; }
}
