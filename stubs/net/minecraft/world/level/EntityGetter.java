// Stand-in for Minecraft 1.21.1's EntityGetter (host not available here): only what the mod and the stand-in call.
package net.minecraft.world.level;

import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;

import org.jetbrains.annotations.Nullable;

public interface EntityGetter {
    List<Entity> getEntities(@Nullable Entity except, AABB box, Predicate<? super Entity> predicate);

    List<? extends Player> players();

    default <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> predicate) {
        return getEntities(null, box, e -> type.isInstance(e) && predicate.test(type.cast(e))).stream().map(type::cast).toList();
    }

    default <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) { return getEntitiesOfClass(type, box, e -> !e.isSpectator()); }

    @Nullable
    default Player getPlayerByUUID(UUID id) {
        for (Player player : players()) if (id.equals(player.getUUID())) return player;
        return null;
    }
}
