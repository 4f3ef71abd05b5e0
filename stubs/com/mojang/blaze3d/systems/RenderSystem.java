// Stand-in for Mojang's blaze3d RenderSystem (host not available here): no GL context, so the GL state calls do
// nothing; only the shader is kept, for the frame record to name.
package com.mojang.blaze3d.systems;

import java.util.function.Supplier;

import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;

public class RenderSystem {
    private static ShaderInstance shader;

    public static void enableBlend() { }
    public static void disableBlend() { }
    public static void defaultBlendFunc() { }
    public static void blendFuncSeparate(int srcColor, int dstColor, int srcAlpha, int dstAlpha) { }
    public static void depthMask(boolean flag) { }
    public static void setShader(Supplier<ShaderInstance> supplier) { shader = supplier.get(); }
    public static ShaderInstance getShader() { return shader; }
    public static void setShaderTexture(int unit, ResourceLocation texture) { }
}
