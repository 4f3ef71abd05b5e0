// Stand-in for Minecraft 1.21.1's MappedRegistry (host not available here): ordered key/value storage with
// the real duplicate checks.
package net.minecraft.core;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.jetbrains.annotations.Nullable;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * Entries are kept by name, by key and by value in insertion order, with no numeric ids and no
 * freezing, so this registry accepts new entries at any time, unlike Minecraft's, which throws
 * once it has been frozen.
 */
public class MappedRegistry<T> implements WritableRegistry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, Holder.Reference<T>> byLocation = new LinkedHashMap<>();
    private final Map<ResourceKey<T>, Holder.Reference<T>> byKey = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    @Override
    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    @Override
    public synchronized Holder.Reference<T> register(ResourceKey<T> key, T value, RegistrationInfo info) {
        if (!key.isFor(this.key)) throw new IllegalStateException("Key " + key + " does not belong to registry " + this.key);
        if (value == null) throw new NullPointerException("Registering null value for " + key);
        if (byLocation.containsKey(key.location())) throw new IllegalStateException("Adding duplicate key '" + key + "' to registry");
        if (byValue.containsKey(value)) throw new IllegalStateException("Adding duplicate value '" + value + "' to registry");
        Holder.Reference<T> reference = new Holder.Reference<>(key, value);
        byLocation.put(key.location(), reference);
        byKey.put(key, reference);
        byValue.put(value, reference);
        return reference;
    }

    @Override
    @Nullable
    public ResourceLocation getKey(T value) {
        Holder.Reference<T> reference = byValue.get(value);
        return reference == null ? null : reference.key().location();
    }

    @Override
    @Nullable
    public T get(@Nullable ResourceKey<T> key) {
        Holder.Reference<T> reference = key == null ? null : byKey.get(key);
        return reference == null ? null : reference.value();
    }

    @Override
    @Nullable
    public T get(@Nullable ResourceLocation name) {
        Holder.Reference<T> reference = name == null ? null : byLocation.get(name);
        return reference == null ? null : reference.value();
    }

    @Override
    public Optional<Holder.Reference<T>> getHolder(ResourceKey<T> key) {
        return Optional.ofNullable(byKey.get(key));
    }

    @Override
    public Set<ResourceLocation> keySet() {
        return Collections.unmodifiableSet(byLocation.keySet());
    }

    @Override
    public boolean containsKey(ResourceLocation name) {
        return byLocation.containsKey(name);
    }

    @Override
    public int size() {
        return byKey.size();
    }

    @Override
    public Iterator<T> iterator() {
        return byKey.values().stream().map(Holder.Reference::value).collect(Collectors.toList()).iterator();
    }

    @Override
    public String toString() {
        return "Registry[" + key + "]";
    }
}
