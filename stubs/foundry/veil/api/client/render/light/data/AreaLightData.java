// Stand-in for Veil 4.5.2's AreaLightData (Veil is not available here): only what the mod calls.
package foundry.veil.api.client.render.light.data;

import org.joml.Quaternionf;
import org.joml.Vector2f;
import org.joml.Vector3d;

/**
 * Represents a light emitting quad in the world.
 */
public class AreaLightData extends LightData {
    protected final Vector3d position = new Vector3d();
    protected final Quaternionf orientation = new Quaternionf();
    protected final Vector2f size = new Vector2f(1.0F, 1.0F);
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
     * @param x The length, in blocks, of the light's surface.
     * @param y The width, in blocks, of the light's surface.
     */
    public AreaLightData setSize(double x, double y) {
        this.size.set(x, y);
        return this;
    }

    /**
     * @param angle The maximum angle of the light's influence in radians
     */
    public AreaLightData setAngle(float angle) {
        this.angle = angle;
        return this;
    }

    /**
     * @param distance The maximum distance the light can influence
     */
    public AreaLightData setDistance(float distance) {
        this.distance = distance;
        return this;
    }

    public AreaLightData setOcclusionEnabled(boolean occlusionEnabled) {
        this.occlusionEnabled = occlusionEnabled;
        return this;
    }

    public AreaLightData setInscatteringStrength(float inscattering) {
        this.inscattering = inscattering;
        return this;
    }
}
