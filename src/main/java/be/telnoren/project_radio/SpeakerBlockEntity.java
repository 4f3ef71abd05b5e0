package be.telnoren.project_radio;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * The channel one speaker tower plays. It lives in the lower half only; changes on the server are
 * pushed to clients through the block update.
 */
public class SpeakerBlockEntity extends BlockEntity {
    /**
     * Speakers loaded in the client level. Server-side entities never enter this set.
     */
    private static final Set<BlockPos> LOADED = new HashSet<>();

    private int frequency;

    public SpeakerBlockEntity(BlockPos pos, BlockState state) {
        super(Project_radio.SPEAKER_BLOCK_ENTITY.get(), pos, state);
    }

    /**
     * A copy, so callers may look up block entities while iterating without the set changing
     * under them.
     */
    public static Set<BlockPos> loadedPositions() {
        return Set.copyOf(LOADED);
    }

    public int getFrequency() {
        return frequency;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
        setChanged();
        // Sends the block update to clients.
        if (level != null && !level.isClientSide) level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putInt("frequency", frequency);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        frequency = tag.getInt("frequency");
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = super.getUpdateTag(registries);
        saveAdditional(tag, registries);
        return tag;
    }

    @Nullable
    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public void onLoad() {
        super.onLoad();
        StageRegistry.speaker(level, worldPosition, true);
        // Stored immutable so a mutable position cannot change inside the set.
        if (level != null && level.isClientSide) LOADED.add(worldPosition.immutable());
    }

    @Override
    public void setRemoved() {
        StageRegistry.speaker(level, worldPosition, false);
        if (level != null && level.isClientSide) LOADED.remove(worldPosition);
        super.setRemoved();
    }
}
