// Stand-in for Mojang's blaze3d MeshData (host not available here): the finished vertices of one batch.
package com.mojang.blaze3d.vertex;

import java.util.List;

public class MeshData implements AutoCloseable {
    private final VertexFormat.Mode mode;
    private final VertexFormat format;
    private final List<BufferBuilder.Vertex> vertices;

    MeshData(VertexFormat.Mode mode, VertexFormat format, List<BufferBuilder.Vertex> vertices) {
        this.mode = mode; this.format = format; this.vertices = vertices;
    }

    public VertexFormat.Mode mode() { return mode; }
    public VertexFormat format() { return format; }
    public int vertexCount() { return vertices.size(); }
    public List<BufferBuilder.Vertex> vertices() { return vertices; }

    @Override public void close() {}
}
