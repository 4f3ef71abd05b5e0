// Stand-in for Mojang's blaze3d VertexFormatElement (host not available here): only what the stand-in needs.
package com.mojang.blaze3d.vertex;

public record VertexFormatElement(int byteSize) {
    public static final VertexFormatElement POSITION = new VertexFormatElement(12);
    public static final VertexFormatElement COLOR = new VertexFormatElement(4);
    public static final VertexFormatElement UV0 = new VertexFormatElement(8);
    public static final VertexFormatElement UV1 = new VertexFormatElement(4);
    public static final VertexFormatElement UV2 = new VertexFormatElement(4);
    public static final VertexFormatElement NORMAL = new VertexFormatElement(3);
}
