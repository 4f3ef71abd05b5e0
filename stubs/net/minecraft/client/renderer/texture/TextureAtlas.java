// Stand-in for Minecraft 1.21.1's TextureAtlas (host not available here): sprites stitched into a grid of
// 16-pixel cells of one image.
package net.minecraft.client.renderer.texture;

import java.awt.image.BufferedImage;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class TextureAtlas extends AbstractTexture {
    @Deprecated public static final ResourceLocation LOCATION_BLOCKS = ResourceLocation.withDefaultNamespace("textures/atlas/blocks.png");
    @Deprecated public static final ResourceLocation LOCATION_PARTICLES = ResourceLocation.withDefaultNamespace("textures/atlas/particles.png");
    public static final ResourceLocation MISSING = ResourceLocation.withDefaultNamespace("missingno");

    private final ResourceLocation location;
    private final Map<ResourceLocation, TextureAtlasSprite> texturesByName = new LinkedHashMap<>();
    private TextureAtlasSprite missing;

    public TextureAtlas(ResourceLocation location) {
        this.location = location;
        stitch(List.of());
    }

    /** Stand-in only: places each texture (a sprite id, read from textures/<path>.png) in a 16 px cell. */
    public void stitch(List<ResourceLocation> spriteNames) {
        texturesByName.clear();
        int count = spriteNames.size() + 1;
        int columns = (int) Math.ceil(Math.sqrt(count));
        int size = 16;
        int width = columns * size, height = (int) Math.ceil(count / (double) columns) * size;
        image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        for (int i = 0; i < count; i++) {
            ResourceLocation name = i == 0 ? MISSING : spriteNames.get(i - 1);
            int x = i % columns * size, y = i / columns * size;
            BufferedImage source = i == 0 ? SimpleTexture.missing()
                    : new SimpleTexture(ResourceLocation.fromNamespaceAndPath(name.getNamespace(), "textures/" + name.getPath() + ".png")).image();
            java.awt.Graphics2D g = image.createGraphics();
            g.drawImage(source, x, y, size, size, null);
            g.dispose();
            TextureAtlasSprite sprite = new TextureAtlasSprite(location, name, width, height, x, y, size);
            if (i == 0) missing = sprite; else texturesByName.put(name, sprite);
        }
    }

    public TextureAtlasSprite getSprite(ResourceLocation name) {
        TextureAtlasSprite sprite = texturesByName.get(name);
        return sprite == null ? missing : sprite;
    }

    public ResourceLocation location() { return location; }
}
