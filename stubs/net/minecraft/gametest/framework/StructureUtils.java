// Stand-in for Minecraft 1.21.1's StructureUtils (host not available here): reads a test structure and prepares its area.
// Structures are read from data/<namespace>/structure/<path>.json, a plain form of the host's .nbt templates:
//   {"size": [x, y, z], "blocks": [{"pos": [x, y, z], "state": "minecraft:stone"}, ...]}
// (cells not listed are air; a state is its block's default state).
package net.minecraft.gametest.framework;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.StandInResources;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class StructureUtils {
    /** A loaded test structure: its size and the non-air blocks, relative to its corner. */
    public record Template(Vec3i size, List<Placed> blocks) {
    }

    public record Placed(BlockPos pos, BlockState state) {
    }

    public static Template loadTemplate(String structureName) {
        ResourceLocation id = ResourceLocation.parse(structureName);
        JsonElement json = StandInResources.readJson(id.getNamespace(), "structure/" + id.getPath() + ".json");
        if (json == null) throw new IllegalStateException("Missing test structure: " + structureName);
        JsonObject object = json.getAsJsonObject();
        JsonArray size = object.getAsJsonArray("size");
        Vec3i dimensions = new Vec3i(size.get(0).getAsInt(), size.get(1).getAsInt(), size.get(2).getAsInt());
        List<Placed> blocks = new ArrayList<>();
        if (object.has("blocks")) {
            for (JsonElement element : object.getAsJsonArray("blocks")) {
                JsonObject entry = element.getAsJsonObject();
                JsonArray pos = entry.getAsJsonArray("pos");
                ResourceLocation blockId = ResourceLocation.parse(entry.get("state").getAsString());
                if (!BuiltInRegistries.BLOCK.containsKey(blockId))
                    throw new IllegalStateException("Unknown block " + blockId + " in test structure " + structureName);
                blocks.add(new Placed(new BlockPos(pos.get(0).getAsInt(), pos.get(1).getAsInt(), pos.get(2).getAsInt()),
                        BuiltInRegistries.BLOCK.get(blockId).defaultBlockState()));
            }
        }
        return new Template(dimensions, List.copyOf(blocks));
    }

    /**
     * Clears the space around the structure the way the host does (stone below its floor, air from its floor up,
     * with a margin), then places the structure's blocks at corner.
     */
    public static void prepareTestStructure(Template template, BlockPos corner, ServerLevel level) {
        Vec3i size = template.size();
        int minY = corner.getY();
        for (int x = corner.getX() - 2; x <= corner.getX() + size.getX() + 3; x++) {
            for (int z = corner.getZ() - 3; z <= corner.getZ() + size.getZ() + 3; z++) {
                for (int y = minY - 3; y <= minY + size.getY() + 20; y++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    BlockState state = y < minY ? Blocks.STONE.defaultBlockState() : Blocks.AIR.defaultBlockState();
                    if (level.getBlockState(pos) != state) level.setBlock(pos, state, Block.UPDATE_CLIENTS);
                }
            }
        }
        for (Placed placed : template.blocks()) level.setBlock(corner.offset(placed.pos()), placed.state(), Block.UPDATE_ALL);
    }
}
