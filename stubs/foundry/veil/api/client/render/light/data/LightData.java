// Stand-in for Veil 4.5.2's LightData (Veil is not available here): only what the mod calls.
package foundry.veil.api.client.render.light.data;

/**
 * A source of luminance in a scene, held by a LightRenderer.
 */
public abstract class LightData {
    protected float red = 1.0F, green = 1.0F, blue = 1.0F;
    protected float brightness = 1.0F;

    /**
     * Sets the RGB color of this light.
     *
     * @param red   The new red
     * @param green The new green
     * @param blue  The new blue
     */
    public LightData setColor(float red, float green, float blue) {
        this.red = red;
        this.green = green;
        this.blue = blue;
        return this;
    }

    /**
     * Sets the RGB color of this light.
     *
     * @param color The new RGB of this light, as 0xRRGGBB
     */
    public LightData setColor(int color) {
        return this.setColor((color >> 16 & 0xFF) / 255.0F, (color >> 8 & 0xFF) / 255.0F, (color & 0xFF) / 255.0F);
    }

    /**
     * Sets the brightness of the light. This acts as a multiplier on the light's color.
     *
     * @param brightness The new brightness of the light.
     */
    public LightData setBrightness(float brightness) {
        this.brightness = brightness;
        return this;
    }
}
