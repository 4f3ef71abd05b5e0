/*
 * Turns successive interleaved PCM buffers into one smoothed bass level from 0 to 1, keeping
 * filter state for each channel across calls, so one instance should follow one stream.
 */
package be.telnoren.project_radio;

/** Bass envelope: a two-stage low-pass around 160 Hz minus a slow 20 Hz tracker that removes DC. */
public final class BassEnvelope {
    private final double[] low = new double[2], smooth = new double[2], dc = new double[2];
    private double envelope;

    public float process(short[] samples, int offset, int length, int sampleRate, int channels) {
        // Channel count is limited to 1 or 2 because each filter state array has exactly two
        // slots.
        channels = Math.max(1, Math.min(2, channels));
        double lowAlpha = 1 - Math.exp(-(2 * Math.PI * 160) / Math.max(1, sampleRate));
        double highAlpha = 1 - Math.exp(-(2 * Math.PI * 20) / Math.max(1, sampleRate));
        double energy = 0;
        for (int i = 0; i < length; i++) {
            // Interleaved samples alternate channels, so each one updates its own channel's
            // filters.
            int channel = i % channels;
            double value = samples[offset + i] / 32768.0;
            low[channel] += lowAlpha * (value - low[channel]);
            smooth[channel] += lowAlpha * (low[channel] - smooth[channel]);
            dc[channel] += highAlpha * (smooth[channel] - dc[channel]);
            double bass = smooth[channel] - dc[channel];
            energy += bass * bass;
        }
        double rms = Math.sqrt(energy / Math.max(1, length));
        // RMS is scaled by 4 and capped, so an RMS of 0.1 gives a target of 0.4.
        double target = Math.min(1.0, rms * 4.0);
        double duration = length / (double) (Math.max(1, sampleRate) * channels);
        // Rises follow an 18 ms time constant and falls 100 ms, so hits show quickly and decay
        // smoothly.
        double tau = target > envelope ? 0.018 : 0.100;
        envelope += (target - envelope) * (1 - Math.exp(-duration / tau));
        return (float) Math.max(0, Math.min(1, envelope));
    }
}
