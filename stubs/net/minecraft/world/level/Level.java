// Stand-in for Minecraft 1.21.1's Level (host not available here): only what the mod and the stand-in call.
//
// Constructor for subclasses (ServerLevel, ClientLevel):
//     protected Level(ResourceKey<Level> dimension, RegistryAccess registryAccess, boolean isClientSide)
// The world is an in-memory map of block states (an overworld's height: y -64..319, every chunk present);
// cells never set hold generatedBlockState(pos), AIR unless a subclass generates terrain (a flat world).
//
// Ticking, called by the owner's tick loop (ServerLevel.tick / ClientLevel.tick), in the game's order:
//     tickTime();            // game time +1 (day time too while doDaylightCycle is on)       [stand-in]
//     runBlockTicks();       // scheduled block ticks that are due: Block.tick (server only)   [stand-in]
//     ... entities ...
//     tickBlockEntities();   // the EntityBlock.getTicker tickers of the loaded block entities
// Stand-in-only hooks: blockListeners (fired once after every real block change, and on every
// sendBlockUpdated), the protected gameTime/dayTime fields, generatedBlockState, entitiesStandIn().
// Block entities get onLoad() as soon as they are added to the level (setBlock or setBlockEntity).
// Light is computed when asked: block light from the emission of nearby states (blocks that were set; generated
// terrain emits nothing), one level less per cell through cells that do not block light; sky light from cells
// with no light-blocking block above them among the blocks that were set.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Consumer;
import java.util.function.Predicate;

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
    public static final int MAX_LEVEL_SIZE = 30000000;
    private static final Direction[] NEIGHBOUR_UPDATE_ORDER = {Direction.WEST, Direction.EAST, Direction.DOWN, Direction.UP, Direction.NORTH, Direction.SOUTH};

    public final boolean isClientSide;
    public final RandomSource random = RandomSource.create();
    /** Stand-in-only: called with the position after every real block change and every sendBlockUpdated. */
    public final List<Consumer<BlockPos>> blockListeners = new ArrayList<>();
    /** Stand-in-only: the level's clocks (the game keeps them in its level data). */
    protected long gameTime;
    protected long dayTime;

    private final ResourceKey<Level> dimension;
    private final RegistryAccess registryAccess;
    private final GameRules gameRules = new GameRules();
    private final Map<Long, TreeMap<Integer, BlockState>> columns = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    private final Map<BlockPos, TickingBlockEntity> blockEntityTickers = new LinkedHashMap<>();
    private final List<ScheduledTick> scheduledTicks = new ArrayList<>();
    private final Set<ScheduledTick> scheduledKeys = new HashSet<>();
    private final List<Entity> entities = new ArrayList<>();
    private final Map<BlockPos, Integer> emitters = new HashMap<>();
    private final Map<BlockPos, Integer> blockLightCache = new HashMap<>();
    private final Map<BlockPos, Integer> skyLightCache = new HashMap<>();
    private long tickSequence;

    protected Level(ResourceKey<Level> dimension, RegistryAccess registryAccess, boolean isClientSide) {
        this.dimension = dimension;
        this.registryAccess = registryAccess;
        this.isClientSide = isClientSide;
    }

    // ---- identity, clocks, rules ----

    public ResourceKey<Level> dimension() { return dimension; }
    @Override public RegistryAccess registryAccess() { return registryAccess; }
    @Override public boolean isClientSide() { return isClientSide; }
    @Override public RandomSource getRandom() { return random; }
    @Override @Nullable public MinecraftServer getServer() { return null; }
    public GameRules getGameRules() { return gameRules; }
    public long getGameTime() { return gameTime; }
    public long getDayTime() { return dayTime; }

    /** Stand-in: one game tick passes (the day clock only while doDaylightCycle is on). */
    protected void tickTime() {
        gameTime++;
        if (gameRules.getBoolean(GameRules.RULE_DAYLIGHT)) dayTime++;
    }

    @Override public int getHeight() { return 384; }
    @Override public int getMinBuildHeight() { return -64; }
    @Override public boolean hasChunk(int chunkX, int chunkZ) {
        return Math.abs(chunkX) <= MAX_LEVEL_SIZE >> 4 && Math.abs(chunkZ) <= MAX_LEVEL_SIZE >> 4;
    }

    public boolean isInWorldBounds(BlockPos pos) {
        return !isOutsideBuildHeight(pos) && Math.abs(pos.getX()) < MAX_LEVEL_SIZE && Math.abs(pos.getZ()) < MAX_LEVEL_SIZE;
    }

    // ---- blocks ----

    /** Stand-in-only: the state of a cell that was never set (terrain generation). Air unless overridden. */
    protected BlockState generatedBlockState(BlockPos pos) { return Blocks.AIR.defaultBlockState(); }

    private static long column(int x, int z) { return BlockPos.asLong(x, 0, z); }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        if (!isInWorldBounds(pos)) return Blocks.AIR.defaultBlockState();
        TreeMap<Integer, BlockState> col = columns.get(column(pos.getX(), pos.getZ()));
        BlockState stored = col == null ? null : col.get(pos.getY());
        return stored != null ? stored : generatedBlockState(pos);
    }

    private void store(BlockPos pos, BlockState state) {
        long key = column(pos.getX(), pos.getZ());
        if (state == generatedBlockState(pos)) {
            TreeMap<Integer, BlockState> col = columns.get(key);
            if (col != null) {
                col.remove(pos.getY());
                if (col.isEmpty()) columns.remove(key);
            }
        } else {
            columns.computeIfAbsent(key, k -> new TreeMap<>()).put(pos.getY(), state);
        }
        int emission = state.getLightEmission();
        if (emission > 0) emitters.put(pos, emission);
        else emitters.remove(pos);
        blockLightCache.clear();
        skyLightCache.clear();
    }

    @Override
    public FluidState getFluidState(BlockPos pos) { return getBlockState(pos).getFluidState(); }

    /**
     * Sets the state like the game: an identical state changes nothing; on the server the old block's onRemove and
     * the new block's onPlace run; an EntityBlock gets its block entity (created, or kept and given the new state);
     * then, by flags, clients are told (2), neighbours get neighborChanged (1) and, unless 16 is set, the six
     * neighbours' updateShape runs and its result replaces them (air destroys them).
     */
    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags, int recursionLeft) {
        if (!isInWorldBounds(pos)) return false;
        pos = pos.immutable();
        BlockState old = getBlockState(pos);
        if (old == state) return false;
        boolean moved = (flags & Block.UPDATE_MOVE_BY_PISTON) != 0;
        store(pos, state);
        if (!isClientSide) old.onRemove(this, pos, state, moved);
        else if ((!old.is(state.getBlock()) || !state.hasBlockEntity()) && old.hasBlockEntity()) removeBlockEntity(pos);
        if (!getBlockState(pos).is(state.getBlock())) return false;
        if (!state.hasBlockEntity() && blockEntities.containsKey(pos)) removeBlockEntity(pos);
        if (!isClientSide) state.onPlace(this, pos, old, moved);
        if (state.hasBlockEntity() && getBlockState(pos) == state) {
            BlockEntity entity = blockEntities.get(pos);
            if (entity != null && !entity.getType().isValid(state)) {
                removeBlockEntity(pos);
                entity = null;
            }
            if (entity == null) {
                entity = ((EntityBlock) state.getBlock()).newBlockEntity(pos, state);
                if (entity != null) setBlockEntity(entity);
            } else {
                entity.setBlockState(state);
                updateBlockEntityTicker(entity);
            }
        }
        BlockState now = getBlockState(pos);
        if (now == state) {
            if ((flags & Block.UPDATE_CLIENTS) != 0 && (!isClientSide || (flags & Block.UPDATE_INVISIBLE) == 0)) sendBlockUpdated(pos, old, state, flags);
            else fireBlockListeners(pos);
            if ((flags & Block.UPDATE_NEIGHBORS) != 0) blockUpdated(pos, old.getBlock());
            if ((flags & Block.UPDATE_KNOWN_SHAPE) == 0 && recursionLeft > 0) {
                int neighbourFlags = flags & ~(Block.UPDATE_NEIGHBORS | Block.UPDATE_SUPPRESS_DROPS);
                state.updateNeighbourShapes(this, pos, neighbourFlags, recursionLeft - 1);
            }
        } else {
            fireBlockListeners(pos);
        }
        return true;
    }

    @Override
    public boolean removeBlock(BlockPos pos, boolean isMoving) {
        return setBlock(pos, getFluidState(pos).createLegacyBlock(), Block.UPDATE_ALL | (isMoving ? Block.UPDATE_MOVE_BY_PISTON : 0));
    }

    /** Breaks the block: its drops (Block.dropResources) when asked, then air in its place. */
    @Override
    public boolean destroyBlock(BlockPos pos, boolean dropBlock, @Nullable Entity entity, int recursionLeft) {
        BlockState state = getBlockState(pos);
        if (state.isAir()) return false;
        FluidState fluid = getFluidState(pos);
        if (dropBlock) {
            BlockEntity blockEntity = state.hasBlockEntity() ? getBlockEntity(pos) : null;
            Block.dropResources(state, this, pos, blockEntity, entity, ItemStack.EMPTY);
        }
        return setBlock(pos, fluid.createLegacyBlock(), Block.UPDATE_ALL, recursionLeft);
    }

    @Override
    public void blockUpdated(BlockPos pos, Block block) { updateNeighborsAt(pos, block); }

    public void updateNeighborsAt(BlockPos pos, Block block) {
        for (Direction direction : NEIGHBOUR_UPDATE_ORDER) neighborChanged(pos.relative(direction), block, pos);
    }

    public void neighborChanged(BlockPos pos, Block block, BlockPos fromPos) {
        if (!isClientSide) getBlockState(pos).handleNeighborChanged(this, pos, block, fromPos, false);
    }

    /** Tells the clients a block changed; here it fires the stand-in blockListeners (subclasses call super). */
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) { fireBlockListeners(pos); }

    private void fireBlockListeners(BlockPos pos) {
        for (Consumer<BlockPos> listener : List.copyOf(blockListeners)) listener.accept(pos);
    }

    // ---- block entities ----

    @Override
    @Nullable
    public BlockEntity getBlockEntity(BlockPos pos) {
        if (!isInWorldBounds(pos)) return null;
        return blockEntities.get(pos);
    }

    /** Adds the block entity at its position when the block there has one; the one it replaces is removed. */
    public void setBlockEntity(BlockEntity blockEntity) {
        BlockPos pos = blockEntity.getBlockPos().immutable();
        if (!isInWorldBounds(pos) || !getBlockState(pos).hasBlockEntity()) return;
        blockEntity.setLevel(this);
        blockEntity.clearRemoved();
        BlockEntity previous = blockEntities.put(pos, blockEntity);
        if (previous != null && previous != blockEntity) previous.setRemoved();
        updateBlockEntityTicker(blockEntity);
        blockEntity.onLoad();
    }

    public void removeBlockEntity(BlockPos pos) {
        BlockEntity entity = blockEntities.remove(pos);
        blockEntityTickers.remove(pos);
        if (entity != null) entity.setRemoved();
    }

    /** Marks the block entity's chunk as needing a save; nothing is written to disk in this stand-in. */
    public void blockEntityChanged(BlockPos pos) {
    }

    @SuppressWarnings("unchecked")
    private void updateBlockEntityTicker(BlockEntity entity) {
        BlockPos pos = entity.getBlockPos();
        BlockEntityTicker<BlockEntity> ticker = entity.getBlockState().getTicker(this, (BlockEntityType<BlockEntity>) entity.getType());
        if (ticker == null) blockEntityTickers.remove(pos);
        else blockEntityTickers.put(pos, new TickingBlockEntity(entity, ticker));
    }

    /** Runs every block-entity ticker, as the game does once per tick (ServerLevel.tick / ClientLevel.tick). */
    protected void tickBlockEntities() {
        for (TickingBlockEntity ticking : List.copyOf(blockEntityTickers.values())) {
            BlockEntity entity = ticking.entity;
            BlockPos pos = entity.getBlockPos();
            if (entity.isRemoved() || blockEntities.get(pos) != entity) {
                blockEntityTickers.remove(pos, ticking);
                continue;
            }
            BlockState state = getBlockState(pos);
            if (entity.getType().isValid(state)) ticking.ticker.tick(this, pos, state, entity);
        }
    }

    private record TickingBlockEntity(BlockEntity entity, BlockEntityTicker<BlockEntity> ticker) {}

    // ---- scheduled block ticks ----

    @Override
    public void scheduleTick(BlockPos pos, Block block, int delay) {
        if (isClientSide) return;
        ScheduledTick tick = new ScheduledTick(pos.immutable(), block, gameTime + delay, tickSequence++);
        if (scheduledKeys.add(tick.key())) scheduledTicks.add(tick);
    }

    /** Stand-in: runs the scheduled block ticks that are due, oldest trigger first; each runs only if its block is still there. */
    protected void runBlockTicks() {
        if (isClientSide || !(this instanceof ServerLevel server)) return;
        List<ScheduledTick> due = new ArrayList<>();
        for (ScheduledTick tick : scheduledTicks) if (tick.triggerTick <= gameTime) due.add(tick);
        due.sort((a, b) -> a.triggerTick != b.triggerTick ? Long.compare(a.triggerTick, b.triggerTick) : Long.compare(a.sequence, b.sequence));
        scheduledTicks.removeAll(due);
        for (ScheduledTick tick : due) {
            scheduledKeys.remove(tick.key());
            BlockState state = getBlockState(tick.pos);
            if (state.is(tick.block)) state.tick(server, tick.pos, random);
        }
    }

    private record ScheduledTick(BlockPos pos, Block block, long triggerTick, long sequence) {
        ScheduledTick key() { return new ScheduledTick(pos, block, 0, 0); }
    }

    // ---- light ----

    @Override
    public int getBrightness(LightLayer layer, BlockPos pos) {
        if (!isInWorldBounds(pos)) return layer == LightLayer.SKY ? 15 : 0;
        pos = pos.immutable();
        if (layer == LightLayer.BLOCK) {
            Integer cached = blockLightCache.get(pos);
            if (cached == null) {
                int bound = 0;
                for (Map.Entry<BlockPos, Integer> e : emitters.entrySet()) bound = Math.max(bound, e.getValue() - e.getKey().distManhattan(pos));
                blockLightCache.put(pos, cached = bound <= 0 ? 0 : propagate(pos, p -> getBlockState(p).getLightEmission()));
            }
            return cached;
        }
        Integer cached = skyLightCache.get(pos);
        if (cached == null) skyLightCache.put(pos, cached = propagate(pos, p -> seesSky(p) ? 15 : 0));
        return cached;
    }

    private int lightCost(BlockPos pos) { return Math.max(1, getBlockState(pos).getLightBlock(this, pos)); }

    private boolean seesSky(BlockPos pos) {
        if (getBlockState(pos).getLightBlock(this, pos) >= 15) return false;
        TreeMap<Integer, BlockState> col = columns.get(column(pos.getX(), pos.getZ()));
        if (col == null) return true;
        for (Map.Entry<Integer, BlockState> e : col.tailMap(pos.getY(), false).entrySet()) {
            BlockPos above = new BlockPos(pos.getX(), e.getKey(), pos.getZ());
            if (e.getValue().getLightBlock(this, above) > 0) return false;
        }
        return true;
    }

    /**
     * The light at pos: the best of source(cell) - cost of the path from the cell to pos, where entering a cell costs
     * max(1, its light block) (15 for opaque cells, so light stops there). Searched outward from pos.
     */
    private int propagate(BlockPos pos, java.util.function.ToIntFunction<BlockPos> source) {
        int best = source.applyAsInt(pos);
        if (best >= 15) return 15;
        Map<BlockPos, Integer> cost = new HashMap<>();
        List<List<BlockPos>> buckets = new ArrayList<>();
        for (int i = 0; i < 16; i++) buckets.add(new ArrayList<>());
        cost.put(pos, 0);
        buckets.get(0).add(pos);
        for (int d = 0; d < 15 && d < 15 - best; d++) {
            for (int i = 0; i < buckets.get(d).size(); i++) {
                BlockPos cell = buckets.get(d).get(i);
                if (cost.get(cell) != d) continue;
                int light = source.applyAsInt(cell) - d;
                if (light > best) best = light;
                int next = d + lightCost(cell);
                if (next >= 15) continue;
                for (Direction direction : Direction.values()) {
                    BlockPos neighbour = cell.relative(direction);
                    if (!isInWorldBounds(neighbour)) continue;
                    Integer known = cost.get(neighbour);
                    if (known == null || known > next) {
                        cost.put(neighbour, next);
                        buckets.get(next).add(neighbour);
                    }
                }
            }
        }
        return Math.max(0, best);
    }

    // ---- entities ----

    @Override
    public boolean addFreshEntity(Entity entity) {
        if (entity.isRemoved() || entities.contains(entity)) return false;
        entities.add(entity);
        return true;
    }

    /** Stand-in-only: the entities in this level that have not been removed, in the order they were added. */
    protected List<Entity> entitiesStandIn() {
        entities.removeIf(Entity::isRemoved);
        return List.copyOf(entities);
    }

    @Override
    public List<Entity> getEntities(@Nullable Entity except, AABB box, Predicate<? super Entity> predicate) {
        List<Entity> found = new ArrayList<>();
        for (Entity entity : entitiesStandIn()) {
            if (entity != except && entity.getBoundingBox().intersects(box) && predicate.test(entity)) found.add(entity);
        }
        return found;
    }

    @Override
    public List<? extends Player> players() {
        List<Player> players = new ArrayList<>();
        for (Entity entity : entitiesStandIn()) if (entity instanceof Player player) players.add(player);
        return players;
    }

    public void addParticle(ParticleOptions particle, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
    }

    @Override
    public void close() {
    }
}
