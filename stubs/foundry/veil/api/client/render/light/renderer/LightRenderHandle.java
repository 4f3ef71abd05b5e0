// Stand-in for Veil 4.5.2's LightRenderHandle (Veil is not available here): only what the mod calls.
package foundry.veil.api.client.render.light.renderer;

import foundry.veil.api.client.render.light.data.LightData;

import org.lwjgl.system.NativeResource;

/**
 * A light owned by a {@link LightRenderer}; {@link #free()} removes it from the renderer.
 */
public interface LightRenderHandle<T extends LightData> extends NativeResource {

    /**
     * @return The data associated with this handle
     */
    T getLightData();

    /**
     * @return Whether this light is currently owned by a renderer
     */
    boolean isValid();
}
