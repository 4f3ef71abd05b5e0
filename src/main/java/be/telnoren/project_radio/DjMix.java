package be.telnoren.project_radio;

/** Eased crossfade position between two values; gain() gives constant-power volumes, cosine for deck A and sine for deck B. */
public record DjMix(float from, float to, long start, int duration) {
    /**
     * Both positions are clamped to 0..1, and the duration to 0..200 ticks.
     */
    public DjMix {
        from = StageMath.clamp(from, 0f, 1f);
        to = StageMath.clamp(to, 0f, 1f);
        duration = Math.max(0, Math.min(200, duration));
    }

    /**
     * A duration of 0 returns `to` at once. Ticks before `start` give `from`, and ticks past the
     * end give `to`.
     */
    public float value(double tick) {
        double progress = duration == 0 ? 1 : Math.max(0, Math.min(1, (tick - start) / duration));
        // Smoothstep easing: p=0.25 gives 0.15625 and p=0.5 gives 0.5.
        progress = progress * progress * (3 - 2 * progress);
        return (float) (from + (to - from) * progress);
    }

    public static float gain(boolean deckA, float crossfade) {
        double phase = StageMath.clamp(crossfade, 0f, 1f) * Math.PI / 2;
        return (float) (deckA ? Math.cos(phase) : Math.sin(phase));
    }
}
