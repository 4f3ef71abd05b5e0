/*
 * Mirrors the enabled stage devices of the current client level into Veil dynamic lights, once per
 * frame at the AFTER_SKY stage. The static map keyed by block position owns one light handle per
 * device: frame creates, retypes and updates handles for the nearest devices, then frees every
 * handle it did not touch. clear frees all handles and forgets the level, so the next frame
 * rebinds to whatever level is loaded. A runtime or linkage error latches failed, after which
 * frame keeps lights off until reset is called, while active and dataTypeAt let callers query the
 * map.
 */
package be.telnoren.project_radio;

import com.mojang.logging.LogUtils;

import foundry.veil.api.client.render.VeilRenderSystem;
import foundry.veil.api.client.render.light.data.AreaLightData;
import foundry.veil.api.client.render.light.data.LightData;
import foundry.veil.api.client.render.light.data.PointLightData;
import foundry.veil.api.client.render.light.data.SpotLightData;
import foundry.veil.api.client.render.light.renderer.LightRenderHandle;
import foundry.veil.api.client.render.light.renderer.LightRenderer;
import foundry.veil.api.compat.IrisCompat;

import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public final class StageVeilLighting {
    /**
     * Each handle must be freed before its entry leaves the map, as clear and the sweep at the end
     * of frame both do; otherwise the renderer keeps the light.
     */
    private static final Map<BlockPos, LightRenderHandle<? extends LightData>> lights =
            new HashMap<>();
    /**
     * Level the handles were built for; frame drops every handle when the client level changes.
     */
    private static ClientLevel level;
    /**
     * Set only by the catch in frame and cleared only by reset.
     */
    private static boolean failed;

    private StageVeilLighting() {}

    /**
     * True only when no failure is latched, the device is in the tracked level and a still-valid
     * handle exists at its position.
     */
    public static boolean active(StageBlockEntity device) {
        LightRenderHandle<?> handle = lights.get(device.getBlockPos());
        return !failed && device.getLevel() == level && handle != null && handle.isValid();
    }

    public static int activeCount() {
        return lights.size();
    }

    /**
     * Gives the light data's simple class name, such as "SpotLightData", or an empty string when
     * no valid handle exists at that position.
     */
    public static String dataTypeAt(BlockPos pos) {
        LightRenderHandle<?> handle = lights.get(pos);
        return handle != null && handle.isValid() ? handle.getLightData().getClass().getSimpleName() : "";
    }

    /**
     * Handles are freed before the map is emptied so no renderer light outlives its entry;
     * unsetting level makes the next frame adopt the current level.
     */
    public static void clear() {
        for (LightRenderHandle<? extends LightData> handle : lights.values())
            handle.free();
        lights.clear();
        level = null;
    }

    /**
     * Unlike clear, also lifts the failure latch so the next frame tries Veil again.
     */
    public static void reset() {
        clear();
        failed = false;
    }

    public static void frame(RenderLevelStageEvent event) {
        // Other stages return at once, so the update runs once per rendered frame.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_SKY) return;
        Minecraft mc = Minecraft.getInstance();
        // The system property forces native lighting; existing lights are freed rather than left
        // stale on screen.
        if (mc.level == null || Boolean.getBoolean("project_radio.nativeLighting") || failed) {
            if (!lights.isEmpty()) clear();
            return;
        }
        // Shader packs take over lighting, so Veil lights are dropped while they are loaded
        if (IrisCompat.INSTANCE != null && IrisCompat.INSTANCE.areShadersLoaded()) {
            if (!lights.isEmpty()) clear();
            return;
        }
        // Handles from a previous level are freed before the new level is adopted.
        if (level != mc.level) {
            clear();
            level = mc.level;
        }
        try {
            LightRenderer renderer = VeilRenderSystem.renderer().getLightRenderer();
            float partial = event.getPartialTick().getGameTimeDeltaPartialTick(false);
            // Positions updated this frame; the sweep after the loop frees every entry missing
            // from it.
            Set<BlockPos> seen = new HashSet<>();
            Vec3 camera = event.getCamera().getPosition();
            // Only the 96 closest active devices get a light
            for (StageBlockEntity device : StageRegistry.devices(level).stream()
                    .filter(d -> !d.isRemoved() && d.enabled && d.intensity > 0f
                            && d.kind() != StageDeviceBlock.Kind.FOG)
                    .sorted(Comparator.comparingDouble(
                            d -> d.getBlockPos().getCenter().distanceToSqr(camera)))
                    .limit(96).toList()) {
                StageDeviceBlock.Kind kind = device.kind();
                BlockPos pos = device.getBlockPos();
                seen.add(pos);
                LightRenderHandle<?> handle = lights.get(pos);
                // Replace the light when its data type no longer matches the device kind
                if (handle != null && handle.isValid()) {
                    LightData previous = handle.getLightData();
                    // DANCE and LIGHTBAR map to area lights, DJ to a point light and all other
                    // kinds to a spot light; the creation below repeats this mapping, so both must
                    // change together.
                    boolean area = kind == StageDeviceBlock.Kind.DANCE
                            || kind == StageDeviceBlock.Kind.LIGHTBAR;
                    boolean compatible = area
                            ? previous instanceof AreaLightData
                            : kind == StageDeviceBlock.Kind.DJ
                                    ? previous instanceof PointLightData
                                    : previous instanceof SpotLightData;
                    if (!compatible) {
                        handle.free();
                        lights.remove(pos);
                        handle = null;
                    }
                }
                // Also reached when a stored handle went invalid on its own, in which case put
                // replaces the dead entry; the immutable copy keeps the map key from changing.
                if (handle == null || !handle.isValid()) {
                    handle = renderer.addLight(
                            kind == StageDeviceBlock.Kind.DANCE
                                    || kind == StageDeviceBlock.Kind.LIGHTBAR
                                    ? new AreaLightData()
                                    : kind == StageDeviceBlock.Kind.DJ
                                            ? new PointLightData()
                                            : new SpotLightData());
                    lights.put(pos.immutable(), handle);
                }
                LightData data = handle.getLightData();
                float power = device.brightness(partial);
                // Dance floors always shine straight up, whatever the device reports.
                Vec3 direction = kind == StageDeviceBlock.Kind.DANCE
                        ? new Vec3(0, 1, 0)
                        : device.direction(partial);
                // The origin is pushed along the beam by 0.04 blocks for lightbars and 0.2 for
                // spot kinds; dance floors stay put.
                Vec3 origin = device.origin().add(direction.scale(
                        kind == StageDeviceBlock.Kind.DANCE
                                ? 0
                                : kind == StageDeviceBlock.Kind.LIGHTBAR ? .04 : .2));
                data.setColor(device.rgb(partial));
                // Brightness scales by kind: a power of 0.5 gives 3.0 on a spot, 0.75 on a
                // lightbar, 0.3 for DJ and 0.175 on a dance floor.
                data.setBrightness(power * (kind == StageDeviceBlock.Kind.DANCE
                        ? .35f
                        : kind == StageDeviceBlock.Kind.DJ
                                ? .6f
                                : kind == StageDeviceBlock.Kind.LIGHTBAR ? 1.5f : 6f));
                // When the beam is within about 11 degrees of vertical the up vector switches to
                // +Z, so lookAlong never gets an up vector almost parallel to the direction.
                Vec3 up = Math.abs(direction.y) > .98
                        ? new Vec3(0, 0, 1)
                        : new Vec3(0, 1, 0);
                // For lightbars, up comes from the mounted bar's orientation, so the thin side of
                // the 0.46 by 0.06 area follows mounting and roll.
                if (kind == StageDeviceBlock.Kind.LIGHTBAR) {
                    Quaternionf orientation = StageMount.barOrientation(device.getBlockState(), direction,
                            device.roll);
                    Vector3f axis = orientation.transform(new Vector3f(0, 0, 1));
                    up = new Vec3(axis.x, axis.y, axis.z);
                }
                if (data instanceof SpotLightData spot) {
                    spot.getPositionMutable().set(origin.x, origin.y, origin.z);
                    spot.getOrientationMutable().identity().lookAlong(
                            (float) -direction.x, (float) -direction.y, (float) -direction.z,
                            (float) up.x, (float) up.y, (float) up.z);
                    // Size is half the beam angle; angle shrinks with focus by 0.12 + (1 − focus)
                    // × 0.8, floored at 0.006 rad. Example: beamAngle 30, focus 0.5 gives size
                    // 0.2618 rad and angle 0.2618 × 0.52 ≈ 0.136 rad.
                    float angle = (float) Math.toRadians(device.beamAngle / 2f);
                    spot.setSize(angle).setAngle(Math.max(.006f, angle * (.12f + (1f - device.focus) * .8f)))
                            .setDistance(device.range).setOcclusionEnabled(true)
                            .setInscatteringStrength(device.haze * .5f);
                } else if (data instanceof AreaLightData area) {
                    // Dance lights ignore the device origin and sit at the block centre, 0.16
                    // above its floor.
                    if (kind == StageDeviceBlock.Kind.DANCE)
                        origin = Vec3.atLowerCornerOf(pos).add(.5, .16, .5);
                    area.getPositionMutable().set(origin.x, origin.y, origin.z);
                    area.getOrientationMutable().identity().lookAlong(
                            (float) -direction.x, (float) -direction.y, (float) -direction.z,
                            (float) up.x, (float) up.y, (float) up.z);
                    // Lightbars use the device's beam angle and range; dance floors a fixed 0.46
                    // square, 75 degrees and 2.5 blocks; neither adds inscattering.
                    area.setSize(.46, kind == StageDeviceBlock.Kind.LIGHTBAR ? .06 : .46)
                            .setAngle((float) Math.toRadians(kind == StageDeviceBlock.Kind.LIGHTBAR
                                    ? device.beamAngle : 75))
                            .setDistance(kind == StageDeviceBlock.Kind.LIGHTBAR ? device.range : 2.5f)
                            .setOcclusionEnabled(true).setInscatteringStrength(0);
                } else if (data instanceof PointLightData point) {
                    // The DJ point light ignores the computed origin and direction: fixed 0.8
                    // above the block base, radius 3.
                    point.setPosition(pos.getX() + .5, pos.getY() + .8, pos.getZ() + .5)
                            .setRadius(3f).setOcclusionEnabled(true);
                }
            }
            // Free lights of devices that were not rendered this frame
            Iterator<Map.Entry<BlockPos, LightRenderHandle<? extends LightData>>> iterator =
                    lights.entrySet().iterator();
            // Removing through the iterator avoids ConcurrentModificationException; this frees
            // devices beyond the nearest 96, disabled, removed, fog or zero-intensity ones.
            while (iterator.hasNext()) {
                Map.Entry<BlockPos, LightRenderHandle<? extends LightData>> entry = iterator.next();
                if (!seen.contains(entry.getKey())) {
                    entry.getValue().free();
                    iterator.remove();
                }
            }
        } catch (RuntimeException | LinkageError error) {
            // LinkageError is caught too, so classes missing at run time also latch failure
            // instead of crashing the frame.
            failed = true;
            clear();
            LogUtils.getLogger().error(
                    "Project Radio: enhanced lighting unavailable; using native lighting", error);
        }
    }
}
