// Stand-in for Minecraft 1.21.1's TextureManager (host not available here): textures by location, loaded on first use.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class TextureManager {
    private final Map<ResourceLocation, AbstractTexture> byPath = new HashMap<>();

    public void register(ResourceLocation path, AbstractTexture texture) { byPath.put(path, texture); }

    public AbstractTexture getTexture(ResourceLocation path) { return byPath.computeIfAbsent(path, SimpleTexture::new); }
}
