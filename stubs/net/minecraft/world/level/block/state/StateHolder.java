// Stand-in for Minecraft 1.21.1's StateHolder (host not available here): only what the mod and the stand-in call.
package net.minecraft.world.level.block.state;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;

import net.minecraft.world.level.block.state.properties.Property;

public abstract class StateHolder<O, S> {
    protected final O owner;
    private final Map<Property<?>, Comparable<?>> values;
    private Map<Property<?>, Map<Comparable<?>, S>> neighbours;

    protected StateHolder(O owner, Map<Property<?>, Comparable<?>> values) { this.owner = owner; this.values = values; }

    public java.util.Collection<Property<?>> getProperties() { return values.keySet(); }

    /**
     * A property is matched here by identity, while the game looks it up by equality, so an equal
     * but distinct Property object is refused here and accepted by the game.
     */
    private boolean has(Property<?> property) { return values.keySet().stream().anyMatch(p -> p == property); }

    public <T extends Comparable<T>> T getValue(Property<T> property) {
        if (!has(property)) throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + owner);
        return property.getValueClass().cast(values.get(property));
    }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>, V extends T> S setValue(Property<T> property, V value) {
        if (!has(property)) throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + owner);
        if (values.get(property).equals(value)) return (S) this;
        S state = neighbours.get(property).get(value);
        if (state == null) throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + owner + ", it is not an allowed value");
        return state;
    }

    public void populateNeighbours(Map<Map<Property<?>, Comparable<?>>, S> states) {
        // Calling this again rebuilds the table, while the game throws IllegalStateException.
        neighbours = new HashMap<>();
        values.forEach((property, current) -> {
            Map<Comparable<?>, S> row = new HashMap<>();
            for (Comparable<?> value : property.getPossibleValues()) {
                Map<Property<?>, Comparable<?>> key = new LinkedHashMap<>(values);
                key.put(property, value);
                if (!value.equals(current)) row.put(value, states.get(key));
            }
            neighbours.put(property, row);
        });
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public String toString() {
        return owner + (values.isEmpty() ? "" : values.entrySet().stream().map(e -> e.getKey().getName() + "=" + ((Property) e.getKey()).getName(e.getValue()))
                .collect(Collectors.joining(",", "[", "]")));
    }
}
