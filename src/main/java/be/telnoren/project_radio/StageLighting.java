/*
 * Picks the client lighting backend once and routes stage light queries and per-frame rendering to
 * StageVeilLighting when that backend is on. When it is off, queries return neutral values and
 * frames do nothing.
 */
package be.telnoren.project_radio;

import com.mojang.logging.LogUtils;

import net.minecraft.core.BlockPos;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

@EventBusSubscriber(modid = "project_radio", value = Dist.CLIENT)
public final class StageLighting {
    /**
     * Null means the backend has not been decided yet, so detection and its log line run only on
     * first use.
     */
    private static Boolean enabled;

    private StageLighting() {
    }

    private static boolean enabled() {
        if (enabled == null) {
            // Only Veil 4.5.2 enables the Veil backend; the system property forces native lighting.
            enabled = !Boolean.getBoolean("project_radio.nativeLighting")
                    && ModList.get().getModContainerById("veil")
                    .map(container -> container.getModInfo().getVersion().toString().equals("4.5.2"))
                    .orElse(false);
            LogUtils.getLogger().info("Project Radio lighting backend: {}",
                    enabled ? "Veil 4.5.2" : "native (no renderer replacement required)");
        }
        return enabled;
    }

    public static boolean active(StageBlockEntity stage) {
        return enabled() && StageVeilLighting.active(stage);
    }

    public static int activeCount() {
        return enabled() ? StageVeilLighting.activeCount() : 0;
    }

    public static String dataTypeAt(BlockPos pos) {
        // An empty string when the backend is off.
        return enabled() ? StageVeilLighting.dataTypeAt(pos) : "";
    }

    public static void clear() {
        // Checks the field directly, so clearing before first use does not trigger detection.
        if (Boolean.TRUE.equals(enabled)) {
            StageVeilLighting.reset();
            VeilDepthCopy.clear();
        }
    }

    @SubscribeEvent
    public static void frame(RenderLevelStageEvent event) {
        if (enabled()) StageVeilLighting.frame(event);
    }
}
