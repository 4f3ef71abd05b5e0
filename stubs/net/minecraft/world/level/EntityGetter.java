// Stand-in for Minecraft 1.21.1's EntityGetter (host not available here): only what the mod and the stand-in call.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;

import org.jetbrains.annotations.Nullable;

public interface EntityGetter {
    /** Entities (other than except) whose bounding box intersects the box and that pass the predicate. */
    List<Entity> getEntities(@Nullable Entity except, AABB box, Predicate<? super Entity> predicate);

    List<? extends Player> players();

    default List<Entity> getEntities(@Nullable Entity except, AABB box) { return getEntities(except, box, e -> !e.isSpectator()); }

    default <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> predicate) {
        List<T> found = new ArrayList<>();
        for (Entity entity : getEntities(null, box, type::isInstance)) {
            T typed = type.cast(entity);
            if (predicate.test(typed)) found.add(typed);
        }
        return found;
    }

    default <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) { return getEntitiesOfClass(type, box, e -> !e.isSpectator()); }

    @Nullable
    default Player getPlayerByUUID(UUID id) {
        for (Player player : players()) if (id.equals(player.getUUID())) return player;
        return null;
    }
}
