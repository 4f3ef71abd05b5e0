// Stand-in for Minecraft 1.21.1's ListTag (host not available here): like the game's, all elements share one type.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list = new ArrayList<>();

    @Override public void write(DataOutput output) throws IOException {
        output.writeByte(getElementType());
        output.writeInt(list.size());
        for (Tag tag : list) tag.write(output);
    }

    @Override public byte getId() { return TAG_LIST; }
    public byte getElementType() { return list.isEmpty() ? TAG_END : list.get(0).getId(); }
    @Override public int size() { return list.size(); }
    @Override public Tag get(int index) { return list.get(index); }
    @Override public Tag remove(int index) { return list.remove(index); }

    @Override public void add(int index, Tag tag) {
        if (tag.getId() == TAG_END || !list.isEmpty() && tag.getId() != getElementType())
            throw new UnsupportedOperationException("Trying to add tag of type " + tag.getId() + " to list of " + getElementType());
        list.add(index, tag);
    }

    /**
     * Removes and then adds, so a one-element list can change type here where the game throws, and
     * a rejected tag leaves the old one already gone.
     */
    @Override public Tag set(int index, Tag tag) {
        Tag old = remove(index);
        add(index, tag);
        return old;
    }

    public CompoundTag getCompound(int index) { return index >= 0 && index < size() && get(index) instanceof CompoundTag t ? t : new CompoundTag(); }

    @Override public ListTag copy() {
        ListTag copy = new ListTag();
        for (Tag tag : list) copy.add(tag.copy());
        return copy;
    }
}
