// Stand-in for Minecraft 1.21.1's HolderLookup (host not available here): only what the mod and the stand-in call.
// The mod only passes a Provider through to block-entity save/load; no registry contents are looked up.
package net.minecraft.core;

public interface HolderLookup<T> {
    interface Provider {
    }
}
