// Stand-in for Minecraft 1.21.1's CollectionTag (host not available here): only what the mod and the stand-in call.
package net.minecraft.nbt;

import java.util.AbstractList;

public abstract class CollectionTag<T extends Tag> extends AbstractList<T> implements Tag {
    public abstract byte getElementType();
}
