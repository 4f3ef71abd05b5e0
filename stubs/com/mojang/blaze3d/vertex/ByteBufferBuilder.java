// Stand-in for Mojang's blaze3d ByteBufferBuilder (host not available here): holds only the capacity hint,
// since the stand-in's buffers record vertices instead of packing bytes for a GPU.
package com.mojang.blaze3d.vertex;

public class ByteBufferBuilder implements AutoCloseable {
    private final int capacity;

    public ByteBufferBuilder(int capacity) { this.capacity = capacity; }

    public int capacity() { return capacity; }

    @Override public void close() {}
}
