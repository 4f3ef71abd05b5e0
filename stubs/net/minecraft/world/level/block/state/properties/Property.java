// Stand-in for Minecraft 1.21.1's Property (host not available here): only what the mod and the stand-in call.
package net.minecraft.world.level.block.state.properties;

import java.util.Collection;
import java.util.Optional;

public abstract class Property<T extends Comparable<T>> {
    private final Class<T> clazz;
    private final String name;
    private Integer hashCode;

    protected Property(String name, Class<T> clazz) {
        this.clazz = clazz;
        this.name = name;
    }

    public String getName() { return name; }
    public Class<T> getValueClass() { return clazz; }

    public abstract Collection<T> getPossibleValues();

    public abstract String getName(T value);

    public abstract Optional<T> getValue(String name);

    @Override public String toString() { return getClass().getSimpleName() + "{name=" + name + ", clazz=" + clazz + ", values=" + getPossibleValues() + "}"; }

    @Override public boolean equals(Object o) {
        return this == o || o instanceof Property<?> p && clazz.equals(p.clazz) && name.equals(p.name) && getPossibleValues().equals(p.getPossibleValues());
    }

    @Override public final int hashCode() {
        if (hashCode == null) hashCode = 31 * (31 * clazz.hashCode() + name.hashCode()) + getPossibleValues().hashCode();
        return hashCode;
    }
}
