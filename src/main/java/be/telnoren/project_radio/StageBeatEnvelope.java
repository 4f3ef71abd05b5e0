/*
 * Turns raw pressure into a 0 to 1 value from a slowly decaying peak and an onset above a running
 * average. It counts a beat when the value rises past 0.55 at least four ticks after the previous
 * beat. The one-argument sample() advances its own clock by 2 per call.
 */
package be.telnoren.project_radio;

/** Normalized beat pressure and beat timing. */
public final class StageBeatEnvelope {
    private float average;
    private float peak = 0.08F;
    private float previous;
    private float previousRaw;
    private long beats;
    private long lastBeat = -1000;
    private long syntheticTick;

    public float sample(float rawPressure) {
        syntheticTick += 2;
        return sample(rawPressure, syntheticTick);
    }

    public float sample(float rawPressure, long gameTime) {
        float raw = StageMath.clamp(rawPressure, 0.0F, 1.0F);
        // The peak decays 2.5% per sample but never drops below 0.08.
        peak = Math.max(0.08F, Math.max(raw, peak * 0.975F));
        float onset = Math.max(0.0F, raw - average);
        average += (raw - average) * 0.16F;
        // Example: raw 0.5, peak 0.5, old average 0.2 gives onset 0.3 and 0.18 plus 0.3 over 0.3,
        // which is capped at 1. Raw below 0.006 reads as silence.
        float value = raw < 0.006F ? 0.0F
                : Math.min(1.0F, 0.18F * raw / peak + onset / Math.max(0.04F, peak * 0.6F));
        // A beat needs an upward crossing or a raw jump above 0.035. The starting lastBeat of
        // -1000 lets the first beat through at once.
        if (value > 0.55F && gameTime - lastBeat >= 4
                && (previous < 0.55F || raw - previousRaw > 0.035F)) {
            beats++;
            lastBeat = gameTime;
        }
        previous = value;
        previousRaw = raw;
        return value;
    }

    public long beats() { return beats; }
}
