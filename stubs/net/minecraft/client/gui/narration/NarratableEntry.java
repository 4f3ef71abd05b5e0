// Stand-in for Minecraft 1.21.1's NarratableEntry (host not available here): no narrator here, only the type widgets carry.
package net.minecraft.client.gui.narration;

public interface NarratableEntry {
}
