// Stand-in for Minecraft 1.21.1's TextureAtlasSprite (host not available here): a named cell of an atlas.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

public class TextureAtlasSprite {
    private final ResourceLocation atlasLocation;
    private final ResourceLocation name;
    private final int x;
    private final int y;
    private final float u0;
    private final float u1;
    private final float v0;
    private final float v1;

    protected TextureAtlasSprite(ResourceLocation atlasLocation, ResourceLocation name, int atlasWidth, int atlasHeight, int x, int y, int size) {
        this.atlasLocation = atlasLocation;
        this.name = name;
        this.x = x;
        this.y = y;
        this.u0 = (float) x / atlasWidth;
        this.u1 = (float) (x + size) / atlasWidth;
        this.v0 = (float) y / atlasHeight;
        this.v1 = (float) (y + size) / atlasHeight;
    }

    public int getX() { return x; }
    public int getY() { return y; }
    public float getU0() { return u0; }
    public float getU1() { return u1; }
    public float getV0() { return v0; }
    public float getV1() { return v1; }
    public float getU(float u) { return u0 + (u1 - u0) * u; }
    public float getV(float v) { return v0 + (v1 - v0) * v; }
    public ResourceLocation atlasLocation() { return atlasLocation; }
    /** Stand-in only: the sprite's name (the host reads it from its SpriteContents). */
    public ResourceLocation name() { return name; }

    @Override public String toString() { return "TextureAtlasSprite{name='" + name + "', u0=" + u0 + ", u1=" + u1 + ", v0=" + v0 + ", v1=" + v1 + "}"; }
}
