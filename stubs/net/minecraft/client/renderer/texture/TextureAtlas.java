// Stand-in for Minecraft 1.21.1's TextureAtlas (host not available here): sprites stitched into 16-pixel cells of one image.
package net.minecraft.client.renderer.texture;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class TextureAtlas extends AbstractTexture {
    @Deprecated public static final ResourceLocation LOCATION_PARTICLES = ResourceLocation.withDefaultNamespace("textures/atlas/particles.png");
    private final Map<ResourceLocation, TextureAtlasSprite> texturesByName = new HashMap<>();
    private TextureAtlasSprite missing;

    /**
     * The location is ignored, and the atlas holds only the missing sprite until stitch is called.
     */
    public TextureAtlas(ResourceLocation location) { stitch(List.of()); }

    /** Stand-in only: cell 0 is the missing texture, then each sprite read from textures/<path>.png. */
    public void stitch(List<ResourceLocation> spriteNames) {
        texturesByName.clear();
        int count = spriteNames.size() + 1, columns = (int) Math.ceil(Math.sqrt(count));
        int width = columns * 16, height = (int) Math.ceil(count / (double) columns) * 16;
        image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        for (int i = 0; i < count; i++) {
            int x = i % columns * 16, y = i / columns * 16;
            ResourceLocation name = i == 0 ? null : spriteNames.get(i - 1);
            // Every image is scaled into a 16-pixel cell, whereas Minecraft keeps each sprite at
            // its own size.
            g.drawImage(i == 0 ? SimpleTexture.missing() : new SimpleTexture(name.withPath("textures/" + name.getPath() + ".png")).image(), x, y, 16, 16, null);
            TextureAtlasSprite sprite = new TextureAtlasSprite(width, height, x, y, 16);
            if (i == 0) missing = sprite;
            else texturesByName.put(name, sprite);
        }
        g.dispose();
    }

    public TextureAtlasSprite getSprite(ResourceLocation name) { return texturesByName.getOrDefault(name, missing); }
}
