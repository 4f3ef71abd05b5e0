// Stand-in for Minecraft 1.21.1's IntTag (host not available here).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class IntTag extends NumericTag {
    private final int data;

    IntTag(int data) { this.data = data; }

    /**
     * A new tag per call; the game reuses cached tags from -128 to 1024.
     */
    public static IntTag valueOf(int data) { return new IntTag(data); }

    @Override public void write(DataOutput output) throws IOException { output.writeInt(data); }
    @Override public byte getId() { return TAG_INT; }
    @Override public long getAsLong() { return data; }
    @Override public int getAsInt() { return data; }
    @Override public byte getAsByte() { return (byte) data; }
    @Override public float getAsFloat() { return data; }
    @Override public boolean equals(Object o) { return o instanceof IntTag t && t.data == data; }
    @Override public int hashCode() { return Integer.hashCode(data); }
    @Override public String toString() { return data + ""; }
}
