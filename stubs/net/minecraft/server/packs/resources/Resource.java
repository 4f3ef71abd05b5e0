// Stand-in for Minecraft 1.21.1's Resource (host not available here): a resource file that can be opened.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.InputStream;

public class Resource {
    private final String sourcePackId;
    private final IoSupplier<InputStream> streamSupplier;

    public Resource(String sourcePackId, IoSupplier<InputStream> streamSupplier) {
        this.sourcePackId = sourcePackId;
        this.streamSupplier = streamSupplier;
    }

    public String sourcePackId() { return sourcePackId; }

    public InputStream open() throws IOException { return streamSupplier.get(); }

    /** Stand-in for the host's net.minecraft.server.packs.resources.IoSupplier. */
    @FunctionalInterface
    public interface IoSupplier<T> {
        T get() throws IOException;
    }
}
