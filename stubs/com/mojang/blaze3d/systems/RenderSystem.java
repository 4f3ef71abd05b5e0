// Stand-in for Mojang's blaze3d RenderSystem (host not available here): there is no GL context, so the calls
// record the render state they would set.
package com.mojang.blaze3d.systems;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;

public class RenderSystem {
    private static boolean blend;
    private static boolean depthMask = true;
    private static boolean depthTest;
    private static int srcColor = 1, dstColor = 0, srcAlpha = 1, dstAlpha = 0;
    private static ShaderInstance shader;
    private static final Map<Integer, ResourceLocation> shaderTextures = new HashMap<>();
    private static final float[] shaderColor = {1, 1, 1, 1};

    public static void enableBlend() { blend = true; }
    public static void disableBlend() { blend = false; }
    public static boolean isBlendEnabled() { return blend; }

    public static void defaultBlendFunc() {
        // SRC_ALPHA, ONE_MINUS_SRC_ALPHA, ONE, ZERO as GL enums.
        blendFuncSeparate(0x0302, 0x0303, 1, 0);
    }

    public static void blendFuncSeparate(int srcColor, int dstColor, int srcAlpha, int dstAlpha) {
        RenderSystem.srcColor = srcColor; RenderSystem.dstColor = dstColor;
        RenderSystem.srcAlpha = srcAlpha; RenderSystem.dstAlpha = dstAlpha;
    }

    public static int[] blendFunc() { return new int[] {srcColor, dstColor, srcAlpha, dstAlpha}; }

    public static void depthMask(boolean flag) { depthMask = flag; }
    public static boolean depthMask() { return depthMask; }
    public static void enableDepthTest() { depthTest = true; }
    public static void disableDepthTest() { depthTest = false; }

    public static void setShader(Supplier<ShaderInstance> supplier) { shader = supplier.get(); }
    public static ShaderInstance getShader() { return shader; }

    public static void setShaderTexture(int unit, ResourceLocation texture) { shaderTextures.put(unit, texture); }
    public static ResourceLocation getShaderTextureLocation(int unit) { return shaderTextures.get(unit); }

    public static void setShaderColor(float r, float g, float b, float a) {
        shaderColor[0] = r; shaderColor[1] = g; shaderColor[2] = b; shaderColor[3] = a;
    }
    public static float[] getShaderColor() { return shaderColor.clone(); }

    public static boolean isOnRenderThread() { return true; }
    public static void assertOnRenderThread() {}
}
