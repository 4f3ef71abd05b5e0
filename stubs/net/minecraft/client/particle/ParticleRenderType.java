// Stand-in for Minecraft 1.21.1's ParticleRenderType (host not available here): only what the mod and stand-in
// call. begin() sets the recorded render state and starts a recording buffer.
package net.minecraft.client.particle;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureManager;

public interface ParticleRenderType {
    ParticleRenderType PARTICLE_SHEET_OPAQUE = new ParticleRenderType() {
        @Override public BufferBuilder begin(Tesselator tesselator, TextureManager textureManager) {
            RenderSystem.disableBlend();
            RenderSystem.depthMask(true);
            RenderSystem.setShader(GameRenderer::getParticleShader);
            RenderSystem.setShaderTexture(0, TextureAtlas.LOCATION_PARTICLES);
            return tesselator.begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.PARTICLE);
        }

        @Override public boolean isTranslucent() { return false; }

        @Override public String toString() { return "PARTICLE_SHEET_OPAQUE"; }
    };
    ParticleRenderType PARTICLE_SHEET_TRANSLUCENT = new ParticleRenderType() {
        @Override public BufferBuilder begin(Tesselator tesselator, TextureManager textureManager) {
            RenderSystem.depthMask(true);
            RenderSystem.setShaderTexture(0, TextureAtlas.LOCATION_PARTICLES);
            RenderSystem.enableBlend();
            RenderSystem.defaultBlendFunc();
            return tesselator.begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.PARTICLE);
        }

        @Override public String toString() { return "PARTICLE_SHEET_TRANSLUCENT"; }
    };
    ParticleRenderType NO_RENDER = new ParticleRenderType() {
        @Override public BufferBuilder begin(Tesselator tesselator, TextureManager textureManager) { return null; }

        @Override public String toString() { return "NO_RENDER"; }
    };

    BufferBuilder begin(Tesselator tesselator, TextureManager textureManager);

    /** NeoForge: whether the type is drawn in the translucent pass. */
    default boolean isTranslucent() { return true; }
}
