/*
 * Smooths a brightness level between discrete updates: sample restarts the curve from the current
 * output toward a clamped target, and value reads that curve at a later time.
 */
package be.telnoren.project_radio;

/** Fixture-ramp emulation between discrete stage events. */
public final class LightEnvelope {
    private double start;
    private double target;
    private double tick;
    private boolean initialized;

    public void sample(double time, float current) {
        start = initialized ? value(time) : 0;
        target = StageMath.clamp(current, 0.0F, 1.0F);
        tick = time;
        initialized = true;
    }

    public float value(double time) {
        if (!initialized) return 0;
        double elapsed = Math.max(0, time - tick);
        double tau = target > start ? 1.1 : 3.4;
        double value = target + (start - target) * Math.exp(-elapsed / tau);
        // Past six seconds without a new sample the level also decays toward zero, so a held
        // target fades out.
        if (elapsed > 6) value *= Math.exp(-(elapsed - 6) / 3.4);
        return (float) Math.max(0, Math.min(1, value));
    }
}
