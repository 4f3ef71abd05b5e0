/*
 * Measures loudness from 16-bit PCM in two ways: a static RMS energy helper, and an instance
 * analyser that estimates eight fixed frequency bands with the Goertzel recurrence. The band
 * envelopes persist between process calls, so each instance follows one stream.
 */
package be.telnoren.project_radio;

public final class AudioSpectrum {
    public static float energy(short[] samples, int offset, int length) {
        double sum = 0;
        for (int i = 0; i < length; i++) { double v = samples[offset + i] / 32768.0; sum += v * v; }
        // Doubled RMS capped at 1; an RMS of 0.25 gives 0.5, and an empty buffer gives 0 because
        // the divisor is at least 1.
        return (float) Math.min(1.0, Math.sqrt(sum / Math.max(1, length)) * 2.0);
    }
    private static final double[] FREQUENCIES = {60,120,250,500,1000,2000,4000,8000};
    private final float[] envelope = new float[FREQUENCIES.length];
    public float[] process(short[] samples, int offset, int length, int rate, int channels) {
        int frames = length / Math.max(1, channels); double duration = frames / (double) Math.max(1, rate);
        for (int band = 0; band < FREQUENCIES.length; band++) {
            // Band frequencies are capped at 0.45 of the sample rate to stay below Nyquist; at
            // 8000 Hz the 4000 and 8000 Hz bands both become 3600 Hz.
            double omega = 2 * Math.PI * Math.min(FREQUENCIES[band], rate * 0.45) / rate;
            double coefficient = 2 * Math.cos(omega), q0 = 0, q1 = 0, q2 = 0;
            for (int frame = 0; frame < frames; frame++) {
                double sample = 0; for (int c = 0; c < channels; c++) sample += samples[offset + frame * channels + c] / 32768.0;
                // Channels are averaged to mono, then a Hann window tapers the frame edges to
                // reduce leakage between bands.
                sample /= Math.max(1, channels); sample *= .5 - .5 * Math.cos(2 * Math.PI * frame / Math.max(1, frames - 1));
                q0 = sample + coefficient * q1 - q2; q2 = q1; q1 = q0;
            }
            // Goertzel power gives the band magnitude, which is normalised by frame count, scaled
            // by 14 and capped at 1.
            double power = Math.max(0, q1 * q1 + q2 * q2 - coefficient * q1 * q2), raw = Math.min(1.0, Math.sqrt(power) / Math.max(1, frames) * 14.0);
            // Attack takes a 25 ms time constant and release 140 ms, and the step scales with
            // buffer duration, so short buffers move the envelope less per call.
            double tau = raw > envelope[band] ? .025 : .14, smoothing = 1 - Math.exp(-duration / tau);
            envelope[band] += (raw - envelope[band]) * smoothing;
        }
        // A copy is returned so callers cannot alter the stored envelopes.
        return envelope.clone();
    }
}
