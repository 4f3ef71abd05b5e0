// Stand-in for Mojang's blaze3d VertexFormat (host not available here): only what the mod and stand-in call.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

public class VertexFormat {
    private final List<String> names;

    VertexFormat(List<String> names) { this.names = List.copyOf(names); }

    public static Builder builder() { return new Builder(); }
    @Override public String toString() { return "VertexFormat" + names; }

    public static class Builder {
        private final List<String> names = new ArrayList<>();

        public Builder add(String name, VertexFormatElement element) { names.add(name); return this; }
        public VertexFormat build() { return new VertexFormat(names); }
    }

    public enum Mode {
        QUADS
    }
}
