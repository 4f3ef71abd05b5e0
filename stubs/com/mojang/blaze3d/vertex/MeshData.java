// Stand-in for Mojang's blaze3d MeshData (host not available here): the size of one finished batch.
package com.mojang.blaze3d.vertex;

public class MeshData implements AutoCloseable {
    private final int vertexCount;

    MeshData(int vertexCount) { this.vertexCount = vertexCount; }

    public int vertexCount() { return vertexCount; }
    @Override public void close() {}
}
