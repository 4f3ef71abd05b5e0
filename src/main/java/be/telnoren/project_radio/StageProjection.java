/*
 * Draws a stage light on the client in two passes into one buffer: an optional hazy cone of nested
 * rings of quads, then the beam's footprint painted onto the block faces it hits. Both passes
 * share a frame of beam direction, right axis and up axis, plus the tangent of half the beam
 * angle, and every vertex goes through emit. Finding lit faces is costly, so faces() caches them
 * per device until its tick bucket changes.
 */
package be.telnoren.project_radio;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class StageProjection {
    private static final ResourceLocation WHITE =
        ResourceLocation.fromNamespaceAndPath("project_radio", "textures/block/stage_white.png");
    private StageProjection() {}

    /**
     * The side axis is direction × world-up. A beam pointing nearly straight up or down makes that
     * almost zero (length² under .001), so the X axis is used instead; for example, direction
     * (0,1,0) gives (1,0,0).
     */
    private static Vec3 right(Vec3 direction) {
        Vec3 result = direction.cross(new Vec3(0, 1, 0));
        return result.lengthSqr() < .001 ? new Vec3(1, 0, 0) : result.normalize();
    }

    private record Face(BlockPos pos, Direction normal, AABB box) {}
    private record Cached(long tick, List<Face> faces) {}
    /**
     * Faces are cached with the tick bucket they were computed in, and weak keys let an entry go
     * once its block entity is no longer referenced elsewhere.
     */
    private static final Map<StageBlockEntity, Cached> cache = new WeakHashMap<>();

    public static float envelope(double r, float focus) { return StageMath.aperture(r, focus); }

    public static void render(StageBlockEntity device, PoseStack pose, MultiBufferSource buffers, int rgb, float power, float ticks) {
        boolean enhanced = StageLighting.active(device);
        // When StageLighting is active, gobo 0 draws neither the cone nor the footprint.
        if (enhanced && device.gobo == 0) return;
        Vec3 direction = device.direction(ticks), origin = device.origin();
        Vec3 rightAxis = right(direction), upAxis = rightAxis.cross(direction).normalize();
        // The cone radius at distance d is d·spread; a 30° beam gives spread ≈ .268.
        double spread = Math.tan(Math.toRadians(device.beamAngle / 2.0F));
        VertexConsumer consumer = buffers.getBuffer(StageRenderTypes.LIGHT);
        double reach = StageLightEngine.reach(device);
        float haze = device.haze;
        // Each enabled fog device under 20 blocks away (squared distance below 400) adds a quarter
        // of its smoke density, capped at 1, so a density of 2 adds .5.
        for (StageBlockEntity fog : StageRegistry.devices(device.getLevel()))
            if (fog.kind() == StageDeviceBlock.Kind.FOG && fog.enabled && fog.getBlockPos().distSqr(device.getBlockPos()) < 400)
                haze = Math.min(1, haze + fog.smokeDensity * .25F);
        // The cone is drawn only without StageLighting, with some haze and a reach past the .2
        // start, as 10 shells × 8 segments × 24 slices of 15°, which makes 1920 quads.
        if (!enhanced && reach > .22 && haze > 0)
            for (int shell = 0; shell < 10; ++shell) {
                double radius = (shell + .5) / 10;
                // Shell radii run from .05 to .95 of the cone, and density falls from about .99 at
                // the core to about .08 at the outside, which softens the edge.
                float density = (float)Math.exp(-2.8 * radius * radius);
                for (int segment = 0; segment < 8; ++segment)
                    for (int slice = 0; slice < 24; ++slice) {
                        double near = .2 + (reach - .2) * segment / 8, far = .2 + (reach - .2) * (segment + 1) / 8;
                        double a = slice * Math.PI / 12, b = (slice + 1) * Math.PI / 12;
                        volumeVertex(consumer, pose, device, origin, direction, rightAxis, upAxis, near, a, radius, spread, rgb, power * haze * density * .026F, reach);
                        volumeVertex(consumer, pose, device, origin, direction, rightAxis, upAxis, far, a, radius, spread, rgb, power * haze * density * .026F, reach);
                        volumeVertex(consumer, pose, device, origin, direction, rightAxis, upAxis, far, b, radius, spread, rgb, power * haze * density * .026F, reach);
                        volumeVertex(consumer, pose, device, origin, direction, rightAxis, upAxis, near, b, radius, spread, rgb, power * haze * density * .026F, reach);
                    }
            }
        // In the footprint pass each face becomes a 12×12 grid, so per-vertex alpha can follow the
        // round beam profile and the gobo across it.
        consumer = buffers.getBuffer(StageRenderTypes.LIGHT);
        for (Face face : faces(device)) {
            AABB box = face.box;
            Direction normal = face.normal;
            // u runs along Z on X-facing sides and along X otherwise, while v runs along Z on
            // Y-facing sides and along Y otherwise, matching the order in which projectVertex
            // rebuilds points.
            double minU = normal.getAxis() == Direction.Axis.X ? box.minZ : box.minX;
            double maxU = normal.getAxis() == Direction.Axis.X ? box.maxZ : box.maxX;
            double minV = normal.getAxis() == Direction.Axis.Y ? box.minZ : box.minY;
            double maxV = normal.getAxis() == Direction.Axis.Y ? box.maxZ : box.maxY;
            double plane = switch (normal) { case WEST -> box.minX; case EAST -> box.maxX; case DOWN -> box.minY; case UP -> box.maxY; case NORTH -> box.minZ; case SOUTH -> box.maxZ; };
            int grid = 12;
            for (int u = 0; u < grid; ++u) for (int v = 0; v < grid; ++v) {
                double u0 = minU + (maxU - minU) * u / grid, v0 = minV + (maxV - minV) * v / grid;
                double u1 = minU + (maxU - minU) * (u + 1) / grid, v1 = minV + (maxV - minV) * (v + 1) / grid;
                projectVertex(consumer, pose, device, normal, plane, u0, v0, origin, direction, rightAxis, upAxis, spread, rgb, power);
                projectVertex(consumer, pose, device, normal, plane, u0, v1, origin, direction, rightAxis, upAxis, spread, rgb, power);
                projectVertex(consumer, pose, device, normal, plane, u1, v1, origin, direction, rightAxis, upAxis, spread, rgb, power);
                projectVertex(consumer, pose, device, normal, plane, u1, v0, origin, direction, rightAxis, upAxis, spread, rgb, power);
            }
        }
    }
    private static void volumeVertex(VertexConsumer consumer, PoseStack pose, StageBlockEntity device, Vec3 origin, Vec3 direction, Vec3 rightAxis, Vec3 upAxis, double distance, double angle, double fraction, double spread, int rgb, float density, double reach) {
        // With t as the share of the length from .2 to reach, fade = (1−t)^.65 · min(1, 10t), so
        // it ramps up over the first tenth and reaches 0 at reach; for example, t = .5 gives about
        // .64.
        double radius = (.025 + distance * spread) * fraction, fade = Math.pow(Math.max(0, 1 - (distance - .2) / Math.max(.01, reach - .2)), .65) * Math.min(1, Math.max(0, ((distance - .2) / Math.max(.01, reach - .2)) * 10));
        emit(consumer, pose, device, origin.add(direction.scale(distance)).add(rightAxis.scale(Math.cos(angle) * radius)).add(upAxis.scale(Math.sin(angle) * radius)), rgb, density * (float)fade);
    }

    private static void projectVertex(VertexConsumer consumer, PoseStack pose, StageBlockEntity device, Direction normal, double plane, double a, double b, Vec3 origin, Vec3 direction, Vec3 rightAxis, Vec3 upAxis, double spread, int rgb, float power) {
        // Points are pushed .003 outward along the normal so the quad draws over the block
        // surface.
        Vec3 point = switch (normal.getAxis()) {
            case X -> new Vec3(plane + normal.getStepX() * surfaceOffset(device), b, a);
            case Y -> new Vec3(a, plane + normal.getStepY() * surfaceOffset(device), b);
            case Z -> new Vec3(a, b, plane + normal.getStepZ() * surfaceOffset(device));
        };
        Vec3 relative = point.subtract(origin);
        // The radius floors at .04 to avoid dividing by nearly zero near the lamp, and u and v
        // then measure position across the beam, with 1 at the cone edge.
        double distance = relative.dot(direction), radius = Math.max(.04, distance * spread);
        double u = relative.dot(rightAxis) / radius, v = relative.dot(upAxis) / radius;
        float alpha = distance > 0 && relative.length() < device.range + .5 ? envelope(Math.sqrt(u * u + v * v), device.focus) : 0;
        // Gobo 1 adds concentric rings, three per unit radius, never below .25. Gobo 2 dims a
        // strip where |u| < .14 to 10%. Gobo 3 keeps a five-lobed star whose edge swings between
        // .40 and .84.
        if (device.gobo == 1) alpha *= .25F + .75F * (float) Math.pow(.5 + .5 * Math.cos(Math.sqrt(u * u + v * v) * Math.PI * 6), 2);
        if (device.gobo == 2) alpha *= Math.abs(u) < .14 ? .1F : 1;
        if (device.gobo == 3) alpha *= Math.sqrt(u * u + v * v) < .62 + .22 * Math.cos(Math.atan2(v, u) * 5) ? 1 : 0;
        // Light scales with the square root of how squarely the beam meets the face and by 1/(1 +
        // .012·d²), which is about .45 at distance 10.
        double incidence = Math.abs(direction.dot(Vec3.atLowerCornerOf(normal.getNormal())));
        emit(consumer, pose, device, point, rgb, alpha * power * .42F * (float)Math.sqrt(incidence) * (float)(1 / (1 + .012 * distance * distance)));
    }

    private static double surfaceOffset(StageBlockEntity device) { return .003; }

    /**
     * Positions are relative to the device's block, colour is unpacked from 0xRRGGBB, alpha is
     * clamped to 0–.65, and packed light is at full block and sky level.
     */
    private static void emit(VertexConsumer consumer, PoseStack pose, StageBlockEntity device, Vec3 point, int rgb, float alpha) {
        consumer.addVertex(pose.last(), (float)(point.x - device.getBlockPos().getX()), (float)(point.y - device.getBlockPos().getY()), (float)(point.z - device.getBlockPos().getZ()))
            .setColor(((rgb >> 16) & 255) / 255F, ((rgb >> 8) & 255) / 255F, (rgb & 255) / 255F, Math.min(.65F, Math.max(0, alpha))).setUv(.5F, .5F)
            .setOverlay(OverlayTexture.NO_OVERLAY).setLight(15 << 20 | 15 << 4).setNormal(pose.last(), 0, 1, 0);
    }

    private static List<Face> faces(StageBlockEntity device) {
        // Lit faces are recomputed every 3 ticks while moving, otherwise every 7, staggered per block.
        long tick = (device.getLevel().getGameTime() + Math.floorMod(device.getBlockPos().hashCode(), 7)) / (device.motion ? 3 : 7);
        // For example, game time 100 with offset 4 and no motion gives bucket 104 / 7 = 14; one
        // tick later the bucket is 15 and the faces are recomputed.
        Cached cached = cache.get(device);
        if (cached != null && cached.tick == tick) return cached.faces;
        List<Face> result = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        // This caps the candidates sent to the ray test; once it is spent both loops stop, and the
        // faces found so far are kept.
        int budget = 1536;
        for (var impact : StageLightEngine.trace(device).impacts()) {
            Direction normal = impact.normal();
            double facing = Math.max(.2, Math.abs(device.direction().dot(Vec3.atLowerCornerOf(normal.getNormal()))));
            // The scan half-width is the cone radius at the impact divided by how squarely the
            // beam meets it (at least .2), plus one, and at most 20; a 30° beam hitting head-on at
            // distance 10 gives 4.
            int radius = Math.min(20, 1 + (int)Math.ceil(Math.tan(Math.toRadians(device.beamAngle / 2.0F)) * impact.distance() / facing));
            for (int x = -radius; x <= radius; ++x) for (int y = -radius; y <= radius; ++y) {
                BlockPos surface = switch (normal.getAxis()) {
                    case X -> impact.block().offset(0, x, y);
                    case Y -> impact.block().offset(x, 0, y);
                    case Z -> impact.block().offset(x, y, 0);
                };
                if (!seen.add(surface.asLong() + ":" + normal) || !device.getLevel().hasChunkAt(surface)) continue;
                VoxelShape shape = device.getLevel().getBlockState(surface).getCollisionShape(device.getLevel(), surface);
                if (shape.isEmpty()) continue;
                AABB box = shape.bounds().move(surface);
                Vec3 face = box.getCenter().add(Vec3.atLowerCornerOf(normal.getNormal()).multiply(box.getXsize() / 2, box.getYsize() / 2, box.getZsize() / 2));
                Vec3 relative = face.subtract(device.origin());
                double distance = relative.dot(device.direction());
                if (distance < 0 || relative.length() > device.range + 1) continue;
                double beamRadius = distance * Math.tan(Math.toRadians(device.beamAngle / 2.0F)) + .8;
                if (relative.subtract(device.direction().scale(distance)).length() > beamRadius) continue;
                budget--;
                if (budget < 0) break;
                // A face is kept only if a ray to its centre, reaching .04 past it, hits this very
                // block on this same side.
                BlockHitResult test = StageLightEngine.cast(device, relative.normalize(), relative.length() + .04);
                if (test.getType() == HitResult.Type.BLOCK && test.getBlockPos().equals(surface) && test.getDirection() == normal) result.add(new Face(surface, normal, box));
            }
            if (budget < 0) break;
        }
        List<Face> value = List.copyOf(result);
        cache.put(device, new Cached(tick, value));
        return value;
    }
}
