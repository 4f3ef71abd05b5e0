// Stand-in for Minecraft 1.21.1's TextureAtlasSprite (host not available here): a 16-pixel cell of an atlas.
package net.minecraft.client.renderer.texture;

public class TextureAtlasSprite {
    private final float u0, u1, v0, v1;

    protected TextureAtlasSprite(int atlasWidth, int atlasHeight, int x, int y, int size) {
        u0 = (float) x / atlasWidth;
        u1 = (float) (x + size) / atlasWidth;
        v0 = (float) y / atlasHeight;
        v1 = (float) (y + size) / atlasHeight;
    }

    public float getU0() { return u0; }
    public float getU1() { return u1; }
    public float getV0() { return v0; }
    public float getV1() { return v1; }
}
