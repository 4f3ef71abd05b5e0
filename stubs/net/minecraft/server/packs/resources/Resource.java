// Stand-in for Minecraft 1.21.1's Resource (host not available here): a resource file that can be opened.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Callable;

public class Resource {
    private final Callable<InputStream> streamSupplier;

    // Stand-in constructor: the host's takes the pack and an IoSupplier.
    public Resource(Callable<InputStream> streamSupplier) { this.streamSupplier = streamSupplier; }

    public InputStream open() throws IOException {
        try {
            return streamSupplier.call();
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }
}
