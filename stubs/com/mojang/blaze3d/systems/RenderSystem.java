// Stand-in for Mojang's blaze3d RenderSystem (host not available here): no GL context, so it records the state it would set.
package com.mojang.blaze3d.systems;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;

public class RenderSystem {
    private static boolean blend;
    private static boolean depthMask = true;
    private static final int[] blendFunc = new int[4];
    private static ShaderInstance shader;
    private static final Map<Integer, ResourceLocation> shaderTextures = new HashMap<>();

    public static void enableBlend() { blend = true; }
    public static void disableBlend() { blend = false; }
    public static void defaultBlendFunc() { blendFuncSeparate(0x0302, 0x0303, 1, 0); }

    public static void blendFuncSeparate(int srcColor, int dstColor, int srcAlpha, int dstAlpha) {
        blendFunc[0] = srcColor; blendFunc[1] = dstColor; blendFunc[2] = srcAlpha; blendFunc[3] = dstAlpha;
    }

    public static void depthMask(boolean flag) { depthMask = flag; }
    public static void setShader(Supplier<ShaderInstance> supplier) { shader = supplier.get(); }
    public static ShaderInstance getShader() { return shader; }
    public static void setShaderTexture(int unit, ResourceLocation texture) { shaderTextures.put(unit, texture); }
}
