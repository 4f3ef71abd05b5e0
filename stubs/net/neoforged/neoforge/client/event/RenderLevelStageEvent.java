// Stand-in for NeoForge 21.1's RenderLevelStageEvent (host not available here): posted at each stage of the level render; only
// what the mod reads (the host's also carries the level renderer, matrices and frustum).
package net.neoforged.neoforge.client.event;

import java.util.List;

import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.neoforged.bus.api.Event;

public class RenderLevelStageEvent extends Event {
    private final Stage stage;
    private final DeltaTracker partialTick;
    private final Camera camera;

    public RenderLevelStageEvent(Stage stage, DeltaTracker partialTick, Camera camera) {
        this.stage = stage;
        this.partialTick = partialTick;
        this.camera = camera;
    }

    public Stage getStage() { return stage; }
    public DeltaTracker getPartialTick() { return partialTick; }
    public Camera getCamera() { return camera; }

    public static class Stage {
        public static final Stage AFTER_SKY = new Stage();
        public static final Stage AFTER_BLOCK_ENTITIES = new Stage();
        public static final Stage AFTER_PARTICLES = new Stage();
        public static final Stage AFTER_LEVEL = new Stage();

        /** Stand-in only: the stages in render order. */
        public static List<Stage> values() { return List.of(AFTER_SKY, AFTER_BLOCK_ENTITIES, AFTER_PARTICLES, AFTER_LEVEL); }
    }
}
