// Stand-in for Minecraft 1.21.1's ResourceProvider (host not available here): only what the mod and stand-in
// call. fromClassPath() serves assets/<namespace>/<path> from the class path, like the client's resource packs.
package net.minecraft.server.packs.resources;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

@FunctionalInterface
public interface ResourceProvider {
    Optional<Resource> getResource(ResourceLocation location);

    default Resource getResourceOrThrow(ResourceLocation location) throws FileNotFoundException {
        return getResource(location).orElseThrow(() -> new FileNotFoundException(location.toString()));
    }

    default InputStream open(ResourceLocation location) throws IOException {
        return getResourceOrThrow(location).open();
    }

    /** Stand-in only: the client assets on the class path. */
    static ResourceProvider fromClassPath(String root) {
        return location -> {
            String path = root + "/" + location.getNamespace() + "/" + location.getPath();
            ClassLoader loader = ResourceProvider.class.getClassLoader();
            if (loader.getResource(path) == null) return Optional.empty();
            return Optional.of(new Resource("classpath", () -> {
                InputStream in = loader.getResourceAsStream(path);
                if (in == null) throw new FileNotFoundException(path);
                return in;
            }));
        };
    }
}
