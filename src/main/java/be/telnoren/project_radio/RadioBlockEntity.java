/*
 * Holds the state of one radio block: stream source, station name, frequency, volume, play flag,
 * owner, lock, a list of favorite stations and the fields of a shared playback timeline. Mutators
 * call changed() or setChanged(), and on the server a block update is sent whose body comes from
 * getUpdateTag. On the client that tag arrives in loadAdditional, which ends in syncPlayback to
 * start or stop local audio. While a DJ controller is bound, the radio follows it: its play flag
 * reaches clients but is not saved, and the client stops its own playback.
 */
package be.telnoren.project_radio;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public class RadioBlockEntity extends BlockEntity {
    /**
     * A saved station: the label shown for it and the source it plays, which must be a remote URL
     * or a source MusicStore maps to a non-empty id.
     */
    public record Favorite(String name, String source) {}
    /**
     * Starts with the default station so a new radio has one entry; editFavorite and
     * loadAdditional rewrite this list in place.
     */
    private final List<Favorite> favorites = new ArrayList<>(List.of(new Favorite(RadioDefaults.NAME, RadioDefaults.STREAM)));
    /**
     * Returns an unmodifiable copy, so callers cannot get past the 64-entry cap or the source
     * check.
     */
    public List<Favorite> favorites() { return List.copyOf(favorites); }
    /**
     * Every edit is refused while locked. Removal matches by source, not by name, and marks the
     * entity changed only if an entry was removed. Adding drops any entry with the same source and
     * appends the new one, so a re-added station moves to the end: with 3 entries a new source
     * gives 4, an existing source stays at 3.
     */
    public boolean editFavorite(boolean remove, String name, String source) {
        if (locked) return false;
        if (remove) {
            boolean result = favorites.removeIf(f -> f.source().equals(source));
            if (result) changed(); return result;
        }
        // The cap is checked before the duplicate is dropped, so at 64 entries even re-adding an
        // existing source is refused; && binds tighter than ||, so the source test is a single
        // clause.
        if (favorites.size() >= 64 || !StreamResolver.isRemoteUrl(source) && MusicStore.idFromSource(source).isEmpty()) return false;
        favorites.removeIf(f -> f.source().equals(source));
        // A blank name becomes "Station"; a 130-character name keeps its first 100 characters.
        favorites.add(new Favorite(name.isBlank() ? "Station" : name.substring(0, Math.min(100, name.length())), source));
        changed(); return true;
    }

    /**
     * NONE and a start tick of -1 mean no timeline is running; setRadioData resets these whenever
     * url, play flag or frequency changes.
     */
    private UUID timelineId = MusicPacket.NONE;
    private long startTick = -1L, durationMs;
    private int readyListeners, totalListeners;

    /**
     * Stores the values as given, with no checks, and pushes them to clients; playback() reads
     * them back into a packet.
     */
    public void timeline(UUID id, long start, long duration, int ready, int total) {
        timelineId = id;
        startTick = start;
        durationMs = duration;
        readyListeners = ready;
        totalListeners = total;
        changed();
    }
    /**
     * Bundles everything a client needs to play this radio in sync; syncPlayback hands it to
     * ClientPlayback for stored-music sources.
     */
    public PlaybackPacket playback() {
        return new PlaybackPacket(worldPosition, timelineId, url, stationName, frequency, volume, startTick, durationMs, readyListeners, totalListeners, isPlaying);
    }

    private String url = RadioDefaults.STREAM, stationName = RadioDefaults.NAME;
    /**
     * A null owner means nobody owns the radio, and canManage then lets anyone manage it.
     */
    private UUID owner;
    private String ownerName = "";
    private boolean locked;
    /**
     * Position of the bound DJ controller, or null; on the server only bindDj sets it, on the
     * client it comes from the update tag.
     */
    private BlockPos djController;

    public boolean isDjControlled() {
        return djController != null;
    }

    /**
     * Takes the controller's source, name and frequency and forces playback on without checking
     * the lock; the position is stored as an immutable copy.
     */
    public void bindDj(BlockPos controller, String source, String name, int channel) {
        djController = controller.immutable();
        url = source;
        stationName = name;
        frequency = channel;
        isPlaying = true;
        changed();
    }

    /**
     * Clears the binding and stops playback; url, station name and frequency keep the DJ's values.
     */
    public void endDj() {
        djController = null;
        isPlaying = false;
        changed();
    }

    private float volume = 1f;
    public float getVolume() {
        return volume;
    }
    /**
     * NaN and infinities are ignored; finite values are clamped, so 1.5 becomes 1 and -0.2 becomes
     * 0.
     */
    public void setVolume(float value) {
        if (Float.isFinite(value)) {
            volume = Math.max(0f, Math.min(1f, value)); changed();
        }
    }

    public String getStationName() {
        return stationName;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public boolean isLocked() {
        return locked;
    }

    /**
     * Operators always pass, and an unowned radio can be managed by anyone.
     */
    public boolean canManage(UUID player, boolean operator) {
        return operator || owner == null || owner.equals(player);
    }

    /**
     * Replaces the owner without consulting canManage.
     */
    public void setOwner(UUID player, String name) {
        owner = player;
        ownerName = name;
        changed();
    }

    public void setLocked(boolean value) {
        locked = value;
        changed();
    }

    /**
     * A blank name falls back to one derived from the source by RadioDefaults.stationName.
     */
    public void setStationName(String name, String source) {
        stationName = name.isBlank() ? RadioDefaults.stationName(source) : name.substring(0, Math.min(100, name.length()));
        changed();
    }

    /**
     * setChanged marks the data for saving; the block update is sent only on the server.
     */
    private void changed() {
        setChanged();
        // Sends the block update to clients.
        if (level != null && !level.isClientSide) level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
    }

    private boolean isPlaying = false;
    private int frequency = 0;

    public RadioBlockEntity(BlockPos pos, BlockState state) {
        super(Project_radio.RADIO_BLOCK_ENTITY.get(), pos, state);
    }

    /**
     * A manual change while a DJ is bound releases the DJ session first. Changing url, play flag
     * or frequency discards the timeline so a stale start tick is not reused; repeating the same
     * values keeps it.
     */
    public void setRadioData(String url, boolean playing, int freq) {
        if (level != null && !level.isClientSide && djController != null) DjSessions.release(this);
        boolean playbackChanged = !this.url.equals(url) || isPlaying != playing || frequency != freq;
        if (playbackChanged) { timelineId = MusicPacket.NONE; startTick = -1L; durationMs = 0L; }
        this.url = url;
        this.isPlaying = playing;
        this.frequency = freq;
        setChanged();
        // ServerPlayback is told only when playback actually changed, after clients got the new
        // state.
        if (level != null && !level.isClientSide) { level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL); if (playbackChanged) ServerPlayback.changed(this); }
    }
    /**
     * When locked, returns false and changes nothing.
     */
    public boolean tryConfigure(String url, boolean playing, int frequency, String name) {
        if (locked) return false;
        // The name is set before the url, so a blank name is derived from the new url passed with it.
        setStationName(name, url); setRadioData(url, playing, frequency); return true;
    }

    public String getRadioUrl() {
        return this.url;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public int getFrequency() {
        return this.frequency;
    }

    /**
     * Writes every field except djController, which getUpdateTag adds for clients.
     */
    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        net.minecraft.nbt.ListTag list = new net.minecraft.nbt.ListTag();
        for (Favorite f : favorites) { CompoundTag t = new CompoundTag(); t.putString("name", f.name()); t.putString("source", f.source()); list.add(t); }
        tag.put("favorites", list);
        tag.putUUID("timelineId", timelineId);
        tag.putLong("startTick", startTick);
        tag.putLong("durationMs", durationMs);
        tag.putInt("readyListeners", readyListeners);
        tag.putInt("totalListeners", totalListeners);
        tag.putString("url", url);
        tag.putString("stationName", stationName);
        tag.putString("ownerName", ownerName);
        // When omitted, hasUUID fails on load and the owner reads back as null.
        if (owner != null) tag.putUUID("owner", owner);
        tag.putBoolean("locked", locked);
        tag.putFloat("volume", volume);
        // DJ-driven playback is not persisted
        tag.putBoolean("isPlaying", isPlaying && djController == null);
        tag.putInt("frequency", frequency);
    }

    /**
     * Reads both saved data and client update tags. djController is taken from the tag only on the
     * client, so a server-side load always clears it.
     */
    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        djController = level != null && level.isClientSide && tag.contains("djController") ? BlockPos.of(tag.getLong("djController")) : null;
        // Applies the same source rule as editFavorite and keeps at most the first 64 entries,
        // reading compound tags only.
        if (tag.contains("favorites")) { favorites.clear(); net.minecraft.nbt.ListTag list = tag.getList("favorites", Tag.TAG_COMPOUND); for (int i = 0; i < Math.min(64, list.size()); i++) { CompoundTag f = list.getCompound(i); String source = f.getString("source"); if (StreamResolver.isRemoteUrl(source) || !MusicStore.idFromSource(source).isEmpty()) favorites.add(new Favorite(f.getString("name"), source)); } }
        // Missing keys fall back to the field defaults, e.g. no url gives the default stream and a
        // station name derived from it.
        timelineId = tag.hasUUID("timelineId") ? tag.getUUID("timelineId") : MusicPacket.NONE;
        startTick = tag.contains("startTick") ? tag.getLong("startTick") : -1L;
        durationMs = tag.getLong("durationMs");
        readyListeners = tag.getInt("readyListeners");
        totalListeners = tag.getInt("totalListeners");
        url = tag.contains("url") ? tag.getString("url") : RadioDefaults.STREAM;
        stationName = tag.contains("stationName") ? tag.getString("stationName") : RadioDefaults.stationName(url);
        owner = tag.hasUUID("owner") ? tag.getUUID("owner") : null;
        ownerName = tag.getString("ownerName");
        locked = tag.getBoolean("locked");
        volume = tag.contains("volume") ? tag.getFloat("volume") : 1f;
        // A non-finite saved volume resets to 1, then any value is clamped to 0..1.
        if (!Float.isFinite(volume)) volume = 1f; volume = Math.max(0f, Math.min(1f, volume));
        isPlaying = tag.getBoolean("isPlaying");
        frequency = tag.getInt("frequency");
        // Only the client reacts to loaded data by starting or stopping audio.
        if (level != null && level.isClientSide) syncPlayback();
    }

    /**
     * Adds djController and the real play flag on top of the saved form, since saveAdditional
     * writes isPlaying as false while a DJ is bound.
     */
    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = super.getUpdateTag(registries);
        saveAdditional(tag, registries);
        if (djController != null) { tag.putLong("djController", djController.asLong()); tag.putBoolean("isPlaying", isPlaying); }
        return tag;
    }

    @Nullable
    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        // The packet body is built from getUpdateTag.
        return ClientboundBlockEntityDataPacket.create(this);
    }

    /**
     * DJ-bound, stopped or blank-url radios stop local audio; stored-music sources go through the
     * synced timeline; any other url drops the timeline entry and plays the source directly
     * through ClientMusicLibrary.
     */
    private void syncPlayback() {
        if (djController != null) ClientPlayback.stop(worldPosition);
        else if (!isPlaying || url.isBlank()) ClientPlayback.stop(worldPosition);
        else if (!MusicStore.idFromSource(url).isEmpty()) ClientPlayback.accept(playback());
        else { ClientPlayback.forget(worldPosition); ClientMusicLibrary.playSource(url, worldPosition, null, frequency); }
    }

    @Override
    public void onLoad() {
        super.onLoad();
        StageRegistry.radio(level, worldPosition, true);
        if (level != null) AudioDeviceBlock.ensureUpper(level, worldPosition, getBlockState());
        if (level != null && level.isClientSide) syncPlayback(); else if (level != null && isPlaying) ServerPlayback.changed(this);
    }

    @Override
    public void setRemoved() {
        StageRegistry.radio(level, worldPosition, false);
        if (level != null && !level.isClientSide) { DjSessions.release(this); ServerPlayback.stop(this); }
        if (level != null && level.isClientSide) ClientPlayback.stop(worldPosition);
        super.setRemoved();
    }
}
