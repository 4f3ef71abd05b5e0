// Stand-in for Minecraft 1.21.1's LootContextParamSet (host not available here): required and allowed loot parameters.
package net.minecraft.world.level.storage.loot.parameters;

import java.util.HashSet;
import java.util.Set;

/**
 * A parameter given to both required and optional goes into both sets here with no error, unlike
 * Minecraft, whose builder throws for such a parameter.
 */
public class LootContextParamSet {
    private final Set<LootContextParam<?>> required;
    private final Set<LootContextParam<?>> all;

    LootContextParamSet(Set<LootContextParam<?>> required, Set<LootContextParam<?>> optional) {
        this.required = Set.copyOf(required);
        Set<LootContextParam<?>> all = new HashSet<>(required);
        all.addAll(optional);
        this.all = Set.copyOf(all);
    }

    public boolean isAllowed(LootContextParam<?> param) { return all.contains(param); }

    public Set<LootContextParam<?>> getRequired() { return required; }

    public Set<LootContextParam<?>> getAllowed() { return all; }

    public static LootContextParamSet.Builder builder() { return new LootContextParamSet.Builder(); }

    public static class Builder {
        private final Set<LootContextParam<?>> required = new HashSet<>();
        private final Set<LootContextParam<?>> optional = new HashSet<>();

        public LootContextParamSet.Builder required(LootContextParam<?> param) {
            required.add(param);
            return this;
        }

        public LootContextParamSet.Builder optional(LootContextParam<?> param) {
            optional.add(param);
            return this;
        }

        public LootContextParamSet build() { return new LootContextParamSet(required, optional); }
    }
}
