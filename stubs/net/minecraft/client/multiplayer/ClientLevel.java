// Stand-in for Minecraft 1.21.1's ClientLevel (host not available here): only what the mod and stand-in call.
// It mirrors the server level it is connected to. Cells the client was never told about read as the server has
// them (the chunk data a client receives when a chunk loads). Every server block change and sendBlockUpdated
// (WORLD's Level.blockListeners hook) queues the position; at the start of the next client tick the queue is
// applied as the game applies its block update packets: the state is copied (setBlock with flags 19, as
// setServerVerifiedBlockState does); a block entity the client has not seen yet gets the server entity's
// getUpdateTag through handleUpdateTag (chunk data), later changes come through its getUpdatePacket, handled by
// the ClientPacketListener (NeoForge's onDataPacket: loadWithComponents of a non-empty tag).
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class ClientLevel extends Level {
    private final ClientPacketListener connection;
    private final Minecraft minecraft;
    private final ServerLevel serverLevel;
    private final Consumer<BlockPos> serverListener = this::queueServerUpdate;
    private final Set<BlockPos> pendingUpdates = new LinkedHashSet<>();
    private final Map<BlockPos, BlockEntity> syncedBlockEntities = new HashMap<>();

    /** Stand-in constructor: the host's takes the level data, dimension type, view distance and level renderer. */
    public ClientLevel(ClientPacketListener connection, ResourceKey<Level> dimension, Minecraft minecraft) {
        super(dimension, connection.registryAccess(), true);
        this.connection = connection;
        this.minecraft = minecraft;
        this.serverLevel = connection.serverLevel();
        serverLevel.blockListeners.add(serverListener);
        connection.setLevel(this);
    }

    /** The chunk data: what the server has in a cell the client was not told about since. */
    @Override protected BlockState generatedBlockState(BlockPos pos) {
        return serverLevel.getBlockState(pos);
    }

    /** Stand-in only: a server block changed; applied at the start of the next client tick. */
    public void queueServerUpdate(BlockPos pos) {
        synchronized (pendingUpdates) {
            pendingUpdates.add(pos.immutable());
        }
    }

    /** Stand-in only: applies the queued block and block entity updates, as the packet handlers would. */
    public void applyServerUpdates() {
        List<BlockPos> positions;
        synchronized (pendingUpdates) {
            positions = new ArrayList<>(pendingUpdates);
            pendingUpdates.clear();
        }
        for (BlockPos pos : positions) {
            BlockState state = serverLevel.getBlockState(pos);
            if (getBlockState(pos) != state) setBlock(pos, state, Block.UPDATE_ALL | Block.UPDATE_KNOWN_SHAPE);
            BlockEntity serverEntity = serverLevel.getBlockEntity(pos);
            BlockEntity clientEntity = getBlockEntity(pos);
            if (serverEntity == null) {
                if (clientEntity != null) removeBlockEntity(pos);
                syncedBlockEntities.remove(pos);
                continue;
            }
            if (clientEntity == null || clientEntity.getType() != serverEntity.getType()) {
                clientEntity = serverEntity.getType().create(pos, getBlockState(pos));
                if (clientEntity == null) continue;
                setBlockEntity(clientEntity);
                if (getBlockEntity(pos) != clientEntity) continue;
            }
            if (clientEntity.getBlockState() != getBlockState(pos)) clientEntity.setBlockState(getBlockState(pos));
            if (syncedBlockEntities.get(pos) != clientEntity) {
                clientEntity.handleUpdateTag(serverEntity.getUpdateTag(serverLevel.registryAccess()), registryAccess());
                syncedBlockEntities.put(pos, clientEntity);
            } else {
                Packet<ClientGamePacketListener> packet = serverEntity.getUpdatePacket();
                if (packet != null) packet.handle(connection);
            }
        }
        syncedBlockEntities.entrySet().removeIf(e -> getBlockEntity(e.getKey()) != e.getValue());
    }

    /** Stand-in only: positions whose client block entity is live (for the block entity renderers). */
    public Set<BlockPos> blockEntityPositions() {
        return syncedBlockEntities.keySet();
    }

    public void tick(BooleanSupplier hasTimeLeft) {
        setGameTime(serverLevel.getGameTime());
        setDayTime(serverLevel.getDayTime());
    }

    public void tickEntities() {
        for (Entity entity : entitiesStandIn()) {
            if (!entity.isRemoved()) entity.tick();
        }
        tickBlockEntities();
    }

    public void setGameTime(long time) { this.gameTime = time; }

    public void setDayTime(long time) { this.dayTime = time; }

    public void addEntity(Entity entity) {
        addFreshEntity(entity);
    }

    public void removeEntity(Entity entity, Entity.RemovalReason reason) {
        entity.setRemoved(reason);
    }

    @Override public List<AbstractClientPlayer> players() {
        List<AbstractClientPlayer> players = new ArrayList<>();
        for (Entity entity : entitiesStandIn()) if (entity instanceof AbstractClientPlayer player) players.add(player);
        return players;
    }

    /** Particles more than 32 blocks from the camera are not made, as the level renderer decides. */
    @Override public void addParticle(ParticleOptions particleData, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
        var camera = minecraft.gameRenderer.getMainCamera();
        if (camera.isInitialized() && camera.getPosition().distanceToSqr(x, y, z) > 1024.0) return;
        minecraft.particleEngine.createParticle(particleData, x, y, z, xSpeed, ySpeed, zSpeed);
    }

    /** Stand-in only: stops mirroring (the client left). */
    public void disconnect() {
        serverLevel.blockListeners.remove(serverListener);
        synchronized (pendingUpdates) {
            pendingUpdates.clear();
        }
    }

    public ClientPacketListener getConnection() { return connection; }
}
