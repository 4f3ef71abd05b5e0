// Stand-in for Minecraft 1.21.1's StateHolder (host not available here): only what the mod and the stand-in call.
// Like the game's, every combination of property values is one shared instance, and setValue returns that instance.
package net.minecraft.world.level.block.state;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import net.minecraft.world.level.block.state.properties.Property;

public abstract class StateHolder<O, S> {
    protected final O owner;
    private final Map<Property<?>, Comparable<?>> values;
    private Map<Property<?>, Map<Comparable<?>, S>> neighbours;

    protected StateHolder(O owner, Map<Property<?>, Comparable<?>> values) {
        this.owner = owner;
        this.values = values;
    }

    private Property<?> find(Property<?> property) {
        for (Property<?> p : values.keySet()) if (p == property) return p;
        return null;
    }

    public <T extends Comparable<T>> S cycle(Property<T> property) {
        T current = getValue(property);
        var list = property.getPossibleValues().stream().toList();
        int i = list.indexOf(current);
        return setValue(property, list.get((i + 1) % list.size()));
    }

    public Collection<Property<?>> getProperties() { return values.keySet(); }

    public <T extends Comparable<T>> boolean hasProperty(Property<T> property) { return find(property) != null; }

    public <T extends Comparable<T>> T getValue(Property<T> property) {
        if (find(property) == null) throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + owner);
        return property.getValueClass().cast(values.get(property));
    }

    public <T extends Comparable<T>, V extends T> S setValue(Property<T> property, V value) {
        if (find(property) == null) throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + owner);
        return setValueInternal(property, value, values.get(property));
    }

    @SuppressWarnings("unchecked")
    private S self() { return (S) this; }

    private <T extends Comparable<T>, V extends T> S setValueInternal(Property<T> property, V value, Comparable<?> current) {
        if (current.equals(value)) return self();
        S state = neighbours.get(property).get(value);
        if (state == null) throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + owner + ", it is not an allowed value");
        return state;
    }

    /** Links each state to the states that differ from it in one property (called once the definition has all its states). */
    public void populateNeighbours(Map<Map<Property<?>, Comparable<?>>, S> states) {
        if (neighbours != null) throw new IllegalStateException();
        Map<Property<?>, Map<Comparable<?>, S>> table = new HashMap<>();
        for (Map.Entry<Property<?>, Comparable<?>> entry : values.entrySet()) {
            Property<?> property = entry.getKey();
            Map<Comparable<?>, S> row = new HashMap<>();
            for (Comparable<?> value : property.getPossibleValues()) {
                if (value.equals(entry.getValue())) continue;
                Map<Property<?>, Comparable<?>> key = new LinkedHashMap<>(values);
                key.put(property, value);
                row.put(value, states.get(key));
            }
            table.put(property, row);
        }
        neighbours = table;
    }

    public Map<Property<?>, Comparable<?>> getValues() { return values; }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static String name(Property property, Comparable value) { return property.getName() + "=" + property.getName(value); }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder().append(owner);
        if (!values.isEmpty()) b.append('[').append(values.entrySet().stream().map(e -> name(e.getKey(), e.getValue())).collect(Collectors.joining(","))).append(']');
        return b.toString();
    }
}
