// Stand-in for Mojang's blaze3d ByteBufferBuilder (host not available here): reusable vertex memory (floats, not GPU bytes).
package com.mojang.blaze3d.vertex;

import java.util.Arrays;

public class ByteBufferBuilder {
    float[] data;
    int used;

    public ByteBufferBuilder(int capacity) { data = new float[Math.max(64, capacity / 4)]; }

    int reserve(int floats) {
        if (used + floats > data.length) data = Arrays.copyOf(data, Math.max(data.length * 2, used + floats));
        used += floats;
        return used - floats;
    }
}
