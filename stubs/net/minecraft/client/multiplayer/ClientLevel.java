// Stand-in for Minecraft 1.21.1's ClientLevel (host not available here): only what the mod and stand-in call. It mirrors the server
// level: a cell the client was not told about reads as the server has it (the chunk data); every server block change and
// sendBlockUpdated (the stand-in-only Level.blockListeners) queues the position, applied at the start of the next client tick as the game's
// packets are: the state is copied (setBlock flags 19, as setServerVerifiedBlockState does); a block entity the client has not seen
// gets the server one's getUpdateTag through handleUpdateTag, later ones its getUpdatePacket through the ClientPacketListener.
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
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.LevelEvent;

public class ClientLevel extends Level {
    private final ClientPacketListener connection;
    private final Minecraft minecraft;
    private final ServerLevel serverLevel;
    private final Consumer<BlockPos> serverListener = this::queueServerUpdate;
    private final Set<BlockPos> pendingUpdates = new LinkedHashSet<>();
    private final Map<BlockPos, BlockEntity> syncedBlockEntities = new HashMap<>();

    // Stand-in constructor: the host's takes the level data, dimension type, view distance and level renderer.
    public ClientLevel(ClientPacketListener connection, ResourceKey<Level> dimension, Minecraft minecraft) {
        super(dimension, connection.registryAccess(), true);
        this.connection = connection;
        this.minecraft = minecraft;
        serverLevel = connection.serverLevel();
        serverLevel.blockListeners.add(serverListener);
        connection.setLevel(this);
        NeoForge.EVENT_BUS.post(new LevelEvent.Load(this));
    }

    @Override protected BlockState generatedBlockState(BlockPos pos) { return serverLevel.getBlockState(pos); }

    /** The light the server sends with its chunk and light packets. */
    @Override public int getBrightness(LightLayer layer, BlockPos pos) { return serverLevel.getBrightness(layer, pos); }

    /** Stand-in only: a server block changed; applied at the start of the next client tick. */
    public synchronized void queueServerUpdate(BlockPos pos) { pendingUpdates.add(pos.immutable()); }

    /** Stand-in only: applies the queued block and block entity updates, as the packet handlers would. */
    public void applyServerUpdates() {
        List<BlockPos> positions;
        synchronized (this) {
            positions = new ArrayList<>(pendingUpdates);
            pendingUpdates.clear();
        }
        for (BlockPos pos : positions) {
            BlockState state = serverLevel.getBlockState(pos);
            if (getBlockState(pos) != state) setBlock(pos, state, 19);
            BlockEntity serverEntity = serverLevel.getBlockEntity(pos), clientEntity = getBlockEntity(pos);
            if (serverEntity == null) {
                if (clientEntity != null) removeBlockEntity(pos);
                continue;
            }
            if (clientEntity == null || clientEntity.getType() != serverEntity.getType()) {
                setBlockEntity(serverEntity.getType().create(pos, state));
                if ((clientEntity = getBlockEntity(pos)) == null) continue;
            }
            if (clientEntity.getBlockState() != state) clientEntity.setBlockState(state);
            if (syncedBlockEntities.put(pos, clientEntity) != clientEntity) {
                clientEntity.handleUpdateTag(serverEntity.getUpdateTag(serverLevel.registryAccess()), registryAccess());
            } else {
                Packet<ClientGamePacketListener> packet = serverEntity.getUpdatePacket();
                if (packet != null) packet.handle(connection);
            }
        }
        syncedBlockEntities.entrySet().removeIf(e -> getBlockEntity(e.getKey()) != e.getValue());
    }

    /** Stand-in only: positions of the live client block entities (for the block entity renderers). */
    public Set<BlockPos> blockEntityPositions() { return syncedBlockEntities.keySet(); }

    public void tick(BooleanSupplier hasTimeLeft) {
        setGameTime(serverLevel.getGameTime());
        setDayTime(serverLevel.getDayTime());
    }

    public void tickEntities() {
        for (Entity entity : entitiesStandIn()) entity.tick();
        tickBlockEntities();
    }

    public void setGameTime(long time) { gameTime = time; }
    public void setDayTime(long time) { dayTime = time; }
    public void addEntity(Entity entity) { addFreshEntity(entity); }

    @Override public List<AbstractClientPlayer> players() {
        List<AbstractClientPlayer> players = new ArrayList<>();
        for (Entity entity : entitiesStandIn()) if (entity instanceof AbstractClientPlayer player) players.add(player);
        return players;
    }

    /** Particles more than 32 blocks from the camera are not made, as the level renderer decides. */
    @Override public void addParticle(ParticleOptions particleData, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
        var camera = minecraft.gameRenderer.getMainCamera();
        if (!camera.isInitialized() || camera.getPosition().distanceToSqr(x, y, z) <= 1024.0) minecraft.particleEngine.createParticle(particleData, x, y, z, xSpeed, ySpeed, zSpeed);
    }

    /** Stand-in only: stops mirroring (the client left). */
    public void disconnect() { serverLevel.blockListeners.remove(serverListener); }
}
