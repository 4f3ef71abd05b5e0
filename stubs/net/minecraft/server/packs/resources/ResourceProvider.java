// Stand-in for Minecraft 1.21.1's ResourceProvider (host not available here): only what the mod and stand-in call.
package net.minecraft.server.packs.resources;

import java.io.FileNotFoundException;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

@FunctionalInterface
public interface ResourceProvider {
    Optional<Resource> getResource(ResourceLocation location);

    default Resource getResourceOrThrow(ResourceLocation location) throws FileNotFoundException {
        return getResource(location).orElseThrow(() -> new FileNotFoundException(location.toString()));
    }

    /** Stand-in only: the client assets on the class path (assets/<namespace>/<path>). */
    static ResourceProvider fromClassPath() {
        return location -> {
            String path = "assets/" + location.getNamespace() + "/" + location.getPath();
            ClassLoader loader = ResourceProvider.class.getClassLoader();
            return loader.getResource(path) == null ? Optional.empty() : Optional.of(new Resource(() -> loader.getResourceAsStream(path)));
        };
    }
}
