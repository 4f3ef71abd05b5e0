// Stand-in for Minecraft 1.21.1's Level (host not available here): only what the mod and the stand-in call.
// Constructor: protected Level(ResourceKey<Level> dimension, RegistryAccess registryAccess, boolean isClientSide). Ticking:
// tickTime(); runBlockTicks(); <entities>; tickBlockEntities(). Stand-in-only: blockListeners, gameTime/dayTime, generatedBlockState.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.function.ToIntFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;

import org.jetbrains.annotations.Nullable;

public abstract class Level implements LevelAccessor, AutoCloseable {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("overworld"));
    private static final Direction[] NEIGHBOUR_UPDATE_ORDER = {Direction.WEST, Direction.EAST, Direction.DOWN, Direction.UP, Direction.NORTH, Direction.SOUTH};
    public final boolean isClientSide;
    public final RandomSource random = RandomSource.create();
    public final List<Consumer<BlockPos>> blockListeners = new ArrayList<>();
    protected long gameTime, dayTime;
    private final ResourceKey<Level> dimension;
    private final RegistryAccess registryAccess;
    private final GameRules gameRules = new GameRules();
    private final Map<Long, TreeMap<Integer, BlockState>> columns = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    private final Map<BlockPos, Ticking> tickers = new LinkedHashMap<>();
    private final Set<ScheduledTick> scheduledTicks = new LinkedHashSet<>();
    private final List<Entity> entities = new ArrayList<>();
    private final Map<BlockPos, Integer> emitters = new HashMap<>(), skyLight = new HashMap<>();
    @Nullable private Map<BlockPos, Integer> blockLight;

    protected Level(ResourceKey<Level> dimension, RegistryAccess registryAccess, boolean isClientSide) {
        this.dimension = dimension;
        this.registryAccess = registryAccess;
        this.isClientSide = isClientSide;
    }

    public ResourceKey<Level> dimension() { return dimension; }
    @Override public RegistryAccess registryAccess() { return registryAccess; }
    @Override public boolean isClientSide() { return isClientSide; }
    @Override @Nullable public MinecraftServer getServer() { return null; }
    @Override public RandomSource getRandom() { return random; }
    public GameRules getGameRules() { return gameRules; }
    public long getGameTime() { return gameTime; }
    public long getDayTime() { return dayTime; }
    /**
     * This stub fixes the height to the overworld's 384, starting at -64; Minecraft reads both
     * values from the dimension type.
     */
    @Override public int getHeight() { return 384; }
    @Override public int getMinBuildHeight() { return -64; }
    /**
     * In this stub every chunk within 1,875,000 chunks of the origin counts as present; Minecraft
     * reports only chunks that are actually loaded.
     */
    @Override public boolean hasChunk(int chunkX, int chunkZ) { return Math.abs(chunkX) < 1875000 && Math.abs(chunkZ) < 1875000; }
    private boolean inWorld(BlockPos pos) { return pos.getY() >= getMinBuildHeight() && pos.getY() < getMaxBuildHeight() && hasChunkAt(pos); }
    public void addParticle(ParticleOptions particle, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {}
    @Override public void close() {}

    protected void tickTime() {
        gameTime++;
        if (gameRules.getBoolean(GameRules.RULE_DAYLIGHT)) dayTime++;
    }

    protected BlockState generatedBlockState(BlockPos pos) { return Blocks.AIR.defaultBlockState(); }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        // This stub gives plain air outside the build height or the chunk range; Minecraft gives
        // void air outside the build height.
        if (!inWorld(pos)) return Blocks.AIR.defaultBlockState();
        TreeMap<Integer, BlockState> column = columns.get(BlockPos.asLong(pos.getX(), 0, pos.getZ()));
        BlockState stored = column == null ? null : column.get(pos.getY());
        return stored != null ? stored : generatedBlockState(pos);
    }

    @Override public FluidState getFluidState(BlockPos pos) { return getBlockState(pos).getFluidState(); }

    private void store(BlockPos pos, BlockState state) {
        columns.computeIfAbsent(BlockPos.asLong(pos.getX(), 0, pos.getZ()), k -> new TreeMap<>()).put(pos.getY(), state);
        if (state.getLightEmission() > 0) emitters.put(pos, state.getLightEmission());
        else emitters.remove(pos);
        blockLight = null;
        skyLight.clear();
    }

    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags, int recursionLeft) {
        if (!inWorld(pos)) return false;
        pos = pos.immutable();
        BlockState old = getBlockState(pos);
        if (old == state) return false;
        boolean moved = (flags & Block.UPDATE_MOVE_BY_PISTON) != 0;
        store(pos, state);
        if (!isClientSide) old.onRemove(this, pos, state, moved);
        if (!state.hasBlockEntity() || !old.is(state.getBlock())) removeBlockEntity(pos);
        if (!getBlockState(pos).is(state.getBlock())) return false;
        if (!isClientSide) state.onPlace(this, pos, old, moved);
        if (state.hasBlockEntity() && getBlockState(pos) == state) {
            BlockEntity entity = blockEntities.get(pos);
            if (entity != null && entity.getType().isValid(state)) {
                entity.setBlockState(state);
                updateTicker(entity);
            } else {
                removeBlockEntity(pos);
                entity = ((EntityBlock) state.getBlock()).newBlockEntity(pos, state);
                if (entity != null) setBlockEntity(entity);
            }
        }
        if (getBlockState(pos) != state) {
            blockChanged(pos);
            return true;
        }
        if ((flags & Block.UPDATE_CLIENTS) != 0 && (!isClientSide || (flags & Block.UPDATE_INVISIBLE) == 0)) sendBlockUpdated(pos, old, state, flags);
        else blockChanged(pos);
        if ((flags & Block.UPDATE_NEIGHBORS) != 0)
            for (Direction d : NEIGHBOUR_UPDATE_ORDER) if (!isClientSide) getBlockState(pos.relative(d)).handleNeighborChanged(this, pos.relative(d), old.getBlock(), pos, false);
        // This stub stops after the direct shape updates; Minecraft also runs the indirect
        // neighbour shape updates of both states and notifies comparators when the block has an
        // analog output.
        if ((flags & Block.UPDATE_KNOWN_SHAPE) == 0 && recursionLeft > 0)
            state.updateNeighbourShapes(this, pos, flags & ~(Block.UPDATE_NEIGHBORS | Block.UPDATE_SUPPRESS_DROPS), recursionLeft - 1);
        return true;
    }

    @Override
    public boolean removeBlock(BlockPos pos, boolean isMoving) {
        return setBlock(pos, getFluidState(pos).createLegacyBlock(), Block.UPDATE_ALL | (isMoving ? Block.UPDATE_MOVE_BY_PISTON : 0));
    }

    @Override
    public boolean destroyBlock(BlockPos pos, boolean dropBlock, @Nullable Entity entity, int recursionLeft) {
        BlockState state = getBlockState(pos);
        if (state.isAir()) return false;
        // This stub plays no break sound or particles and sends no game event; Minecraft sends the
        // break level event before the drops and a block-destroy game event after a successful
        // set.
        if (dropBlock) Block.dropResources(state, this, pos, state.hasBlockEntity() ? getBlockEntity(pos) : null, entity, ItemStack.EMPTY);
        return setBlock(pos, getFluidState(pos).createLegacyBlock(), Block.UPDATE_ALL, recursionLeft);
    }

    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) { blockChanged(pos); }

    private void blockChanged(BlockPos pos) { List.copyOf(blockListeners).forEach(listener -> listener.accept(pos)); }

    @Override @Nullable public BlockEntity getBlockEntity(BlockPos pos) { return blockEntities.get(pos); }

    public void setBlockEntity(BlockEntity entity) {
        BlockPos pos = entity.getBlockPos();
        if (!getBlockState(pos).hasBlockEntity()) return;
        entity.setLevel(this);
        entity.clearRemoved();
        BlockEntity previous = blockEntities.put(pos, entity);
        if (previous != null && previous != entity) previous.setRemoved();
        updateTicker(entity);
        entity.onLoad();
    }

    public void removeBlockEntity(BlockPos pos) {
        BlockEntity entity = blockEntities.remove(pos);
        tickers.remove(pos);
        if (entity != null) entity.setRemoved();
    }

    public void blockEntityChanged(BlockPos pos) {}

    @SuppressWarnings("unchecked")
    private void updateTicker(BlockEntity entity) {
        BlockEntityTicker<BlockEntity> ticker = entity.getBlockState().getTicker(this, (BlockEntityType<BlockEntity>) entity.getType());
        if (ticker == null) tickers.remove(entity.getBlockPos());
        else tickers.put(entity.getBlockPos(), new Ticking(entity, ticker));
    }

    protected void tickBlockEntities() {
        for (Ticking t : List.copyOf(tickers.values())) {
            BlockPos pos = t.entity.getBlockPos();
            if (t.entity.isRemoved() || blockEntities.get(pos) != t.entity) {
                tickers.remove(pos, t);
                continue;
            }
            BlockState state = getBlockState(pos);
            if (t.entity.getType().isValid(state)) t.ticker.tick(this, pos, state, t.entity);
        }
    }

    private record Ticking(BlockEntity entity, BlockEntityTicker<BlockEntity> ticker) {}

    @Override
    public void scheduleTick(BlockPos pos, Block block, int delay) {
        ScheduledTick tick = new ScheduledTick(pos.immutable(), block, gameTime + delay);
        if (!isClientSide && scheduledTicks.stream().noneMatch(t -> t.pos.equals(tick.pos) && t.block == block)) scheduledTicks.add(tick);
    }

    protected void runBlockTicks() {
        if (!(this instanceof ServerLevel server)) return;
        List<ScheduledTick> due = scheduledTicks.stream().filter(t -> t.trigger <= gameTime).sorted((a, b) -> Long.compare(a.trigger, b.trigger)).toList();
        scheduledTicks.removeAll(due);
        for (ScheduledTick t : due) {
            BlockState state = getBlockState(t.pos);
            if (state.is(t.block)) state.tick(server, t.pos, random);
        }
    }

    private record ScheduledTick(BlockPos pos, Block block, long trigger) {}

    @Override
    public int getBrightness(LightLayer layer, BlockPos pos) {
        // This stub works out sky light in every dimension; Minecraft has no sky light in
        // dimensions whose type lacks skylight.
        if (layer == LightLayer.SKY) return skyLight.computeIfAbsent(pos.immutable(), p -> propagate(p, c -> seesSky(c) ? 15 : 0));
        if (blockLight == null) blockLight = spreadBlockLight();
        return blockLight.getOrDefault(pos, 0);
    }

    private Map<BlockPos, Integer> spreadBlockLight() {
        Map<BlockPos, Integer> light = new HashMap<>();
        List<List<BlockPos>> buckets = new ArrayList<>();
        for (int i = 0; i <= 15; i++) buckets.add(new ArrayList<>());
        // Only blocks written through setBlock can be light sources in this stub; blocks from
        // generatedBlockState never emit light.
        emitters.forEach((pos, level) -> {
            if (level > light.getOrDefault(pos, 0)) { light.put(pos, level); buckets.get(level).add(pos); }
        });
        for (int level = 15; level > 1; level--)
            for (BlockPos cell : buckets.get(level)) {
                if (light.get(cell) != level) continue;
                for (Direction d : Direction.values()) {
                    BlockPos n = cell.relative(d);
                    int next = inWorld(n) ? level - Math.max(1, getBlockState(n).getLightBlock(this, n)) : 0;
                    if (next > light.getOrDefault(n, 0)) { light.put(n, next); buckets.get(next).add(n); }
                }
            }
        return light;
    }

    private boolean seesSky(BlockPos pos) {
        if (getBlockState(pos).getLightBlock(this, pos) >= 15) return false;
        // This stub checks only blocks stored by setBlock above the position, so generated blocks
        // never shade the sky; Minecraft's sky light takes every block into account.
        TreeMap<Integer, BlockState> column = columns.get(BlockPos.asLong(pos.getX(), 0, pos.getZ()));
        if (column != null) for (Map.Entry<Integer, BlockState> e : column.tailMap(pos.getY(), false).entrySet())
            if (e.getValue().getLightBlock(this, new BlockPos(pos.getX(), e.getKey(), pos.getZ())) > 0) return false;
        return true;
    }

    private int propagate(BlockPos pos, ToIntFunction<BlockPos> source) {
        int best = source.applyAsInt(pos);
        Map<BlockPos, Integer> cost = new HashMap<>(Map.of(pos, 0));
        List<List<BlockPos>> buckets = new ArrayList<>();
        for (int i = 0; i < 15; i++) buckets.add(new ArrayList<>());
        buckets.get(0).add(pos);
        for (int d = 0; d < 15 - best; d++) {
            for (int i = 0; i < buckets.get(d).size(); i++) {
                BlockPos cell = buckets.get(d).get(i);
                if (cost.get(cell) != d) continue;
                best = Math.max(best, source.applyAsInt(cell) - d);
                int next = d + Math.max(1, getBlockState(cell).getLightBlock(this, cell));
                if (next >= 15) continue;
                for (Direction direction : Direction.values()) {
                    BlockPos n = cell.relative(direction);
                    Integer known = cost.get(n);
                    if (inWorld(n) && (known == null || known > next)) {
                        cost.put(n, next);
                        buckets.get(next).add(n);
                    }
                }
            }
        }
        return Math.max(0, Math.min(15, best));
    }

    @Override
    public boolean addFreshEntity(Entity entity) {
        if (entity.isRemoved() || entities.contains(entity)) return false;
        return entities.add(entity);
    }

    protected List<Entity> entitiesStandIn() {
        entities.removeIf(Entity::isRemoved);
        return List.copyOf(entities);
    }

    @Override
    public List<Entity> getEntities(@Nullable Entity except, AABB box, Predicate<? super Entity> predicate) {
        return entitiesStandIn().stream().filter(e -> e != except && e.getBoundingBox().intersects(box) && predicate.test(e)).toList();
    }

    @Override
    public List<? extends Player> players() {
        return entitiesStandIn().stream().filter(e -> e instanceof Player).map(e -> (Player) e).toList();
    }
}
