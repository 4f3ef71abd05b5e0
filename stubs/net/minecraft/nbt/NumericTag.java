// Stand-in for Minecraft 1.21.1's NumericTag (host not available here): only what the mod and the stand-in call.
package net.minecraft.nbt;

public abstract class NumericTag implements Tag {
    public abstract long getAsLong();
    public abstract int getAsInt();
    public abstract byte getAsByte();
    public abstract float getAsFloat();
    @Override public Tag copy() { return this; }
}
