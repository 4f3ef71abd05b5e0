// Stand-in for Minecraft 1.21.1's MultiBufferSource (host not available here): buffers record vertices; endBatch hands each batch to RenderType.draw.
package net.minecraft.client.renderer;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.SequencedMap;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.ByteBufferBuilder;
import com.mojang.blaze3d.vertex.MeshData;
import com.mojang.blaze3d.vertex.VertexConsumer;

public interface MultiBufferSource {
    static BufferSource immediate(ByteBufferBuilder sharedBuffer) { return new BufferSource(sharedBuffer, new LinkedHashMap<>()); }

    VertexConsumer getBuffer(RenderType renderType);

    class BufferSource implements MultiBufferSource {
        protected final ByteBufferBuilder sharedBuffer;
        protected final Map<RenderType, BufferBuilder> startedBuilders = new LinkedHashMap<>();
        private final Map<RenderType, ByteBufferBuilder> buffers = new LinkedHashMap<>();

        /**
         * The fixedBuffers argument is ignored in this stub, while Minecraft gives those render
         * types their own fixed buffers.
         */
        protected BufferSource(ByteBufferBuilder sharedBuffer, SequencedMap<RenderType, ByteBufferBuilder> fixedBuffers) { this.sharedBuffer = sharedBuffer; }

        @Override public VertexConsumer getBuffer(RenderType renderType) {
            // Each render type gets its own 1536-byte buffer here rather than sharing
            // sharedBuffer, and asking for another type never ends the open batch, unlike
            // Minecraft.
            return startedBuilders.computeIfAbsent(renderType, type -> new BufferBuilder(buffers.computeIfAbsent(type, t -> new ByteBufferBuilder(1536)), type.mode(), type.format()));
        }

        public void endBatch() {
            for (RenderType type : List.copyOf(startedBuilders.keySet())) {
                MeshData mesh = startedBuilders.remove(type).build();
                if (mesh != null) type.draw(mesh);
            }
        }
    }
}
