// Stand-in for Mojang's blaze3d DefaultVertexFormat (host not available here): only what the mod and stand-in call.
package com.mojang.blaze3d.vertex;

import static com.mojang.blaze3d.vertex.VertexFormatElement.*;

/**
 * These formats keep only element names, with none of the real byte layout.
 */
public class DefaultVertexFormat {
    public static final VertexFormat BLOCK = VertexFormat.builder().add("Position", POSITION).add("Color", COLOR).add("UV0", UV0).add("UV2", UV2).add("Normal", NORMAL).build();
    public static final VertexFormat NEW_ENTITY = VertexFormat.builder().add("Position", POSITION).add("Color", COLOR).add("UV0", UV0).add("UV1", UV1).add("UV2", UV2).add("Normal", NORMAL).build();
    public static final VertexFormat PARTICLE = VertexFormat.builder().add("Position", POSITION).add("UV0", UV0).add("Color", COLOR).add("UV2", UV2).build();
    public static final VertexFormat POSITION_COLOR_TEX_LIGHTMAP = VertexFormat.builder().add("Position", POSITION).add("Color", COLOR).add("UV0", UV0).add("UV2", UV2).build();
}
