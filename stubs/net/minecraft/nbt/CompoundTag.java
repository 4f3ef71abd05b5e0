// Stand-in for Minecraft 1.21.1's CompoundTag (host not available here): only what the mod and the stand-in call.
// Getters behave like the game's: a missing key or a tag of another type gives 0, "", false or an empty tag.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class CompoundTag implements Tag {
    private final Map<String, Tag> tags;

    public CompoundTag() { this(new HashMap<>()); }

    protected CompoundTag(Map<String, Tag> tags) { this.tags = tags; }

    @Override public void write(DataOutput output) throws IOException {
        for (Map.Entry<String, Tag> e : tags.entrySet()) {
            Tag tag = e.getValue();
            output.writeByte(tag.getId());
            if (tag.getId() != Tag.TAG_END) {
                output.writeUTF(e.getKey());
                tag.write(output);
            }
        }
        output.writeByte(Tag.TAG_END);
    }

    @Override public byte getId() { return Tag.TAG_COMPOUND; }

    public Set<String> getAllKeys() { return tags.keySet(); }
    public int size() { return tags.size(); }
    public boolean isEmpty() { return tags.isEmpty(); }

    public Tag put(String key, Tag value) {
        if (value == null) throw new IllegalArgumentException("Invalid null NBT value with key " + key);
        return tags.put(key, value);
    }

    public void putByte(String key, byte value) { tags.put(key, ByteTag.valueOf(value)); }
    public void putShort(String key, short value) { tags.put(key, ShortTag.valueOf(value)); }
    public void putInt(String key, int value) { tags.put(key, IntTag.valueOf(value)); }
    public void putLong(String key, long value) { tags.put(key, LongTag.valueOf(value)); }
    public void putUUID(String key, UUID value) { tags.put(key, NbtUtils.createUUID(value)); }
    public void putFloat(String key, float value) { tags.put(key, FloatTag.valueOf(value)); }
    public void putDouble(String key, double value) { tags.put(key, DoubleTag.valueOf(value)); }
    public void putString(String key, String value) { tags.put(key, StringTag.valueOf(value)); }
    public void putByteArray(String key, byte[] value) { tags.put(key, new ByteArrayTag(value)); }
    public void putIntArray(String key, int[] value) { tags.put(key, new IntArrayTag(value)); }
    public void putLongArray(String key, long[] value) { tags.put(key, new LongArrayTag(value)); }
    public void putBoolean(String key, boolean value) { tags.put(key, ByteTag.valueOf(value)); }

    public Tag get(String key) { return tags.get(key); }

    public byte getTagType(String key) {
        Tag tag = tags.get(key);
        return tag == null ? Tag.TAG_END : tag.getId();
    }

    public boolean contains(String key) { return tags.containsKey(key); }

    public boolean contains(String key, int type) {
        int id = getTagType(key);
        if (id == type) return true;
        return type == Tag.TAG_ANY_NUMERIC && id >= Tag.TAG_BYTE && id <= Tag.TAG_DOUBLE;
    }

    public boolean hasUUID(String key) {
        Tag tag = tags.get(key);
        return tag != null && tag.getId() == Tag.TAG_INT_ARRAY && ((IntArrayTag) tag).getAsIntArray().length == 4;
    }

    public UUID getUUID(String key) { return NbtUtils.loadUUID(get(key)); }

    private NumericTag numeric(String key) { return contains(key, Tag.TAG_ANY_NUMERIC) ? (NumericTag) tags.get(key) : null; }

    public byte getByte(String key) { NumericTag t = numeric(key); return t == null ? 0 : t.getAsByte(); }
    public short getShort(String key) { NumericTag t = numeric(key); return t == null ? 0 : t.getAsShort(); }
    public int getInt(String key) { NumericTag t = numeric(key); return t == null ? 0 : t.getAsInt(); }
    public long getLong(String key) { NumericTag t = numeric(key); return t == null ? 0L : t.getAsLong(); }
    public float getFloat(String key) { NumericTag t = numeric(key); return t == null ? 0.0F : t.getAsFloat(); }
    public double getDouble(String key) { NumericTag t = numeric(key); return t == null ? 0.0 : t.getAsDouble(); }
    public boolean getBoolean(String key) { return getByte(key) != 0; }

    public String getString(String key) { return contains(key, Tag.TAG_STRING) ? tags.get(key).getAsString() : ""; }
    public byte[] getByteArray(String key) { return contains(key, Tag.TAG_BYTE_ARRAY) ? ((ByteArrayTag) tags.get(key)).getAsByteArray() : new byte[0]; }
    public int[] getIntArray(String key) { return contains(key, Tag.TAG_INT_ARRAY) ? ((IntArrayTag) tags.get(key)).getAsIntArray() : new int[0]; }
    public long[] getLongArray(String key) { return contains(key, Tag.TAG_LONG_ARRAY) ? ((LongArrayTag) tags.get(key)).getAsLongArray() : new long[0]; }
    public CompoundTag getCompound(String key) { return contains(key, Tag.TAG_COMPOUND) ? (CompoundTag) tags.get(key) : new CompoundTag(); }

    public ListTag getList(String key, int elementType) {
        if (getTagType(key) == Tag.TAG_LIST) {
            ListTag list = (ListTag) tags.get(key);
            if (!list.isEmpty() && list.getElementType() != elementType) return new ListTag();
            return list;
        }
        return new ListTag();
    }

    public void remove(String key) { tags.remove(key); }

    @Override public CompoundTag copy() {
        Map<String, Tag> copy = new HashMap<>();
        tags.forEach((k, v) -> copy.put(k, v.copy()));
        return new CompoundTag(copy);
    }

    /** Copies every key of the other tag in; nested compounds are merged recursively. */
    public CompoundTag merge(CompoundTag other) {
        for (String key : other.tags.keySet()) {
            Tag tag = other.tags.get(key);
            if (tag.getId() == Tag.TAG_COMPOUND && contains(key, Tag.TAG_COMPOUND)) getCompound(key).merge((CompoundTag) tag);
            else put(key, tag.copy());
        }
        return this;
    }

    @Override public boolean equals(Object o) { return this == o || o instanceof CompoundTag t && tags.equals(t.tags); }
    @Override public int hashCode() { return tags.hashCode(); }

    @Override public String toString() {
        StringBuilder b = new StringBuilder("{");
        for (String key : tags.keySet().stream().sorted().toList()) {
            if (b.length() > 1) b.append(',');
            b.append(key).append(':').append(tags.get(key));
        }
        return b.append('}').toString();
    }
}
