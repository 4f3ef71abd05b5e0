// Stand-in for Minecraft 1.21.1's DataComponentType (host not available here): an identity key for ItemStack data
package net.minecraft.core.component;

public interface DataComponentType<T> {
    static <T> DataComponentType.Builder<T> builder() { return new DataComponentType.Builder<>(); }

    class Builder<T> {
        public DataComponentType<T> build() { return new DataComponentType<>() {}; }
    }
}
