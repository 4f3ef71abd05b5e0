// Stand-in for Mojang's blaze3d MeshData (host not available here): the size of one finished batch and its vertex colours.
package com.mojang.blaze3d.vertex;

public class MeshData implements AutoCloseable {
    private final int vertexCount;
    private final java.util.Map<Integer, Integer> colours;

    MeshData(int vertexCount, java.util.Map<Integer, Integer> colours) { this.vertexCount = vertexCount; this.colours = colours; }

    public int vertexCount() { return vertexCount; }
    /** Stand-in only: vertices per colour (0xRRGGBB). */
    public java.util.Map<Integer, Integer> colours() { return colours; }
    @Override public void close() {}
}
