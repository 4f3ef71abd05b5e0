// Stand-in for Minecraft 1.21.1's RegistryAccess (host not available here): only what the mod and the stand-in call.
// Registries themselves live in BuiltInRegistries here; this is the provider handed to save/load and byte buffers.
package net.minecraft.core;

public interface RegistryAccess extends HolderLookup.Provider {
    RegistryAccess.Frozen EMPTY = new RegistryAccess.Frozen() {
    };

    interface Frozen extends RegistryAccess {
    }
}
