// Stand-in for Minecraft 1.21.1's TextureSheetParticle (host not available here): a quad showing one atlas sprite.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;

public abstract class TextureSheetParticle extends SingleQuadParticle {
    protected TextureAtlasSprite sprite;

    protected TextureSheetParticle(ClientLevel level, double x, double y, double z) {
        super(level, x, y, z);
    }

    protected TextureSheetParticle(ClientLevel level, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
        super(level, x, y, z, xSpeed, ySpeed, zSpeed);
    }

    protected void setSprite(TextureAtlasSprite sprite) { this.sprite = sprite; }

    @Override protected float getU0() { return sprite.getU0(); }
    @Override protected float getU1() { return sprite.getU1(); }
    @Override protected float getV0() { return sprite.getV0(); }
    @Override protected float getV1() { return sprite.getV1(); }

    /**
     * The game also offers pickSprite, a random choice from the set, which this stub lacks.
     */
    public void setSpriteFromAge(SpriteSet sprite) {
        if (!removed) setSprite(sprite.get(age, lifetime));
    }
}
