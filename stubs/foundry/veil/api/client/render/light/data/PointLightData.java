// Stand-in for Veil 4.5.2's PointLightData (Veil is not available here): only what the mod calls.
package foundry.veil.api.client.render.light.data;

import org.joml.Vector3d;

/**
 * Represents a light where all rays come from a position in space.
 */
public class PointLightData extends LightData {
    protected final Vector3d position = new Vector3d();
    protected float radius = 1.0F;
    protected boolean occlusionEnabled;

    public PointLightData setPosition(double x, double y, double z) {
        this.position.set(x, y, z);
        return this;
    }

    public PointLightData setRadius(float radius) {
        this.radius = radius;
        return this;
    }

    public PointLightData setOcclusionEnabled(boolean occlusionEnabled) {
        this.occlusionEnabled = occlusionEnabled;
        return this;
    }
}
