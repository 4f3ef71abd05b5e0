/*
 * Pure functions behind the stage controller. They clamp inputs, shape the soft beam edge, produce
 * pan and tilt paths and per-position colours, give a strobe envelope and compute brightness from
 * mode, pattern and beat.
 */
package be.telnoren.project_radio;

/** Stage controller calculations. */
public final class StageMath {
    public static final int MANUAL = 0, AUTO = 1, MUSIC = 2, STROBE = 3;
    public static final int SOLID = 0, CHECKER = 1, WAVE = 2, RAINBOW = 3, CHASE = 4, SEQUENCE = 5;

    private StageMath() {}

    /**
     * NaN or infinite values fall to the lower bound.
     */
    public static float clamp(float value, float lower, float upper) {
        return Float.isFinite(value) ? Math.max(lower, Math.min(upper, value)) : lower;
    }

    /**
     * The edge width never drops below 0.06, which is reached at a hardness of about 1.1. For
     * example, radial 0.8 and hardness 0.5 give a width of 0.41, a ratio of about 0.488 and a
     * result of about 0.48.
     */
    public static float aperture(double radial, float hardness) {
        // Smoothstep falloff towards the beam edge; higher hardness narrows the falloff.
        double ratio = Math.max(0, Math.min(1, (1 - radial) / Math.max(0.06, 0.7 - hardness * 0.58)));
        return (float) (ratio * ratio * (3 - 2 * ratio));
    }

    public record Movement(float pan, float tilt) {}

    public static Movement movement(int pattern, double time, float speed, int offset, float panRange, float tiltRange) {
        // Spreads fixtures by 137 degrees per offset, so offset 3 gets 411 mod 360 = 51 degrees.
        // The long cast avoids overflow, and floorMod keeps negative offsets in range.
        double phase = Math.floorMod((long) offset * 137, 360) * Math.PI / 180;
        double t = time * speed / 45;
        double pan, tilt;
        switch (pattern) {
            // Equal sine and cosine rates trace a circle when the pan and tilt ranges match.
            case 1 -> { pan = Math.sin(t + phase); tilt = Math.cos(t + phase); }
            // Tilt runs at twice the pan rate, giving a figure-eight.
            case 2 -> { pan = Math.sin(t + phase); tilt = Math.sin(t * 2 + phase); }
            case 3 -> {
                // Picks a new random target every 3 units of t and blends between neighbouring
                // targets with smoothstep. The seed offset of 123 gives tilt a sequence
                // independent of pan.
                double step = t / 3;
                double base = Math.floor(step), blend = step - base;
                blend = blend * blend * (3 - 2 * blend);
                pan = noise(offset, base) * (1 - blend) + noise(offset, base + 1) * blend;
                tilt = noise(offset + 123, base) * (1 - blend) + noise(offset + 123, base + 1) * blend;
            }
            // The 0.67 tilt rate keeps the path from repeating quickly.
            default -> { pan = Math.sin(t + phase); tilt = Math.cos(t * 0.67 + phase); }
        }
        return new Movement((float) pan * panRange, (float) tilt * tiltRange);
    }

    private static double noise(int seed, double x) {
        double value = Math.sin(seed * 0.731 + x * 12.9898) * 43758.5453;
        // Keeps the fractional part and maps it into the range -1 to 1.
        return (value - Math.floor(value)) * 2 - 1;
    }

    /** SplitMix64-style hash of the position and beat, mapped to a hue. */
    public static int randomColor(int x, int z, long time) {
        long value = time * -7046029254386353131L + x * 7146057691288625177L + z * 2232777461L;
        value = (value ^ (value >>> 30)) * -4658895280553007687L;
        value = (value ^ (value >>> 27)) * -7723592293110705685L;
        // The low 16 bits divided by 65536 give a hue in [0, 1).
        return hsv(((value ^ (value >>> 31)) & 0xFFFFL) / 65536D);
    }

    public static float strobe(double gameTime, float rate, float duration) {
        // The rate is clamped to 0.5 to 20 flashes per 20 game ticks. Subtracting the floor leaves
        // the position within the current flash cycle.
        double phase = gameTime * clamp(rate, 0.5F, 20) / 20;
        phase -= Math.floor(phase);
        double on = clamp(duration, 0.04F, 0.8F), edge = Math.min(0.025, on * 0.2);
        if (phase >= on) return 0;
        // Rate 5 and duration 0.2 give an edge of 0.025, so light stays full until phase 0.175 and
        // then falls smoothly to zero at 0.2.
        double fade = Math.min(1, (on - phase) / edge);
        return (float) (fade * fade * (3 - 2 * fade));
    }

    /**
     * Full saturation and value, and the hue wraps. For example, hue 0.5 gives sector 3 with f =
     * 0, which is 0x00FFFF.
     */
    public static int hsv(double hue) {
        double h = (hue - Math.floor(hue)) * 6;
        int sector = (int) h;
        double f = h - sector;
        int p = 0, q = (int) (255 * (1 - f)), t = (int) (255 * f), v = 255;
        return switch (sector) {
            case 0 -> v << 16 | t << 8 | p;
            case 1 -> q << 16 | v << 8 | p;
            case 2 -> p << 16 | v << 8 | t;
            case 3 -> p << 16 | q << 8 | v;
            case 4 -> t << 16 | p << 8 | v;
            default -> v << 16 | p << 8 | q;
        };
    }

    public static int color(int mode, int colour, double gameTime, float speed, int pattern, int x, int z, int bpm, int[] sequence) {
        // With bpm clamped to 30 to 240 and 1200 ticks per minute, 120 bpm advances 0.1 beat per
        // tick.
        double beat = gameTime * Math.max(30, Math.min(240, bpm)) / 1200;
        if (pattern == SEQUENCE && sequence.length > 0)
            return sequence[Math.floorMod((int) beat, sequence.length)] & 0xFFFFFF;
        // Neighbouring positions shift hue by 0.035 per unit of x + z, so colour ripples across
        // the stage.
        if (mode == AUTO || pattern == RAINBOW) return hsv(gameTime * speed / 240 + (x + z) * 0.035);
        return colour & 0xFFFFFF;
    }

    public static float brightness(boolean powered, float manual, int mode, int pattern, double gameTime,
                                   float speed, float audio, int x, int z, int bpm) {
        if (!powered) return 0;
        float value = clamp(manual, 0, 1);
        // Unlike color, the beat here is scaled by speed.
        double beat = gameTime * Math.max(30, Math.min(240, bpm)) / 1200 * speed;
        // Audio at 0.4 or louder gives full output.
        if (mode == MUSIC) value *= Math.min(1, Math.max(0, audio) * 2.5F);
        // Lit for the first half of each beat.
        if (mode == STROBE) value *= ((int) (beat * 2) & 1) == 0 ? 1 : 0;
        // Alternate positions swap every beat, and the off ones dim to 0.12 instead of going dark.
        if (pattern == CHECKER) value *= Math.floorMod(x + z + (int) beat, 2) == 0 ? 1 : 0.12F;
        if (pattern == WAVE) value *= (float) (0.2 + 0.8 * (0.5 + 0.5 * Math.sin(beat * Math.PI + (x + z) * 0.8)));
        // Only one position in four is lit, and it moves one step each beat.
        if (pattern == CHASE) value *= Math.floorMod(x + z - (int) beat, 4) == 0 ? 1 : 0.08F;
        return clamp(value, 0, 1);
    }
}
