// Stand-in for Minecraft 1.21.1's StateDefinition (host not available here): every combination of the properties' values,
package net.minecraft.world.level.block.state;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Function;

import net.minecraft.world.level.block.state.properties.Property;

public class StateDefinition<O, S extends StateHolder<O, S>> {
    private final List<S> states = new ArrayList<>();

    /**
     * The defaultState argument is ignored here, while the game uses it to build its state codec.
     */
    protected StateDefinition(Function<O, S> defaultState, O owner, StateDefinition.Factory<O, S> factory, Map<String, Property<?>> properties) {
        List<Map<Property<?>, Comparable<?>>> combinations = List.of(new LinkedHashMap<>());
        for (Property<?> property : new TreeMap<>(properties).values()) {
            List<Map<Property<?>, Comparable<?>>> next = new ArrayList<>();
            for (Map<Property<?>, Comparable<?>> partial : combinations)
                for (Comparable<?> value : property.getPossibleValues()) {
                    Map<Property<?>, Comparable<?>> map = new LinkedHashMap<>(partial);
                    map.put(property, value);
                    next.add(map);
                }
            combinations = next;
        }
        Map<Map<Property<?>, Comparable<?>>, S> byValues = new HashMap<>();
        for (Map<Property<?>, Comparable<?>> values : combinations) {
            S state = factory.create(owner, Collections.unmodifiableMap(values));
            byValues.put(values, state);
            states.add(state);
        }
        states.forEach(state -> state.populateNeighbours(byValues));
    }

    public S any() { return states.get(0); }

    public static class Builder<O, S extends StateHolder<O, S>> {
        private final O owner;
        private final Map<String, Property<?>> properties = new LinkedHashMap<>();

        public Builder(O owner) { this.owner = owner; }

        public StateDefinition.Builder<O, S> add(Property<?>... toAdd) {
            for (Property<?> property : toAdd) {
                // Unlike the game's builder, this does not check the names of a property's values
                // against the pattern.
                if (!property.getName().matches("[a-z0-9_]+") || property.getPossibleValues().size() <= 1 || properties.containsKey(property.getName()))
                    throw new IllegalArgumentException(owner + " has an invalid or duplicate property: " + property.getName());
                properties.put(property.getName(), property);
            }
            return this;
        }

        public StateDefinition<O, S> create(Function<O, S> defaultState, StateDefinition.Factory<O, S> factory) { return new StateDefinition<>(defaultState, owner, factory, properties); }
    }

    public interface Factory<O, S> {
        S create(O owner, Map<Property<?>, Comparable<?>> values);
    }
}
