// Stand-in for Veil 4.5.2's SpotLightData (Veil is not available here): only what the mod calls.
package foundry.veil.api.client.render.light.data;

import org.joml.Quaternionf;
import org.joml.Vector3d;

/**
 * A cone of light from a point, turned by its orientation.
 */
public class SpotLightData extends LightData {
    protected final Vector3d position = new Vector3d();
    protected final Quaternionf orientation = new Quaternionf();
    protected float size = (float) Math.toRadians(45);
    protected float angle = (float) Math.toRadians(45);
    protected float distance = 1.0F;
    protected boolean occlusionEnabled;
    protected float inscattering;

    /**
     * @return The XYZ position of this light in the world, safe to modify
     */
    public Vector3d getPositionMutable() {
        return this.position;
    }

    /**
     * @return The current orientation of the light, safe to modify
     */
    public Quaternionf getOrientationMutable() {
        return this.orientation;
    }

    /**
     * @param size The size of the light's cone, in radians
     */
    public SpotLightData setSize(float size) {
        this.size = size;
        return this;
    }

    /**
     * @param angle The maximum angle of the light's influence in radians
     */
    public SpotLightData setAngle(float angle) {
        this.angle = angle;
        return this;
    }

    /**
     * @param distance The maximum distance the light can influence
     */
    public SpotLightData setDistance(float distance) {
        this.distance = distance;
        return this;
    }

    public SpotLightData setOcclusionEnabled(boolean occlusionEnabled) {
        this.occlusionEnabled = occlusionEnabled;
        return this;
    }

    public SpotLightData setInscatteringStrength(float inscattering) {
        this.inscattering = inscattering;
        return this;
    }
}
