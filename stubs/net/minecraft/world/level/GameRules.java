// Stand-in for Minecraft 1.21.1's GameRules (host not available here): only the rules the mod and the stand-in use.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.server.MinecraftServer;

public class GameRules {
    private static final Map<Key<?>, java.util.function.Supplier<? extends Value<?>>> GAME_RULE_TYPES = new HashMap<>();

    public static final Key<BooleanValue> RULE_DOMOBSPAWNING = register("doMobSpawning", true);
    public static final Key<BooleanValue> RULE_DOBLOCKDROPS = register("doTileDrops", true);
    public static final Key<BooleanValue> RULE_DAYLIGHT = register("doDaylightCycle", true);
    public static final Key<BooleanValue> RULE_WEATHER_CYCLE = register("doWeatherCycle", true);

    private final Map<Key<?>, Value<?>> rules = new HashMap<>();

    public GameRules() {
        GAME_RULE_TYPES.forEach((key, factory) -> rules.put(key, factory.get()));
    }

    private static Key<BooleanValue> register(String name, boolean defaultValue) {
        Key<BooleanValue> key = new Key<>(name);
        GAME_RULE_TYPES.put(key, () -> new BooleanValue(defaultValue));
        return key;
    }

    @SuppressWarnings("unchecked")
    public <T extends Value<T>> T getRule(Key<T> key) { return (T) rules.get(key); }

    public boolean getBoolean(Key<BooleanValue> key) { return getRule(key).get(); }

    public static final class Key<T extends Value<T>> {
        private final String id;

        private Key(String id) { this.id = id; }

        public String getId() { return id; }

        @Override public String toString() { return id; }
    }

    public abstract static class Value<T extends Value<T>> {
        public abstract String serialize();
        @Override public String toString() { return serialize(); }
    }

    public static class BooleanValue extends Value<BooleanValue> {
        private boolean value;

        private BooleanValue(boolean value) { this.value = value; }

        public boolean get() { return value; }

        public void set(boolean value, MinecraftServer server) { this.value = value; }

        @Override public String serialize() { return Boolean.toString(value); }
    }

}
