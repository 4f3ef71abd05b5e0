// Stand-in for Veil 4.5.2's VeilRenderSystem (Veil is not available here): only what the mod calls.
package foundry.veil.api.client.render;

/**
 * Static access to Veil's renderer. The stand-in builds its one renderer on first use.
 */
public final class VeilRenderSystem {
    private static VeilRenderer renderer;

    private VeilRenderSystem() {
    }

    /**
     * @return The Veil renderer instance
     */
    public static VeilRenderer renderer() {
        if (renderer == null) renderer = new VeilRenderer();
        return renderer;
    }
}
