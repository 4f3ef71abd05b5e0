// Stand-in for Mojang's blaze3d VertexFormat (host not available here): only what the mod and stand-in call.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

public class VertexFormat {
    private final List<VertexFormatElement> elements;
    private final List<String> names;
    private final int vertexSize;

    VertexFormat(List<VertexFormatElement> elements, List<String> names, int vertexSize) {
        this.elements = List.copyOf(elements);
        this.names = List.copyOf(names);
        this.vertexSize = vertexSize;
    }

    public static Builder builder() { return new Builder(); }

    public List<VertexFormatElement> getElements() { return elements; }
    public List<String> getElementAttributeNames() { return names; }
    public int getVertexSize() { return vertexSize; }
    public boolean contains(VertexFormatElement element) { return elements.contains(element); }

    @Override public String toString() { return "VertexFormat" + names; }

    public static class Builder {
        private final List<VertexFormatElement> elements = new ArrayList<>();
        private final List<String> names = new ArrayList<>();
        private int offset;

        Builder() {}

        public Builder add(String name, VertexFormatElement element) {
            elements.add(element); names.add(name); offset += element.byteSize(); return this;
        }
        public Builder padding(int bytes) { offset += bytes; return this; }
        public VertexFormat build() { return new VertexFormat(elements, names, offset); }
    }

    public enum Mode {
        LINES(4, 2, 2, false),
        LINE_STRIP(5, 2, 1, true),
        DEBUG_LINES(1, 2, 2, false),
        DEBUG_LINE_STRIP(3, 2, 1, true),
        TRIANGLES(4, 3, 3, false),
        TRIANGLE_STRIP(5, 3, 1, true),
        TRIANGLE_FAN(6, 3, 1, true),
        QUADS(4, 4, 4, false);

        public final int asGLMode;
        public final int primitiveLength;
        public final int primitiveStride;
        public final boolean connectedPrimitives;

        Mode(int asGLMode, int primitiveLength, int primitiveStride, boolean connectedPrimitives) {
            this.asGLMode = asGLMode;
            this.primitiveLength = primitiveLength;
            this.primitiveStride = primitiveStride;
            this.connectedPrimitives = connectedPrimitives;
        }
    }
}
