// Stand-in for Mojang's blaze3d BufferBuilder (host not available here): there is no GPU, so it records the
// vertices it is given (position, colour, uv, overlay, light, normal) for the stand-in to count and inspect.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

public class BufferBuilder implements VertexConsumer {
    /** One recorded vertex. */
    public static final class Vertex {
        public float x, y, z, u, v, nx, ny, nz;
        public int r = 255, g = 255, b = 255, a = 255, overlayU, overlayV, lightU, lightV;
    }

    private final VertexFormat.Mode mode;
    private final VertexFormat format;
    private final List<Vertex> vertices = new ArrayList<>();
    private Vertex current;
    private boolean building = true;

    public BufferBuilder(ByteBufferBuilder buffer, VertexFormat.Mode mode, VertexFormat format) {
        this.mode = mode;
        this.format = format;
    }

    private Vertex current() {
        if (current == null) throw new IllegalStateException("Not building a vertex");
        return current;
    }

    @Override public VertexConsumer addVertex(float x, float y, float z) {
        if (!building) throw new IllegalStateException("Not building!");
        current = new Vertex();
        current.x = x; current.y = y; current.z = z;
        vertices.add(current);
        return this;
    }

    @Override public VertexConsumer setColor(int red, int green, int blue, int alpha) {
        Vertex v = current(); v.r = red; v.g = green; v.b = blue; v.a = alpha; return this;
    }

    @Override public VertexConsumer setUv(float u, float v) {
        Vertex x = current(); x.u = u; x.v = v; return this;
    }

    @Override public VertexConsumer setUv1(int u, int v) {
        Vertex x = current(); x.overlayU = u; x.overlayV = v; return this;
    }

    @Override public VertexConsumer setUv2(int u, int v) {
        Vertex x = current(); x.lightU = u; x.lightV = v; return this;
    }

    @Override public VertexConsumer setNormal(float x, float y, float z) {
        Vertex v = current(); v.nx = x; v.ny = y; v.nz = z; return this;
    }

    /** Ends the batch; the recorded vertices stay readable. Returns null when nothing was added, like the host. */
    public MeshData build() {
        building = false;
        return vertices.isEmpty() ? null : new MeshData(mode, format, List.copyOf(vertices));
    }

    public MeshData buildOrThrow() {
        MeshData data = build();
        if (data == null) throw new IllegalStateException("BufferBuilder was empty");
        return data;
    }

    public VertexFormat.Mode mode() { return mode; }
    public VertexFormat format() { return format; }
    /** Stand-in only: the vertices recorded so far. */
    public List<Vertex> vertices() { return vertices; }
}
