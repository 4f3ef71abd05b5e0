// Stand-in for Mojang's blaze3d BufferBuilder (host not available here): with no GPU it records each vertex (position, colour, uv,
// overlay, light, normal) into its ByteBufferBuilder's memory.
package com.mojang.blaze3d.vertex;

public class BufferBuilder implements VertexConsumer {
    private static final int FLOATS = 16;
    private final ByteBufferBuilder buffer;
    private int current = -1;
    private int vertices;
    private boolean building = true;

    /**
     * Mode and format are ignored: every vertex takes the same 16 float slots, where Minecraft's
     * builder writes only the format's elements, as bytes.
     */
    public BufferBuilder(ByteBufferBuilder buffer, VertexFormat.Mode mode, VertexFormat format) {
        this.buffer = buffer;
        buffer.used = 0;
    }

    @Override public VertexConsumer addVertex(float x, float y, float z) {
        if (!building) throw new IllegalStateException("Not building!");
        current = buffer.reserve(FLOATS);
        vertices++;
        return set(0, x, y, z, 255, 255, 255, 255, 0, 0, 0, 0, 0, 0, 0, 0, 0);
    }

    private VertexConsumer set(int at, float... values) {
        if (current < 0) throw new IllegalStateException("Not building a vertex");
        System.arraycopy(values, 0, buffer.data, current + at, values.length);
        return this;
    }

    @Override public VertexConsumer setColor(int red, int green, int blue, int alpha) { return set(3, red, green, blue, alpha); }
    @Override public VertexConsumer setUv(float u, float v) { return set(7, u, v); }
    @Override public VertexConsumer setUv1(int u, int v) { return set(9, u, v); }
    @Override public VertexConsumer setUv2(int u, int v) { return set(11, u, v); }
    @Override public VertexConsumer setNormal(float x, float y, float z) { return set(13, x, y, z); }

    public MeshData build() {
        building = false;
        java.util.Map<Integer, Integer> colours = new java.util.HashMap<>();
        for (int i = 3; i < vertices * FLOATS; i += FLOATS) colours.merge((int) buffer.data[i] << 16 | (int) buffer.data[i + 1] << 8 | (int) buffer.data[i + 2], 1, Integer::sum);
        return vertices == 0 ? null : new MeshData(vertices, colours);
    }
}
