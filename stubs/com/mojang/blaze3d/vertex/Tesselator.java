// Stand-in for Mojang's blaze3d Tesselator (host not available here): hands out recording BufferBuilders.
package com.mojang.blaze3d.vertex;

public class Tesselator {
    private static Tesselator instance;
    private final ByteBufferBuilder buffer = new ByteBufferBuilder(786432);

    public static void init() { instance = new Tesselator(); }

    public static Tesselator getInstance() { return instance; }

    public BufferBuilder begin(VertexFormat.Mode mode, VertexFormat format) { return new BufferBuilder(buffer, mode, format); }
}
