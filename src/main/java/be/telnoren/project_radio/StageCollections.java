/*
 * Filters client device entries by a category code and turns them into selectable sets: an "all"
 * set for the category, one set per numbered group (split by the canControl flag), one per loose
 * non-floor device, and one per connected cluster of ungrouped dance floors. Clustering is
 * delegated to StageGrouping.floors, and a case-insensitive text filter runs last. structureHash
 * sums per-entry hashes of exactly the fields build reads, so a changed value usually shows up as
 * a different total.
 */
package be.telnoren.project_radio;

import static be.telnoren.project_radio.UiLanguage.t;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.TreeMap;

import net.minecraft.core.BlockPos;

/** Builds the selectable device collections for a category and a search query. */
public final class StageCollections {
    /**
     * The id prefix records where a set came from: "all", "device:", "group:" or "floor:".
     */
    public record Set(String id, String name, List<StageClient.Entry> members) {
        public StageClient.Entry first() {
            // Prefers the first lamp member and falls back to the first member; build never
            // produces an empty members list, so getFirst has something to return.
            return members.stream().filter(e -> e.kind().isLamp()).findFirst().orElse(members.getFirst());
        }

        /**
         * Packs each member position with BlockPos.asLong, in member order.
         */
        public long[] positions() {
            return members.stream().mapToLong(e -> e.pos().asLong()).toArray();
        }
    }

    private StageCollections() {
    }

    /**
     * Category codes: 1 lamps, 2 dance floors, 3 fog machines, 4 DJ decks; any other value keeps
     * every kind.
     */
    public static List<Set> build(List<StageClient.Entry> entries, int category, String query) {
        var eligible = entries.stream().filter(entry -> switch (category) {
            case 1 -> entry.kind().isLamp();
            case 2 -> entry.kind() == StageDeviceBlock.Kind.DANCE;
            case 3 -> entry.kind() == StageDeviceBlock.Kind.FOG;
            case 4 -> entry.kind() == StageDeviceBlock.Kind.DJ;
            default -> true;
        }).toList();
        var result = new ArrayList<Set>();
        // The "all" set is added first, and only when at least one entry passed the category
        // filter.
        if (!eligible.isEmpty()) {
            var allName = switch (category) {
                case 1 -> t("All lights", "Toutes les lumières");
                case 2 -> t("All dance floors", "Toutes les pistes");
                case 3 -> t("All fog machines", "Toutes les machines à fumée");
                case 4 -> t("All DJ decks", "Toutes les platines");
                default -> t("Whole installation", "Toute l’installation");
            };
            result.add(new Set("all", allName, eligible));
        }
        // Keys are "group:canControl" strings, so group 3 holding a controllable spot and an
        // uncontrollable wash yields separate "3:true" and "3:false" sets; TreeMap orders them as
        // strings, putting "10:true" before "2:true".
        var groups = new TreeMap<String, List<StageClient.Entry>>();
        var ungroupedFloors = new ArrayList<StageClient.Entry>();
        for (var entry : eligible) {
            var group = entry.data().getInt("group");
            // A group of zero or less counts as ungrouped; ungrouped dance floors are held back
            // for clustering, everything else becomes a single-device set.
            if (group > 0) {
                groups.computeIfAbsent(group + ":" + entry.data().getBoolean("canControl"), ignored -> new ArrayList<>()).add(entry);
            } else if (entry.kind() == StageDeviceBlock.Kind.DANCE) {
                ungroupedFloors.add(entry);
            } else {
                result.add(new Set("device:" + entry.pos().asLong(),
                        StageControlScreen.name(entry.kind()) + (entry.data().getString("deviceName").isBlank() ? "" : " · " + entry.data().getString("deviceName")),
                        List.of(entry)));
            }
        }
        for (var group : groups.entrySet()) {
            var first = group.getValue().getFirst();
            // Uses the first non-blank groupName among the members, otherwise "Group " plus the
            // number.
            result.add(new Set("group:" + group.getKey(),
                    group.getValue().stream().map(v -> v.data().getString("groupName")).filter(v -> !v.isBlank()).findFirst().orElse(t("Group ", "Groupe ") + first.data().getInt("group")),
                    List.copyOf(group.getValue())));
        }
        // Clusters controllable floors first, then the rest, so one cluster never mixes
        // permissions; byPosition maps cluster positions back to their entries.
        for (var control : new boolean[]{true, false}) {
            var byPosition = new HashMap<BlockPos, StageClient.Entry>();
            for (var floor : ungroupedFloors.stream().filter(v -> v.data().getBoolean("canControl") == control).toList()) {
                byPosition.put(floor.pos(), floor);
            }
            for (var cluster : StageGrouping.floors(byPosition.keySet())) {
                // The cluster's first position is the smallest packed position, and only that
                // floor's groupName names the cluster.
                result.add(new Set("floor:" + cluster.getFirst().asLong(),
                        byPosition.get(cluster.getFirst()).data().getString("groupName").isBlank()
                                ? t("Dance floor", "Piste de danse")
                                : byPosition.get(cluster.getFirst()).data().getString("groupName"),
                        cluster.stream().map(byPosition::get).toList()));
            }
        }
        // A blank query keeps every set; otherwise a set survives if its name or any member's
        // deviceName contains the lowercased query. Order stays: all, single devices, groups,
        // floors.
        var filter = query.toLowerCase(Locale.ROOT);
        return result.stream().filter(v -> filter.isBlank()
                || v.name.toLowerCase(Locale.ROOT).contains(filter)
                || v.members.stream().anyMatch(e -> e.data().getString("deviceName").toLowerCase(Locale.ROOT).contains(filter))).toList();
    }

    /**
     * Summing makes the result independent of entry order; int overflow simply wraps.
     */
    public static int structureHash() {
        return StageClient.entries().stream().mapToInt(e -> Objects.hash(e.pos(), e.kind(),
                e.data().getInt("group"), e.data().getString("groupName"), e.data().getString("deviceName"), e.data().getBoolean("canControl"))).sum();
    }
}
