// Stand-in for Minecraft 1.21.1's NarratableEntry (host not available here): the stand-in has no narrator, so
// only the marker the widget hierarchy needs.
package net.minecraft.client.gui.narration;

public interface NarratableEntry {
    default boolean isActive() {
        return true;
    }
}
