/*
 * Keeps a client-side registry of MP3 playback sessions keyed by strings built from a block
 * position, an owner UUID or a DJ stage and deck, with a parallel map of status strings for
 * display. Each start method ends in startWithKey, which replaces any session under the same key
 * and launches a RadioInstance. The instance's daemon thread opens the source, then either waits
 * for a target clock tick or seeks to a fraction of the track, and plays through a
 * GainAudioDevice. That device scales samples by a ramped volume and queues bass, energy and band
 * frames stamped by output time, which the channel and position queries read against the sound
 * card position. A session's thread removes it from the registry when it finishes, but only if the
 * key still maps to that session.
 */
package be.telnoren.project_radio;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import javazoom.jl.decoder.JavaLayerException;
import javazoom.jl.player.JavaSoundAudioDevice;
import javazoom.jl.player.advanced.AdvancedPlayer;

import net.minecraft.core.BlockPos;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RadioStreamer { 
    private static final Logger LOGGER = LoggerFactory.getLogger(RadioStreamer.class);
    /**
     * Keys take the forms "block_<pos long>", "portable_<uuid>", "walkman_<uuid>" and "dj_<stage
     * long>_<deck>", so each key holds at most one session.
     */
    private static final ConcurrentHashMap<String, RadioInstance> activeRadios = new ConcurrentHashMap<>();
    /**
     * Values are the codes "connecting", "playing", "ended" or "error:<message>", or ready-made
     * display text such as the synchronized-start notice or an externalStatus message.
     */
    private static final ConcurrentHashMap<String, String> states = new ConcurrentHashMap<>();
    private static volatile float blockVolume = 0.5f;
    private static volatile float portableVolume = 0.5f;
    private static volatile float walkmanVolume = 0.5f;
    public static boolean isShuffle = false;
    /**
     * Set only when a walkman session (frequency -1) starts a file: URL, and cleared by
     * stopWalkman, stopAll or stop with clearTitle.
     */
    public static volatile String currentTrackName = "";

    public static float getBlockVolume() { return blockVolume; }
    public static void setBlockVolume(float v) { blockVolume = v; }
    public static float getPortableVolume() { return portableVolume; }
    public static void setPortableVolume(float v) { portableVolume = v; }
    public static float getWalkmanVolume() { return walkmanVolume; }
    public static void setWalkmanVolume(float v) { walkmanVolume = v; }

    /**
     * Returns the position of whichever session the map iterator yields first, so with several
     * sessions the choice follows hash order, and BlockPos.ZERO when nothing plays.
     */
    public static BlockPos getCurrentRadioPos() {
        if (activeRadios.isEmpty()) return BlockPos.ZERO;
        return activeRadios.values().iterator().next().pos;
    }
    /**
     * Only a local file: URL counts as MP3 here, judged on the same first-iterated session as
     * getCurrentRadioPos.
     */
    public static boolean isCurrentStreamMp3() {
        if (activeRadios.isEmpty()) return false;
        return activeRadios.values().iterator().next().url.startsWith("file:");
    }
    public static RadioInstance getWalkmanInstance(UUID owner) { return activeRadios.get("walkman_"+owner); }
    public static synchronized void play(String urlString, BlockPos pos, UUID owner, int frequency) {
        playAt(urlString, pos, owner, frequency, 0f);
    }

    public static RadioInstance blockInstance(BlockPos pos) { return activeRadios.get("block_" + pos.asLong()); }
    /**
     * Any session with a null owner counts, which includes DJ decks because playDj passes no
     * owner.
     */
    public static List<RadioInstance> blockInstances() { return activeRadios.values().stream().filter(i -> i.owner == null).toList(); }

    /**
     * Keyed by the stage position, so one stage deck keeps a single session whichever radio plays
     * it.
     */
    private static String djKey(BlockPos pos, int deck) { return "dj_" + pos.asLong() + "_" + deck; }
    public static RadioInstance djInstance(BlockPos pos, int deck) { return activeRadios.get(djKey(pos, deck)); }

    /**
     * The radio position is stored on the session, so bassAt and energyAt at that radio include
     * the deck, while the key follows the stage.
     */
    public static synchronized void playDj(String url, BlockPos radio, BlockPos stage, int deck, int channel, long tick, boolean force) {
        startWithKey(url, radio, null, channel, 0f, tick, force, djKey(stage, deck));
    }

    public static synchronized void stopDj(BlockPos stage, int deck) {
        String key = djKey(stage, deck);
        RadioInstance i = activeRadios.remove(key);
        if (i != null) i.stop();
        states.remove(key);
    }

    /**
     * Uses the block key for pos, and the decoder thread waits until the client clock reaches tick
     * before playing.
     */
    public static synchronized void playSynchronized(String url, BlockPos pos, int channel, long tick, boolean force) {
        start(url, pos, null, channel, 0f, tick, force);
    }

    /**
     * Long.MIN_VALUE marks "no synchronized start", so the thread seeks by startPct instead of
     * waiting for a tick.
     */
    public static synchronized void playAt(String urlString, BlockPos pos, UUID owner, int frequency, float startPct) {
        start(urlString, pos, owner, frequency, startPct, Long.MIN_VALUE, false);
    }

    private static void start(String urlString, BlockPos pos, UUID owner, int frequency, float startPct, long targetTick, boolean force) {
        // An owner with frequency -1 gives the walkman key, any other frequency gives the portable
        // key, and no owner gives the block key; e.g. owner set and frequency 3 gives
        // "portable_<uuid>".
        String key = owner != null ? ((frequency == -1 ? "walkman_" : "portable_")+owner) : ("block_" + pos.asLong());
        startWithKey(urlString, pos, owner, frequency, startPct, targetTick, force, key);
    }

    private static void startWithKey(String urlString, BlockPos pos, UUID owner, int frequency, float startPct, long targetTick, boolean force, String key) {
        RadioInstance existing = activeRadios.get(key);
        // Ne rien faire si la meme source joue deja avec le meme canal et le meme tick cible.
        if (!force && startPct == 0f && existing != null
                && existing.url.equals(urlString) && existing.frequency == frequency && existing.targetTick == targetTick) return;
        // A forced start, a non-zero startPct or a changed URL, channel or tick reaches this point
        // and always restarts. The old session is unmapped before it is stopped, so its thread's
        // conditional remove cannot drop the new one.
        RadioInstance old = activeRadios.remove(key);
        if (old != null) old.stop();
        // Shown until the thread switches to "playing", the sync notice or an error.
        states.put(key, "connecting");
        RadioInstance instance = new RadioInstance(urlString, pos, key, owner, frequency, startPct, targetTick);
        activeRadios.put(key, instance);
        if (frequency == -1 && urlString.startsWith("file:")) {
            // Only the file name part of the URI is kept as the track title.
            currentTrackName = new File(URI.create(urlString)).getName();
        }
        // The instance is registered before its thread starts, so the thread's final remove(key,
        // this) matches it.
        instance.start();
    }
    public static RadioInstance getPortableInstance(UUID owner) { return activeRadios.get("portable_"+owner); }
    public static synchronized void stopWalkman(UUID owner) { RadioInstance i = activeRadios.remove("walkman_"+owner); if (i != null) i.stop(); states.remove("walkman_"+owner); currentTrackName = ""; }
    public static synchronized void stop(BlockPos pos, UUID owner, boolean clearTitle) {
        // Only BlockPos.ZERO together with an owner selects the portable key. Any other position
        // uses the block key even when an owner is given, and walkman sessions are never reached
        // here.
        String key = pos.equals(BlockPos.ZERO) && owner != null ? "portable_" + owner : "block_" + pos.asLong();
        RadioInstance i = activeRadios.remove(key);
        if (i != null) i.stop();
        states.remove(key);
        if (clearTitle) currentTrackName = "";
    }
    /**
     * Each session is stopped first, then both maps and the title are emptied.
     */
    public static void stopAll() { activeRadios.values().forEach(RadioInstance::stop); activeRadios.clear(); states.clear(); currentTrackName = ""; }
    /**
     * The message is stored raw, and status() shows any unrecognized value as it is.
     */
    public static void externalStatus(BlockPos pos, UUID owner, String message) {
        states.put(owner == null ? "block_" + pos.asLong() : "portable_" + owner, message);
    }
    /**
     * For blocks, a non-blank DJ status takes precedence. Otherwise the stored code is turned into
     * English or French text, e.g. "error:timeout" becomes "Error: timeout".
     */
    public static String status(BlockPos pos, UUID owner) {
        if (owner == null) { String dj = DjClientPlayback.statusForRadio(pos); if (!dj.isBlank()) return dj; }
        String value = states.getOrDefault(owner != null ? "portable_" + owner : "block_" + pos.asLong(), "");
        return switch (value) {
            case "connecting" -> UiLanguage.t("Connecting…", "Connexion…");
            case "playing" -> UiLanguage.t("Playing · MP3", "Lecture en cours · MP3");
            case "ended" -> UiLanguage.t("End of stream", "Fin de la lecture");
            // substring(6) drops the six-character "error:" prefix.
            default -> value.startsWith("error:") ? UiLanguage.t("Error: ", "Erreur : ") + value.substring(6) : value;
        };
    }
    
    /**
     * Every session is passed along with all three current volume settings and its own position
     * and frequency.
     */
    public static void updateVolumes() {
        activeRadios.values().forEach(i -> ClientHooks.updateRadioVolume(i, i.pos, i.frequency, walkmanVolume, portableVolume, blockVolume));
    }

    /**
     * Each flag tells whether that kind of item is still present; a false flag stops the matching
     * session.
     */
    public static void stopMissingPortable(UUID owner, boolean walkman, boolean portable) {
        if (!portable) stop(BlockPos.ZERO, owner, false);
        if (!walkman) stopWalkman(owner);
    }

    /**
     * Audio output that applies the session volume and records analysis frames for visual effects.
     */
    private static class GainAudioDevice extends JavaSoundAudioDevice {
        /**
         * Starts at 0, so output is silent until applyVolume sets a level.
         */
        volatile float volume = 0f;
        private boolean outputLogged;
        private float previousGain;
        private final BassEnvelope analyser = new BassEnvelope();
        private final AudioSpectrum spectrum = new AudioSpectrum();
        private float[] bands = new float[8];
        // Emissions synchronisees avec la position de lecture de la carte son.
        private final ConcurrentLinkedQueue<BassFrame> frames = new ConcurrentLinkedQueue<>();
        /**
         * writtenSamples counts interleaved shorts, so a buffer's start time in ms is
         * writtenSamples*1000/(rate*channels); e.g. 88200 shorts at 44100 Hz stereo gives 1000 ms.
         */
        private long writtenSamples, lastReadNanos;
        private float lastBass, lastEnergy;
        private record BassFrame(long milliseconds, float value, float energy, float[] bands) {}

        /**
         * Drains every frame whose timestamp has been reached by the card position, keeping the
         * last values. It then holds the bass for 0.08 s after the last read and decays it with a
         * 0.12 s time constant; e.g. 0.32 s since the last frame gives exp(-2), about 0.135 of the
         * value.
         */
        float bass() {
            int position = getPosition();
            BassFrame frame;
            while ((frame = frames.peek()) != null && frame.milliseconds() <= position) {
                frames.poll();
                lastBass = frame.value(); lastEnergy = frame.energy(); bands = frame.bands(); lastReadNanos = System.nanoTime();
            }
            double age = (System.nanoTime() - lastReadNanos) / 1_000_000_000.0;
            return lastBass * (float) Math.exp(-Math.max(0, age - 0.08) / 0.12);
        }

        /**
         * Calls bass() to drain frames, then applies the same hold and decay to the stored energy.
         */
        float energy() {
            bass();
            return lastEnergy * (float) Math.exp(-Math.max(0, (System.nanoTime() - lastReadNanos) / 1_000_000_000.0 - 0.08) / 0.12);
        }

        /**
         * A copy is returned so callers cannot change the stored bands.
         */
        float[] bands() { bass(); return bands.clone(); }

        @Override
        protected void writeImpl(short[] samples, int offset, int length) throws JavaLayerException {
            // Runs on the decoder thread for each decoded buffer.
            if (!outputLogged) { LOGGER.info("Project Radio: decoded PCM output started"); outputLogged = true; }
            short[] scaled = new short[length];
            float gain = volume;
            for (int i = 0; i < length; i++) {
                // Gain moves linearly from the previous buffer's level to the new one across the
                // buffer, reaching the new level on the last sample; e.g. from 0 to 1 over 4
                // samples gives 0.25, 0.5, 0.75, 1.
                float ramp = previousGain + (gain - previousGain) * (i + 1) / length;
                scaled[i] = (short)(samples[offset + i] * ramp);
            }
            previousGain = gain;
            int rate = getDecoder().getOutputFrequency(), channels = getDecoder().getOutputChannels();
            // Analysis reads the unscaled samples, so the visuals do not depend on the volume
            // setting.
            float bass = analyser.process(samples, offset, length, rate, channels);
            // Stamped with the start time of this buffer; max(1, …) avoids division by zero before
            // the decoder reports a format.
            frames.offer(new BassFrame(writtenSamples * 1000L / (Math.max(1, rate) * Math.max(1, channels)), bass, AudioSpectrum.energy(samples, offset, length), spectrum.process(samples, offset, length, rate, channels)));
            writtenSamples += length;
            while (frames.size() > 144) frames.poll();
            super.writeImpl(scaled, 0, length);
        }
    }


    /**
     * Takes the loudest owner-less session on that channel, weighted by its mixGain, and returns 0
     * when none has a device yet.
     */
    public static float bassForChannel(int frequency) {
        float value = 0;
        for (RadioInstance i : activeRadios.values()) {
            if (i.owner == null && i.frequency == frequency && i.device != null) value = Math.max(value, i.device.bass() * i.mixGain);
        }
        return value;
    }

    /**
     * Per band, the largest weighted value among the owner-less sessions on the channel.
     */
    public static float[] spectrumForChannel(int channel) {
        float[] result = new float[8];
        for (RadioInstance i : activeRadios.values()) {
            if (i.owner == null && i.frequency == channel && i.device != null) {
                float[] bands = i.device.bands();
                for (int b = 0; b < result.length; b++) result[b] = Math.max(result[b], bands[b] * i.mixGain);
            }
        }
        return result;
    }

    /**
     * Sums the weighted energy of the owner-less sessions at this position and clamps the total to
     * 1.
     */
    public static float energyAt(BlockPos pos) {
        float value = 0;
        for (RadioInstance i : activeRadios.values()) {
            if (i.owner == null && i.pos.equals(pos) && i.device != null) value += i.device.energy() * i.mixGain;
        }
        return Math.min(1f, value);
    }

    /**
     * Same sum-and-clamp as energyAt, using bass.
     */
    public static float bassAt(BlockPos pos) {
        float value = 0;
        for (RadioInstance i : activeRadios.values()) {
            if (i.owner == null && i.pos.equals(pos) && i.device != null) value += i.device.bass() * i.mixGain;
        }
        return Math.min(1f, value);
    }

    public static boolean hasHyruleStream() { return activeRadios.values().stream().anyMatch(i -> i.url.equals(RadioDefaults.STREAM)); }
    public static boolean isPlaying() { return !activeRadios.isEmpty(); }

    /**
     * One playback session; the public start and stop methods drive its decoder thread.
     */
    public static class RadioInstance {        
        private volatile AdvancedPlayer musicPlayer;
        private volatile GainAudioDevice device;
        private volatile InputStream input;
        private final String key;
        public final UUID owner;
        public final String url;
        public final BlockPos pos;
        public volatile float mixGain = 1f;
        private final int frequency;
        private final float startPct;
        private final long targetTick;
		/**
		 * Milliseconds skipped at start; playbackMs adds the device position to it.
		 */
		private volatile long seekOffset;
		public int frequency() { return frequency; }
		public boolean hasOutput() { return device != null && device.getPosition() > 0; }
		public long playbackMs() { return seekOffset + (device == null ? 0 : device.getPosition()); }
		private volatile boolean isPlaying = false;
        /**
         * Wall-clock start, back-dated by seekOffset so getProgress counts the skipped part.
         */
        public volatile long startTime;
        /**
         * Set only for file: URLs, so streams keep 0 and getProgress returns 0.
         */
        public volatile long totalDurationMs = 0;

        public RadioInstance(String url, BlockPos pos, String key, UUID owner, int frequency, float startPct, long targetTick) {
            this.key = key;
            this.owner = owner;
            this.url = url;
            this.pos = pos;
            this.frequency = frequency;
            this.startPct = startPct;
            this.targetTick = targetTick;
        }

        //Le cerveau de la radio
        public void start() {
            // Set before the thread runs so that stop() called at any point makes the later
            // isPlaying checks abort.
            isPlaying = true;
            new Thread(() -> {
                try {
                    InputStream is = StreamResolver.open(url);
                    input = is;
                    // Covers a stop() that arrived while the source was opening, before input was
                    // set.
                    if (!isPlaying) { is.close(); return; }
                    int frame = 0;
                    Mp3Track track = null;
                    
                    if (url.startsWith("file:")) {
                        // Reads the local file's frame count and duration, needed for seeking.
                        track = Mp3Track.inspect(new File(URI.create(url)));
                        totalDurationMs = track.durationMs();
                    }
                    device = new GainAudioDevice();
                    musicPlayer = new AdvancedPlayer(is, device);
                    // Stops here if stop() came while the player was being built.
                    if (!isPlaying) { musicPlayer.close(); return; }
                    if (targetTick != Long.MIN_VALUE) {
                        // Attendre le tick d'horloge cible pour un depart synchronise.
                        states.put(key, UiLanguage.t("Synchronized start…", "Départ synchronisé…"));
                        while (isPlaying && ClientPlayback.clockTick < targetTick) Thread.sleep(5);
                        // Leaves without playing when stopped during the wait; the finally block
                        // still cleans up.
                        if (!isPlaying) return;
                        // Converts how far the clock has passed the target tick into milliseconds
                        // to skip, so late starters stay in step.
                        seekOffset = PlaybackBarrier.offsetMs(ClientPlayback.clockTick, targetTick);
                    } else {
                        // startPct is a fraction of the duration; streams have duration 0, so they
                        // start at offset 0.
                        seekOffset = (long) (totalDurationMs * startPct);
                    }
                    if (track != null) {
                        // A seek at or past the end returns without playing.
                        if (seekOffset >= totalDurationMs) return;
                        // Maps the offset to a proportional frame, clamped to the last frame; e.g.
                        // 10000 frames, 260000 ms, offset 130000 gives frame 5000.
                        frame = (int) Math.min(track.frames() - 1L, track.frames() * seekOffset / Math.max(1L, totalDurationMs));
                    }
                    this.startTime = System.currentTimeMillis() - seekOffset;

                    states.put(key, "playing");
                    // Blocks until the track ends or the player is closed.
                    musicPlayer.play(frame, Integer.MAX_VALUE);
                    if (isPlaying) states.put(key, "ended");
                    // Only a walkman track that ends naturally advances to the next track.
                    if (isPlaying && frequency == -1) ClientHooks.triggerNextTrack();
                } catch (Exception e) {
                    // Failures after stop() are not reported, since closing the stream interrupts
                    // reading.
                    if (isPlaying) {
                        LOGGER.warn("Project Radio playback failed", e);
                        states.put(key, "error:" + e.getMessage());
                        ClientHooks.reportStreamError(e.getMessage());
                    }
                } finally {
                    // Releases the stream and player, and unmaps the key only if it still points
                    // to this instance.
                    stop(); activeRadios.remove(key, this);
                }
            }, "ProjectRadio-decoder") {{ setDaemon(true); }}.start();
        }

        /**
         * Returns false until the thread has created the device; values are clamped to 0..1, and
         * NaN or infinities become 0.
         */
        public boolean applyVolume(float vol) {
            if (device == null) return false;
            device.volume = Float.isFinite(vol) ? Math.max(0, Math.min(1, vol)) : 0f;
            return true;
        }
       
        /**
         * Estimated from wall-clock time since startTime and capped at 1.
         */
        public float getProgress() {
            if (totalDurationMs <= 0) return 0;
            return Math.min(1f, (float)(System.currentTimeMillis() - startTime) / totalDurationMs);
        }        

        /**
         * Closing the input unblocks a thread waiting on the network, and clearing isPlaying marks
         * the end as a stop rather than a finish.
         */
        public void stop() {
            isPlaying = false;
            if (input != null) try { input.close(); } catch (IOException ignored) {}
            if (musicPlayer != null) { musicPlayer.close(); }
        }
    }
}
