// Stand-in for Minecraft 1.21.1's ShaderInstance (host not available here): only what the mod and stand-in call.
// It reads the shader definition (shaders/core/<name>.json) and its vertex and fragment programs through the
// resource provider, as the host does, but compiles nothing: there is no GL context.
package net.minecraft.client.renderer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceProvider;

public class ShaderInstance implements AutoCloseable {
    private final String name;
    private final VertexFormat vertexFormat;
    private final String vertexSource;
    private final String fragmentSource;
    private boolean closed;

    public ShaderInstance(ResourceProvider resourceProvider, String name, VertexFormat vertexFormat) throws IOException {
        this(resourceProvider, ResourceLocation.parse(name), vertexFormat);
    }

    public ShaderInstance(ResourceProvider resourceProvider, ResourceLocation shaderLocation, VertexFormat vertexFormat) throws IOException {
        this.name = shaderLocation.getNamespace().equals("minecraft") ? shaderLocation.getPath() : shaderLocation.toString();
        this.vertexFormat = vertexFormat;
        ResourceLocation json = ResourceLocation.fromNamespaceAndPath(shaderLocation.getNamespace(), "shaders/core/" + shaderLocation.getPath() + ".json");
        JsonObject definition;
        try (Reader reader = new InputStreamReader(resourceProvider.getResourceOrThrow(json).open(), StandardCharsets.UTF_8)) {
            definition = JsonParser.parseReader(reader).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new IOException("Invalid shader definition " + json + ": " + e.getMessage(), e);
        }
        this.vertexSource = program(resourceProvider, definition, "vertex", ".vsh");
        this.fragmentSource = program(resourceProvider, definition, "fragment", ".fsh");
    }

    /** Built-in core shaders the stand-in has no resources for. */
    ShaderInstance(String name, VertexFormat vertexFormat) {
        this.name = name;
        this.vertexFormat = vertexFormat;
        this.vertexSource = "";
        this.fragmentSource = "";
    }

    private static String program(ResourceProvider provider, JsonObject definition, String key, String extension) throws IOException {
        if (!definition.has(key)) throw new IOException("Shader definition has no " + key + " program");
        ResourceLocation id = ResourceLocation.parse(definition.get(key).getAsString());
        ResourceLocation file = ResourceLocation.fromNamespaceAndPath(id.getNamespace(), "shaders/core/" + id.getPath() + extension);
        Resource resource = provider.getResourceOrThrow(file);
        try (InputStream in = resource.open()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    public String getName() { return name; }
    public VertexFormat getVertexFormat() { return vertexFormat; }
    /** Stand-in only: the program sources read from the resources. */
    public String vertexSource() { return vertexSource; }
    public String fragmentSource() { return fragmentSource; }

    @Override public void close() { closed = true; }
    public boolean isClosed() { return closed; }

    @Override public String toString() { return "ShaderInstance[" + name + "]"; }
}
