// Stand-in for Minecraft 1.21.1's StateDefinition (host not available here): only what the mod and the stand-in call.
// It builds every combination of the properties' values once (properties in name order, like the game); the factory takes the owner and the value map
// (the game's also takes a codec, left out here).
package net.minecraft.world.level.block.state;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.regex.Pattern;

import net.minecraft.world.level.block.state.properties.Property;

public class StateDefinition<O, S extends StateHolder<O, S>> {
    static final Pattern NAME_PATTERN = Pattern.compile("^[a-z0-9_]+$");
    private final O owner;
    private final Map<String, Property<?>> propertiesByName;
    private final List<S> states;

    protected StateDefinition(Function<O, S> defaultState, O owner, StateDefinition.Factory<O, S> factory, Map<String, Property<?>> propertiesByName) {
        this.owner = owner;
        this.propertiesByName = java.util.Collections.unmodifiableMap(new java.util.TreeMap<>(propertiesByName));
        List<Map<Property<?>, Comparable<?>>> combinations = new ArrayList<>();
        combinations.add(new LinkedHashMap<>());
        for (Property<?> property : this.propertiesByName.values()) {
            List<Map<Property<?>, Comparable<?>>> next = new ArrayList<>();
            for (Map<Property<?>, Comparable<?>> partial : combinations) {
                for (Comparable<?> value : property.getPossibleValues()) {
                    Map<Property<?>, Comparable<?>> map = new LinkedHashMap<>(partial);
                    map.put(property, value);
                    next.add(map);
                }
            }
            combinations = next;
        }
        Map<Map<Property<?>, Comparable<?>>, S> byValues = new HashMap<>();
        List<S> all = new ArrayList<>();
        for (Map<Property<?>, Comparable<?>> values : combinations) {
            S state = factory.create(owner, java.util.Collections.unmodifiableMap(values));
            byValues.put(values, state);
            all.add(state);
        }
        for (S state : all) state.populateNeighbours(byValues);
        this.states = List.copyOf(all);
    }

    public List<S> getPossibleStates() { return states; }

    public S any() { return states.get(0); }

    public O getOwner() { return owner; }

    public Collection<Property<?>> getProperties() { return propertiesByName.values(); }

    public Property<?> getProperty(String name) { return propertiesByName.get(name); }

    @Override public String toString() { return "StateDefinition{owner=" + owner + ", properties=" + propertiesByName.keySet() + "}"; }

    public static class Builder<O, S extends StateHolder<O, S>> {
        private final O owner;
        private final Map<String, Property<?>> properties = new LinkedHashMap<>();

        public Builder(O owner) { this.owner = owner; }

        public StateDefinition.Builder<O, S> add(Property<?>... toAdd) {
            for (Property<?> property : toAdd) {
                validateProperty(property);
                properties.put(property.getName(), property);
            }
            return this;
        }

        private <T extends Comparable<T>> void validateProperty(Property<T> property) {
            String name = property.getName();
            if (!NAME_PATTERN.matcher(name).matches()) throw new IllegalArgumentException(owner + " has invalidly named property: " + name);
            Collection<T> values = property.getPossibleValues();
            if (values.size() <= 1) throw new IllegalArgumentException(owner + " attempted use property " + name + " with <= 1 possible values");
            for (T value : values) {
                String valueName = property.getName(value);
                if (!NAME_PATTERN.matcher(valueName).matches()) throw new IllegalArgumentException(owner + " has property: " + name + " with invalidly named value: " + valueName);
            }
            if (properties.containsKey(name)) throw new IllegalArgumentException(owner + " has duplicate property: " + name);
        }

        public StateDefinition<O, S> create(Function<O, S> defaultState, StateDefinition.Factory<O, S> factory) {
            return new StateDefinition<>(defaultState, owner, factory, properties);
        }
    }

    public interface Factory<O, S> {
        S create(O owner, Map<Property<?>, Comparable<?>> values);
    }
}
