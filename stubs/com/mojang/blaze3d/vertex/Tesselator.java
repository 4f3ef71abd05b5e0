// Stand-in for Mojang's blaze3d Tesselator (host not available here): hands out recording BufferBuilders.
package com.mojang.blaze3d.vertex;

public class Tesselator {
    private static Tesselator instance;
    private final ByteBufferBuilder buffer;

    public Tesselator(int capacity) { this.buffer = new ByteBufferBuilder(capacity); }

    public Tesselator() { this(786432); }

    public static void init() {
        if (instance != null) throw new IllegalStateException("Tesselator has already been initialized");
        instance = new Tesselator();
    }

    public static Tesselator getInstance() {
        if (instance == null) throw new IllegalStateException("Tesselator has not been initialized");
        return instance;
    }

    public BufferBuilder begin(VertexFormat.Mode mode, VertexFormat format) {
        return new BufferBuilder(buffer, mode, format);
    }

    public void clear() {}
}
