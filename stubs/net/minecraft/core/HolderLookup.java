// Stand-in for Minecraft 1.21.1's HolderLookup (host not available here): the mod only passes a Provider to save/load.
package net.minecraft.core;

public interface HolderLookup<T> {
    interface Provider {
    }
}
