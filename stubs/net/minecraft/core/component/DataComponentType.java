// Stand-in for Minecraft 1.21.1's DataComponentType (host not available here): only what the mod and the stand-in call.
// Codecs are left out (Mojang's serialization library is not available); a type is an identity key for ItemStack data.
package net.minecraft.core.component;

public interface DataComponentType<T> {
    static <T> DataComponentType.Builder<T> builder() { return new DataComponentType.Builder<>(); }

    class Builder<T> {
        public DataComponentType<T> build() {
            return new DataComponentType.Simple<>();
        }
    }

    class Simple<T> implements DataComponentType<T> {
        @Override public String toString() { return "DataComponentType@" + Integer.toHexString(System.identityHashCode(this)); }
    }
}
