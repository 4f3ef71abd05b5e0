// Stand-in for FML's ModList (NeoForge 21.1; host not available here): answers from the
// META-INF/neoforge.mods.toml files found on the class path by the stand-in loader.
package net.neoforged.fml;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import net.neoforged.fml.loading.StandInLoader;
import net.neoforged.neoforgespi.language.IModInfo;

public class ModList {
    private static ModList INSTANCE;

    private final Map<String, ModContainer> containers;

    private ModList(List<? extends ModContainer> containers) {
        Map<String, ModContainer> byId = new LinkedHashMap<>();
        for (ModContainer container : containers) byId.put(container.getModId(), container);
        this.containers = Collections.unmodifiableMap(byId);
    }

    public static synchronized ModList get() {
        // The list is built on the first call from StandInLoader's containers; FML's ModList.get()
        // instead returns the instance its loader created, and null before that.
        if (INSTANCE == null) INSTANCE = new ModList(StandInLoader.modContainers());
        return INSTANCE;
    }

    public Optional<? extends ModContainer> getModContainerById(String modId) {
        return Optional.ofNullable(containers.get(modId));
    }

    public List<IModInfo> getMods() {
        return containers.values().stream().map(ModContainer::getModInfo).collect(Collectors.toList());
    }
}
