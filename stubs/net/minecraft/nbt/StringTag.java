// Stand-in for Minecraft 1.21.1's StringTag (host not available here): only what the mod and the stand-in call.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class StringTag implements Tag {
    private static final StringTag EMPTY = new StringTag("");
    private final String data;

    private StringTag(String data) { this.data = data; }

    public static StringTag valueOf(String data) { return data.isEmpty() ? EMPTY : new StringTag(data); }

    @Override public void write(DataOutput output) throws IOException { output.writeUTF(data); }
    @Override public byte getId() { return Tag.TAG_STRING; }
    @Override public StringTag copy() { return this; }
    @Override public String getAsString() { return data; }
    @Override public String toString() { return quoteAndEscape(data); }
    @Override public boolean equals(Object o) { return this == o || o instanceof StringTag t && t.data.equals(data); }
    @Override public int hashCode() { return data.hashCode(); }

    public static String quoteAndEscape(String text) {
        StringBuilder b = new StringBuilder("\"");
        for (char c : text.toCharArray()) {
            if (c == '\\' || c == '"') b.append('\\');
            b.append(c);
        }
        return b.append('"').toString();
    }
}
