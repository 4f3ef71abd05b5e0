// Stand-in for Minecraft 1.21.1's ShaderInstance (host not available here): reads shaders/core/<name>.json and its vertex and
// fragment programs through the resource provider, as the host does, but compiles nothing (no GL context).
package net.minecraft.client.renderer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceProvider;

public class ShaderInstance implements AutoCloseable {
    private final String name;
    private final VertexFormat vertexFormat;

    /**
     * Unlike Minecraft, this stub only checks that both program files open, without compiling them
     * or reading uniforms and samplers.
     */
    public ShaderInstance(ResourceProvider resourceProvider, ResourceLocation shaderLocation, VertexFormat vertexFormat) throws IOException {
        this.name = shaderLocation.toString();
        this.vertexFormat = vertexFormat;
        ResourceLocation json = ResourceLocation.fromNamespaceAndPath(shaderLocation.getNamespace(), "shaders/core/" + shaderLocation.getPath() + ".json");
        JsonObject definition;
        try (InputStream in = resourceProvider.getResourceOrThrow(json).open()) {
            definition = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new IOException("Invalid shader definition " + json, e);
        }
        for (String[] program : new String[][] {{"vertex", ".vsh"}, {"fragment", ".fsh"}}) {
            if (!definition.has(program[0])) throw new IOException(json + " has no " + program[0] + " program");
            ResourceLocation id = ResourceLocation.parse(definition.get(program[0]).getAsString());
            resourceProvider.getResourceOrThrow(ResourceLocation.fromNamespaceAndPath(id.getNamespace(), "shaders/core/" + id.getPath() + program[1])).open().close();
        }
    }

    /**
     * This constructor has no counterpart in Minecraft's ShaderInstance.
     */
    ShaderInstance(String name, VertexFormat vertexFormat) {
        this.name = name;
        this.vertexFormat = vertexFormat;
    }

    public String getName() { return name; }
    public VertexFormat getVertexFormat() { return vertexFormat; }
    /**
     * Closing does nothing in this stub, whereas Minecraft deletes the shader program.
     */
    @Override public void close() {}
    @Override public String toString() { return "ShaderInstance[" + name + "]"; }
}
