// Stand-in for Minecraft 1.21.1's GameRules (host not available here): only the rules the mod and the stand-in use.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.server.MinecraftServer;

public class GameRules {
    public static final Key<BooleanValue> RULE_DOMOBSPAWNING = new Key<>("doMobSpawning"), RULE_DOBLOCKDROPS = new Key<>("doTileDrops"),
            RULE_DAYLIGHT = new Key<>("doDaylightCycle"), RULE_WEATHER_CYCLE = new Key<>("doWeatherCycle");
    private final Map<Key<?>, BooleanValue> rules = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T extends Value<T>> T getRule(Key<T> key) { return (T) rules.computeIfAbsent(key, k -> new BooleanValue()); }

    public boolean getBoolean(Key<BooleanValue> key) { return getRule(key).get(); }

    public static final class Key<T extends Value<T>> {
        private final String id;

        private Key(String id) { this.id = id; }

        public String getId() { return id; }
    }

    public abstract static class Value<T extends Value<T>> {
    }

    public static class BooleanValue extends Value<BooleanValue> {
        private boolean value = true;

        private BooleanValue() {}

        public boolean get() { return value; }
        /**
         * The server argument is ignored in this stub; Minecraft's setter also passes it to the
         * rule's change callback.
         */
        public void set(boolean value, MinecraftServer server) { this.value = value; }
    }
}
