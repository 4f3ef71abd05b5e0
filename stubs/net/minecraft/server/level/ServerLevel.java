// Stand-in for Minecraft 1.21.1's ServerLevel (host not available here): an in-memory flat world ticked by the server.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class ServerLevel extends Level {
    /** Stand-in flat terrain: stone from the bottom of the world up to this height, air above. */
    private static final int FLAT_TOP_Y = -61;

    private final MinecraftServer server;
    final List<ServerPlayer> players = new ArrayList<>();
    private BlockPos spawnPos = new BlockPos(0, FLAT_TOP_Y + 1, 0);
    private float spawnAngle;

    /** Stand-in constructor (the host's takes the level storage, level data, dimension stem and more). */
    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, RegistryAccess.EMPTY, false);
        this.server = server;
    }

    @Override
    protected BlockState generatedBlockState(BlockPos pos) {
        return pos.getY() <= FLAT_TOP_Y ? Blocks.STONE.defaultBlockState() : Blocks.AIR.defaultBlockState();
    }

    @Override
    public MinecraftServer getServer() { return server; }

    public ServerLevel getLevel() { return this; }

    public RecipeManager getRecipeManager() { return server.getRecipeManager(); }

    @Override
    public List<ServerPlayer> players() { return players; }

    /** One game tick: clocks, scheduled block ticks, entities (players tick through their connection), block entities. */
    public void tick(BooleanSupplier hasTimeLeft) {
        tickTime();
        runBlockTicks();
        for (Entity entity : entitiesStandIn()) {
            if (!entity.isRemoved() && !(entity instanceof ServerPlayer)) entity.tick();
        }
        tickBlockEntities();
    }

    public void setDayTime(long time) { this.dayTime = time; }

    /** The stand-in has no weather: nothing here rains, so there is nothing to set. */
    public void setWeatherParameters(int clearTime, int weatherTime, boolean isRaining, boolean isThundering) { }

    public BlockPos getSharedSpawnPos() { return spawnPos; }

    public float getSharedSpawnAngle() { return spawnAngle; }

    public void setDefaultSpawnPos(BlockPos pos, float angle) {
        this.spawnPos = pos.immutable();
        this.spawnAngle = angle;
    }

    /** Adds a player who joined the server to this level's entities and players. */
    public void addNewPlayer(ServerPlayer player) {
        if (!players.contains(player)) players.add(player);
        addFreshEntity(player);
    }

    public void removePlayerImmediately(ServerPlayer player, Entity.RemovalReason reason) {
        players.remove(player);
        player.remove(reason);
    }

    @Override
    public String toString() { return "ServerLevel[" + dimension().location() + "]"; }
}
