// Stand-in for Veil 4.5.2's VeilRenderer (Veil is not available here): only what the mod calls.
package foundry.veil.api.client.render;

import foundry.veil.api.client.render.light.renderer.LightRenderer;

/**
 * Holds Veil's render systems; the stand-in only has the light renderer.
 */
public class VeilRenderer {
    private final LightRenderer lightRenderer = new LightRenderer();

    VeilRenderer() {
    }

    /**
     * @return The Veil light renderer instance
     */
    public LightRenderer getLightRenderer() {
        return this.lightRenderer;
    }
}
