// Stand-in for Minecraft 1.21.1's RegistryAccess (host not available here): the provider handed to save/load and buffers.
package net.minecraft.core;

public interface RegistryAccess extends HolderLookup.Provider {
    RegistryAccess.Frozen EMPTY = new RegistryAccess.Frozen() {
    };

    interface Frozen extends RegistryAccess {
    }
}
