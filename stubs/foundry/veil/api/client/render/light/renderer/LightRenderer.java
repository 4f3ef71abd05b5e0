// Stand-in for Veil 4.5.2's LightRenderer (Veil is not available here): only what the mod calls.
package foundry.veil.api.client.render.light.renderer;

import foundry.veil.api.client.render.light.data.LightData;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.lwjgl.system.NativeResource;

/**
 * Keeps every light added to the scene until its handle is freed or the renderer itself is
 * freed. There is no GPU here, so nothing is drawn; the lights are only held.
 */
public final class LightRenderer implements NativeResource {
    private final List<Handle<?>> lights = new ArrayList<>();

    /**
     * Creates a new light renderer.
     */
    public LightRenderer() {
    }

    /**
     * Adds a light to the renderer.
     *
     * @param lightData The light to add
     * @return A handle that keeps the light until it is freed
     */
    public <T extends LightData> LightRenderHandle<T> addLight(T lightData) {
        Objects.requireNonNull(lightData, "light");
        Handle<T> handle = new Handle<>(lightData);
        this.lights.add(handle);
        return handle;
    }

    /** Stand-in only: the data of every light held now. */
    public List<LightData> lights() {
        return this.lights.stream().<LightData>map(Handle::getLightData).toList();
    }

    @Override
    public void free() {
        for (Handle<?> handle : List.copyOf(this.lights)) handle.free();
    }

    private final class Handle<T extends LightData> implements LightRenderHandle<T> {
        private final T data;

        private Handle(T data) {
            this.data = data;
        }

        @Override
        public T getLightData() {
            return this.data;
        }

        @Override
        public boolean isValid() {
            return LightRenderer.this.lights.contains(this);
        }

        @Override
        public void free() {
            LightRenderer.this.lights.remove(this);
        }
    }
}
