// Stand-in for Minecraft 1.21.1's MultiBufferSource (host not available here): only what the mod and stand-in
// call. Buffers record vertices; endBatch hands each batch to RenderType.draw.
package net.minecraft.client.renderer;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.SequencedMap;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.ByteBufferBuilder;
import com.mojang.blaze3d.vertex.MeshData;
import com.mojang.blaze3d.vertex.VertexConsumer;

public interface MultiBufferSource {
    static BufferSource immediate(ByteBufferBuilder sharedBuffer) {
        return immediateWithBuffers(new LinkedHashMap<>(), sharedBuffer);
    }

    static BufferSource immediateWithBuffers(SequencedMap<RenderType, ByteBufferBuilder> fixedBuffers, ByteBufferBuilder sharedBuffer) {
        return new BufferSource(sharedBuffer, fixedBuffers);
    }

    VertexConsumer getBuffer(RenderType renderType);

    class BufferSource implements MultiBufferSource {
        protected final ByteBufferBuilder sharedBuffer;
        protected final SequencedMap<RenderType, ByteBufferBuilder> fixedBuffers;
        protected final Map<RenderType, BufferBuilder> startedBuilders = new LinkedHashMap<>();

        protected BufferSource(ByteBufferBuilder sharedBuffer, SequencedMap<RenderType, ByteBufferBuilder> fixedBuffers) {
            this.sharedBuffer = sharedBuffer;
            this.fixedBuffers = fixedBuffers;
        }

        @Override public VertexConsumer getBuffer(RenderType renderType) {
            BufferBuilder builder = startedBuilders.get(renderType);
            if (builder != null && !renderType.canConsolidateConsecutiveGeometry()) {
                endBatch(renderType, builder);
                builder = null;
            }
            if (builder == null) {
                builder = new BufferBuilder(fixedBuffers.getOrDefault(renderType, sharedBuffer), renderType.mode(), renderType.format());
                startedBuilders.put(renderType, builder);
            }
            return builder;
        }

        public void endLastBatch() {
            if (startedBuilders.isEmpty()) return;
            RenderType last = startedBuilders.keySet().stream().reduce((a, b) -> b).orElseThrow();
            endBatch(last);
        }

        public void endBatch() {
            for (RenderType type : java.util.List.copyOf(startedBuilders.keySet())) endBatch(type);
        }

        public void endBatch(RenderType renderType) {
            BufferBuilder builder = startedBuilders.remove(renderType);
            if (builder != null) endBatch(renderType, builder);
        }

        private void endBatch(RenderType renderType, BufferBuilder builder) {
            startedBuilders.remove(renderType, builder);
            MeshData mesh = builder.build();
            if (mesh != null) renderType.draw(mesh);
        }
    }
}
