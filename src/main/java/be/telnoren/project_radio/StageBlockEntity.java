/*
 * Keeps the settings and runtime behaviour of one stage device: lights, fog and DJ units all use
 * this block entity, told apart by the kind of the block they sit in. The constructor and
 * aimFromMount set defaults for each kind. applySettings clamps values coming from tags, and
 * settings writes them back out under the same keys, so saving, loading and client sync all use
 * one key set. At render and tick time, direction, brightness and rgb merge these fields with the
 * game time and audio from the nearest playing radio or from a numbered channel, and pass the
 * result to StageMath. serverTick turns brightness into the block's LIGHT level on a throttled
 * schedule, while onLoad and setRemoved add the device to and drop it from StageRegistry.
 */
package be.telnoren.project_radio;

import java.util.Comparator;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public class StageBlockEntity extends BlockEntity {
    private UUID owner;
    /**
     * These fields are public and other code writes them directly, but values arriving through
     * tags only reach them clamped, through applySettings.
     */
    public int group = 0, channel = 0, mode = 0, pattern = 0, color = 0xFFF1DB;
    public int bpm = 120; public float intensity = 1, yaw, pitch = 35, range = 16, speed = 1;
    public float beamAngle = 18, focus = 0.82f, haze = 0.85f; public int gobo;
    public int motionPattern, colorMode;
    private final LightEnvelope audioMotion = new LightEnvelope();
    /**
     * Long.MIN_VALUE never equals a game tick, so the first motionWeight call always takes a
     * sample.
     */
    private long motionSample = Long.MIN_VALUE;
    public float panRange = 85, tiltRange = 18, roll, crossfade, transitionSeconds = 2f;
    public float strobeRate = 6f, strobeDuty = 0.18f; public String deviceName = "", groupName = "";
    public boolean audioAuto = true; public float audioRange = 32f;
    public float smokeDensity = 0.65f, smokeSpread = 1.0f, smokeLift = 0.3f;
    /**
     * Eight colours, and applySettings accepts a replacement only when it also has exactly eight.
     */
    public boolean enabled = true, motion = false; public int[] sequence = {0xFF3050, 0xFF9000, 0xFFFF20, 0x20FF70, 0x20DFFF, 0x6050FF, 0xD030FF, 0xFFFFFF};
    public String deckA = "", deckB = "", nameA = "", nameB = "";

    /**
     * Defaults here depend on the block kind, and any key present in a loaded tag overrides them
     * later. The LIGHTBAR branch calls aimFromMount, whose changed() sends no block update while
     * level is still null.
     */
    public StageBlockEntity(BlockPos p, BlockState s) { super(Project_radio.STAGE_ENTITY.get(), p, s); yaw = s.getValue(StageDeviceBlock.FACING).toYRot();
        if (kind() == StageDeviceBlock.Kind.MOVING) motion = true;
        if (kind() == StageDeviceBlock.Kind.DANCE) { colorMode = 1; pattern = StageMath.RAINBOW; }
        if (kind() == StageDeviceBlock.Kind.DJ) colorMode = 1;
        if (kind() == StageDeviceBlock.Kind.LASER) beamAngle = 1;
        if (kind() == StageDeviceBlock.Kind.WASH) beamAngle = 55; if (kind() == StageDeviceBlock.Kind.STROBE) mode = StageMath.STROBE;
        if (kind() == StageDeviceBlock.Kind.FRESNEL) { beamAngle = 40; focus = 0.15f; color = 0xFFE1AD; }
        if (kind() == StageDeviceBlock.Kind.PROFILE) { beamAngle = 14; focus = 0.95f; }
        if (kind() == StageDeviceBlock.Kind.PAR) { beamAngle = 32; focus = 0.30f; } if (kind() == StageDeviceBlock.Kind.BATTEN) { beamAngle = 60; focus = 0.10f; }
        if (kind() == StageDeviceBlock.Kind.BLINDER) { beamAngle = 65; color = 0xFFE3B0; } if (kind() == StageDeviceBlock.Kind.LIGHTBAR) { beamAngle = 60; range = 6; aimFromMount(); } }

    /**
     * Casts the current block, so this block entity must only ever sit in a StageDeviceBlock, or
     * the cast throws.
     */
    public StageDeviceBlock.Kind kind() { return ((StageDeviceBlock) getBlockState().getBlock()).kind; }
    public boolean isLamp() { return kind().isLamp(); }

    public void setOwner(UUID id) { owner = id; changed(); }
    /**
     * An unowned device can be controlled by anyone, and the op flag overrides ownership.
     */
    public boolean canControl(UUID id, boolean op) { return owner == null || owner.equals(id) || op; }
    /**
     * Returns early for devices that are not lamps. Yaw follows the mount face when that face is
     * horizontal. For floor or ceiling mounts it follows FACING, plus 45 when the block is
     * diagonal.
     */
    public void aimFromMount() { if (!isLamp()) return; Direction f = StageMount.face(getBlockState());
        yaw = f.getAxis().isHorizontal() ? f.toYRot() : getBlockState().getValue(StageDeviceBlock.FACING).toYRot();
        if (f.getAxis() == Direction.Axis.Y && getBlockState().getValue(StageDeviceBlock.DIAGONAL)) yaw += 45;
        // For example, a LIGHTBAR whose mount face is UP gets pitch -90, and direction then gives
        // y = -sin(-90°) = +1, pointing straight up. Other lamps on that face get -60.
        pitch = f == Direction.UP ? (kind() == StageDeviceBlock.Kind.LIGHTBAR ? -90 : -60) : f == Direction.DOWN ? (kind() == StageDeviceBlock.Kind.LIGHTBAR ? 90 : 60) : 0;
        // FACING along X gives roll 90, and diagonal subtracts 45, so an X-facing diagonal block
        // ends at 45.
        roll = getBlockState().getValue(StageDeviceBlock.FACING).getAxis() == Direction.Axis.X ? 90 : 0;
        if (getBlockState().getValue(StageDeviceBlock.DIAGONAL)) roll -= 45; changed(); }
    /**
     * The beam starts at the mount point inside the block, at height .14 for a LIGHTBAR and .68
     * for every other kind.
     */
    public Vec3 origin() { return Vec3.atLowerCornerOf(worldPosition).add(StageMount.point(getBlockState(), .5, kind() == StageDeviceBlock.Kind.LIGHTBAR ? .14 : .68, .5)); }
    public Vec3 direction() { return direction(0); }
    /**
     * Pan and tilt from the motion pattern are scaled by motionWeight and added only when motion
     * is on. The pitch sum is clamped to ±90. With yaw 0 and pitch 0 the result is (0,0,1); with
     * yaw 90 it is (-1,0,0).
     */
    public Vec3 direction(float partial) {
        double time = level == null ? 0 : level.getGameTime() + partial;
        float syncedMotion = motionWeight(partial); var movement = StageMath.movement(motionPattern, time, speed, worldPosition.hashCode(), panRange * syncedMotion, tiltRange * syncedMotion);
        double y = Math.toRadians(yaw + (motion ? movement.pan() : 0));
        double p = Math.toRadians(StageMath.clamp(pitch + (motion ? movement.tilt() : 0), -90, 90));
        return new Vec3(-Math.sin(y) * Math.cos(p), -Math.sin(p), Math.cos(y) * Math.cos(p)); }
    public RadioBlockEntity nearbyRadio() { if (level == null) return null;
        // Distances are compared squared, so audioRange 32 admits radios up to 1024 away in
        // squared distance. A tie is broken by the packed position, so the same radio wins every
        // time.
        return StageRegistry.radios(level).stream().filter(radio -> radio.isPlaying() && radio.getBlockPos().distSqr(worldPosition) <= audioRange * audioRange)
            .min(Comparator.<RadioBlockEntity>comparingDouble(radio -> radio.getBlockPos().distSqr(worldPosition)).thenComparingLong(radio -> radio.getBlockPos().asLong())).orElse(null); }
    /**
     * In auto mode, the nearest radio counts as active if AudioSignals reports it. On the client,
     * streamed energy above .005 also counts. With auto mode off, the numbered channel decides.
     */
    public boolean audioActive() { if (level == null) return false; if (audioAuto) { RadioBlockEntity radio = nearbyRadio();
        return radio != null && (AudioSignals.active(level, radio.getBlockPos()) || level.isClientSide && RadioStreamer.energyAt(radio.getBlockPos()) > .005f); }
        return AudioSignals.active(level, channel); }
    // In sound mode (2) the movement amplitude follows the audio activity, sampled once per tick.
    private float motionWeight(float partial) {
        if (mode != StageMath.MUSIC) return 1;
        if (level == null) return 0;
        long tick = level.getGameTime();
        if (motionSample != tick) {
            audioMotion.sample(tick, audioActive() ? 1 : 0);
            motionSample = tick;
        }
        return audioMotion.value(tick + partial);
    }
    public float audioBass() { return audioBass(0); }
    /**
     * On the client, when AudioSignals has no data for the radio or channel, bass comes from the
     * locally streamed audio instead.
     */
    public float audioBass(float partial) { if (level == null) return 0;
        if (audioAuto) { RadioBlockEntity radio = nearbyRadio(); if (radio == null) return 0;
            return level.isClientSide && !AudioSignals.has(level, radio.getBlockPos()) ? RadioStreamer.bassAt(radio.getBlockPos()) : AudioSignals.bass(level, radio.getBlockPos(), partial); }
        return level.isClientSide && !AudioSignals.has(level, channel) ? RadioStreamer.bassForChannel(channel) : AudioSignals.bass(level, channel, partial); }
    public float brightness() { return brightness(0); }
    public float brightness(float partial) {
        double time = level == null ? 0 : level.getGameTime() + partial;
        // Strobe mode is computed as manual and then gated by StageMath.strobe. Only DANCE devices
        // pass their pattern through.
        float value = StageMath.brightness(enabled, intensity, mode == StageMath.STROBE ? StageMath.MANUAL : mode, kind() == StageDeviceBlock.Kind.DANCE ? pattern : 0, time, speed, audioBass(partial), worldPosition.getX(), worldPosition.getZ(), bpm);
        return mode == StageMath.STROBE ? value * StageMath.strobe(time, strobeRate, strobeDuty) : value;
    }
    public int rgb() { return rgb(0); }
    /**
     * colorMode 2 picks a random colour that changes with the beat count of the nearest radio, or
     * of the channel when auto is off or no radio is in range. colorMode 1 forces AUTO colour.
     * Otherwise mode AUTO is treated as MANUAL here, so colour cycling depends on colorMode alone.
     */
    public int rgb(float partial) { if (colorMode == 2 && level != null) { RadioBlockEntity radio = audioAuto ? nearbyRadio() : null;
        long beat = radio != null ? AudioSignals.beats(level, radio.getBlockPos()) : AudioSignals.beats(level, channel); return StageMath.randomColor(worldPosition.getX(), worldPosition.getZ(), beat); }
        return StageMath.color(colorMode == 1 ? StageMath.AUTO : (mode == StageMath.AUTO ? StageMath.MANUAL : mode), color, level == null ? 0 : level.getGameTime() + partial,
        speed, kind() == StageDeviceBlock.Kind.DANCE ? pattern : 0, worldPosition.getX(), worldPosition.getZ(), bpm, sequence); }
    /**
     * Writes every field that applySettings reads, using the same keys, but stores beamAngle under
     * "angle". Saving and StageClient.seed both build on this tag.
     */
    public CompoundTag settings() { CompoundTag t = new CompoundTag(); t.putString("deviceName", deviceName); t.putString("groupName", groupName); t.putBoolean("audioAuto", audioAuto); t.putFloat("audioRange", audioRange);
        t.putFloat("smokeDensity", smokeDensity); t.putFloat("smokeSpread", smokeSpread); t.putFloat("smokeLift", smokeLift);
        t.putInt("group", group); t.putInt("channel", channel); t.putInt("mode", mode); t.putInt("pattern", pattern); t.putInt("color", color); t.putInt("bpm", bpm); t.putFloat("strobeRate", strobeRate); t.putFloat("strobeDuty", strobeDuty);
        t.putFloat("crossfade", crossfade); t.putFloat("transitionSeconds", transitionSeconds); t.putFloat("roll", roll); t.putInt("colorMode", colorMode); t.putInt("motionPattern", motionPattern); t.putFloat("panRange", panRange); t.putFloat("tiltRange", tiltRange);
        t.putFloat("angle", beamAngle); t.putFloat("focus", focus); t.putFloat("haze", haze); t.putInt("gobo", gobo); t.putFloat("intensity", intensity); t.putFloat("yaw", yaw);
        t.putFloat("pitch", pitch); t.putFloat("range", range); t.putFloat("speed", speed); t.putBoolean("enabled", enabled); t.putBoolean("motion", motion); t.putIntArray("sequence", sequence);
        t.putString("deckA", deckA); t.putString("deckB", deckB); t.putString("nameA", nameA); t.putString("nameB", nameB); return t; }

    /**
     * Every key is optional, so a partial tag changes only the fields it carries. The light engine
     * is invalidated afterwards so cached lighting is rebuilt.
     */
    public void applySettings(CompoundTag t) {
        if (t.contains("strobeRate")) strobeRate = StageMath.clamp(t.getFloat("strobeRate"), .5f, 20f);
        if (t.contains("strobeDuty")) strobeDuty = StageMath.clamp(t.getFloat("strobeDuty"), .04f, .8f);
        if (t.contains("crossfade")) crossfade = StageMath.clamp(t.getFloat("crossfade"), 0, 1);
        if (t.contains("transitionSeconds")) transitionSeconds = StageMath.clamp(t.getFloat("transitionSeconds"), 0, 10);
        if (t.contains("colorMode")) colorMode = Math.max(0, Math.min(2, t.getInt("colorMode")));
        else if (t.getInt("mode") == StageMath.AUTO) colorMode = 1;
        if (t.contains("audioAuto")) audioAuto = t.getBoolean("audioAuto");
        if (t.contains("audioRange")) audioRange = StageMath.clamp(t.getFloat("audioRange"), 4, 48);
        if (t.contains("groupName")) { String value = t.getString("groupName").strip(); groupName = value.substring(0, Math.min(32, value.length())); }
        if (t.contains("roll")) roll = StageMath.clamp(t.getFloat("roll"), -180, 180);
        if (t.contains("motionPattern")) motionPattern = Math.max(0, Math.min(3, t.getInt("motionPattern")));
        if (t.contains("panRange")) panRange = StageMath.clamp(t.getFloat("panRange"), 0, 180);
        if (t.contains("tiltRange")) tiltRange = StageMath.clamp(t.getFloat("tiltRange"), 0, 80);
        // Control characters are removed before cutting to 32 characters, so a 40-character name
        // keeps its first 32.
        if (t.contains("deviceName")) deviceName = t.getString("deviceName").replaceAll("[\\p{Cntrl}]", "").substring(0, Math.min(32, t.getString("deviceName").replaceAll("[\\p{Cntrl}]", "").length()));
        if (t.contains("smokeDensity")) smokeDensity = StageMath.clamp(t.getFloat("smokeDensity"), 0, 1);
        if (t.contains("smokeSpread")) smokeSpread = StageMath.clamp(t.getFloat("smokeSpread"), .2f, 3);
        if (t.contains("smokeLift")) smokeLift = StageMath.clamp(t.getFloat("smokeLift"), 0, 1);
        if (t.contains("group")) group = Math.max(0, Math.min(15, t.getInt("group")));
        if (t.contains("channel")) channel = Math.max(0, Math.min(9999, t.getInt("channel")));
        if (t.contains("mode")) mode = Math.max(0, Math.min(3, t.getInt("mode")));
        if (t.contains("pattern")) pattern = Math.max(0, Math.min(5, t.getInt("pattern")));
        // Only the low 24 bits are kept, so 0xFF123456 becomes 0x123456.
        if (t.contains("color")) color = t.getInt("color") & 0xFFFFFF;
        if (t.contains("bpm")) bpm = Math.max(30, Math.min(240, t.getInt("bpm")));
        if (t.contains("angle")) beamAngle = StageMath.clamp(t.getFloat("angle"), .4f, 70);
        if (t.contains("focus")) focus = StageMath.clamp(t.getFloat("focus"), 0, 1);
        if (t.contains("haze")) haze = StageMath.clamp(t.getFloat("haze"), 0, 1);
        if (t.contains("gobo")) gobo = Math.max(0, Math.min(3, t.getInt("gobo")));
        if (t.contains("intensity")) intensity = StageMath.clamp(t.getFloat("intensity"), 0, 1);
        if (t.contains("yaw")) yaw = StageMath.clamp(t.getFloat("yaw"), -180, 360); if (t.contains("pitch")) pitch = StageMath.clamp(t.getFloat("pitch"), -90, 90);
        if (t.contains("range")) range = StageMath.clamp(t.getFloat("range"), 4, 24); if (t.contains("speed")) speed = StageMath.clamp(t.getFloat("speed"), .1f, 4);
        if (t.contains("enabled")) enabled = t.getBoolean("enabled"); if (t.contains("motion")) motion = t.getBoolean("motion");
        // The array is cloned before masking, so the tag's own array is never changed.
        if (t.contains("sequence")) { int[] v = t.getIntArray("sequence"); if (v.length == 8) { sequence = v.clone(); for (int i = 0; i < 8; i++) sequence[i] &= 0xFFFFFF; } }
        StageLightEngine.invalidate(this); changed(); }
    public void loadDeck(boolean isA, String url, String name) { if (isA) { deckA = url; nameA = name; } else { deckB = url; nameB = name; } changed(); }
    /**
     * Only the server pushes block updates to clients.
     */
    public void changed() { setChanged(); if (level != null && !level.isClientSide) level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL); }
    // Strobe updates every tick, sound or moving devices every 2 ticks, the rest every 5.
    public static void serverTick(StageBlockEntity e) { if (e.level == null || e.level.getGameTime() % (e.mode == StageMath.STROBE ? 1 : (e.mode == StageMath.MUSIC || e.motion ? 2 : 5)) != 0) return;
        // Lamps other than LIGHTBAR reach light level 3 at most, and other kinds reach 15. For
        // example, brightness 0.5 gives round(1.5) = 2 for a lamp and round(7.5) = 8 for a
        // LIGHTBAR. FOG always emits 0.
        int light = e.kind() == StageDeviceBlock.Kind.FOG ? 0 : Math.round(e.brightness() * (e.isLamp() && e.kind() != StageDeviceBlock.Kind.LIGHTBAR ? 3 : 15));
        // The block state is written only when the level actually changes, which avoids a block
        // update every tick.
        if (e.getBlockState().getValue(StageDeviceBlock.LIGHT) != light) e.level.setBlock(e.worldPosition, e.getBlockState().setValue(StageDeviceBlock.LIGHT, light), Block.UPDATE_ALL);
        if (e.isLamp() && e.kind() != StageDeviceBlock.Kind.LIGHTBAR) StageLightEngine.update(e); }
    /**
     * stageSchema marks tags written by this code. The owner key is left out when there is no
     * owner.
     */
    @Override protected void saveAdditional(CompoundTag t, HolderLookup.Provider r) { super.saveAdditional(t, r); t.merge(settings()); t.putInt("stageSchema", 202); if (owner != null) t.putUUID("owner", owner); }
    @Override protected void loadAdditional(CompoundTag t, HolderLookup.Provider r) { super.loadAdditional(t, r); applySettings(t);
        // A LIGHTBAR tag without stageSchema has the lightbar beam, range and mount aim reapplied,
        // replacing whatever applySettings loaded.
        if (kind() == StageDeviceBlock.Kind.LIGHTBAR && !t.contains("stageSchema")) { beamAngle = 60; range = 6; aimFromMount(); }
        // owner is reset when the tag has none. The deck strings read as empty when their keys are
        // missing.
        owner = t.hasUUID("owner") ? t.getUUID("owner") : null; deckA = t.getString("deckA"); deckB = t.getString("deckB"); nameA = t.getString("nameA"); nameB = t.getString("nameB"); }
    /**
     * Clients receive the same full tag as a save, owner included.
     */
    @Override public CompoundTag getUpdateTag(HolderLookup.Provider r) { CompoundTag t = new CompoundTag(); saveAdditional(t, r); return t; }
    @Override public ClientboundBlockEntityDataPacket getUpdatePacket() { return ClientboundBlockEntityDataPacket.create(this); }
    @Override public void onLoad() {
        super.onLoad();
        // The device is registered on both sides. On the server, its block state is then
        // re-derived from the surroundings and written back only if it differs.
        StageRegistry.device(level, worldPosition, true);
        if (level != null && !level.isClientSide) {
            BlockState mounted = StageDeviceBlock.mounting(getBlockState(), level, worldPosition);
            if (!mounted.equals(getBlockState())) level.setBlock(worldPosition, mounted, Block.UPDATE_ALL);
        }
    }
    /**
     * The DJ session stops only on the server. Light-engine and registry entries are dropped
     * before the superclass marks the entity removed.
     */
    @Override public void setRemoved() { if (level != null && !level.isClientSide) DjSessions.stop(this); StageLightEngine.remove(this); StageRegistry.device(level, worldPosition, false); super.setRemoved(); }
}
