// Stand-in for Mojang's blaze3d VertexFormatElement (host not available here): only what the stand-in needs.
package com.mojang.blaze3d.vertex;

/** One attribute of a vertex: its name and size in bytes. */
public record VertexFormatElement(int id, String name, int byteSize) {
    public static final VertexFormatElement POSITION = new VertexFormatElement(0, "Position", 12);
    public static final VertexFormatElement COLOR = new VertexFormatElement(1, "Color", 4);
    public static final VertexFormatElement UV0 = new VertexFormatElement(2, "UV0", 8);
    public static final VertexFormatElement UV1 = new VertexFormatElement(3, "UV1", 4);
    public static final VertexFormatElement UV2 = new VertexFormatElement(4, "UV2", 4);
    public static final VertexFormatElement NORMAL = new VertexFormatElement(5, "Normal", 3);
}
