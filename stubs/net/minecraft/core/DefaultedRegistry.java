// Stand-in for Minecraft 1.21.1's DefaultedRegistry (host not available here): a registry with a default key.
package net.minecraft.core;

import org.jetbrains.annotations.Nullable;

import net.minecraft.resources.ResourceLocation;

public interface DefaultedRegistry<T> extends Registry<T> {
    @Override
    ResourceLocation getKey(T value);

    @Override
    T get(@Nullable ResourceLocation name);
}
