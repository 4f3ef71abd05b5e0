/*
 * Shows client-side bass sparks from speakers. A mod-bus event registers the spark particle
 * provider. tick() looks at loaded speaker positions within 24 blocks of the player, compares each
 * speaker's channel bass with the value from the previous tick, and bursts sparks on a sharp rise.
 * The previous and cooldown maps are keyed by position and are pruned to the loaded set on every
 * tick. All speakers share one budget of 32 particles per tick.
 */
package be.telnoren.project_radio;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;

@EventBusSubscriber(modid = "project_radio", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class BassParticles {
    private static final Map<BlockPos, Float> previous = new HashMap<>();
    private static final Map<BlockPos, Long> cooldown = new HashMap<>();
    @SubscribeEvent public static void register(RegisterParticleProvidersEvent event) {
        event.registerSpriteSet(Project_radio.BASS_SPARK.get(), Provider::new);
    }
    public static void clear() { previous.clear(); cooldown.clear(); }
    public static void tick() {
        // Clearing when there is no level or player keeps stale values from carrying into another
        // world.
        Minecraft mc = Minecraft.getInstance(); if (mc.level == null || mc.player == null) { clear(); return; }
        // retainAll drops state for speakers that are no longer loaded, so the maps cannot grow
        // without bound.
        Set<BlockPos> positions = SpeakerBlockEntity.loadedPositions(); previous.keySet().retainAll(positions); cooldown.keySet().retainAll(positions);
        // 32 particles is two full bursts of 16, after which the remaining speakers are skipped
        // for this tick.
        int budget = 32;
        for (BlockPos pos : positions) {
            // Squared distance is compared against 576, which is 24 blocks.
            if (budget <= 0 || mc.player.distanceToSqr(pos.getCenter()) > 24 * 24) continue;
            if (!(mc.level.getBlockEntity(pos) instanceof SpeakerBlockEntity speaker)) continue;
            // The new bass is stored before the thresholds are tested, so the next tick compares
            // against this value even when no burst fires.
            float bass = RadioStreamer.bassForChannel(speaker.getFrequency()), last = previous.getOrDefault(pos, 0f); previous.put(pos, bass);
            long time = mc.level.getGameTime();
            // A burst needs bass of at least .09, a rise of at least .025 since the last tick, and
            // 6 ticks since the last burst; going from .10 to .13 passes, and the -100 default
            // lets the first burst through.
            if (bass < .09f || bass - last < .025f || time - cooldown.getOrDefault(pos, -100L) < 6) continue;
            cooldown.put(pos, time); Direction facing = speaker.getBlockState().getValue(AudioDeviceBlock.FACING); Vec3 forward = Vec3.atLowerCornerOf(facing.getNormal()), right = Vec3.atLowerCornerOf(facing.getClockWise().getNormal());
            // Diagonal speakers rotate both axes by 45 degrees so the ring follows the angled
            // face.
            if (speaker.getBlockState().getValue(AudioDeviceBlock.DIAGONAL)) { forward = forward.yRot(-(float) Math.PI / 4); right = right.yRot(-(float) Math.PI / 4); }
            // Two rings of eight points sit at heights .51 and 1.44, each point on a circle of
            // radius .33, offset .44 forward; budget drops per particle, so a burst can be cut
            // short.
            for (int row = 0; row < 2 && budget > 0; row++) for (int i = 0; i < 8 && budget > 0; i++, budget--) {
                double angle = i * Math.PI / 4, circle = Math.cos(angle) * .33, lift = Math.sin(angle) * .33;
                double x = pos.getX() + .5 + forward.x * .44 + right.x * circle, y = pos.getY() + (row == 0 ? .51 : 1.44) + lift, z = pos.getZ() + .5 + forward.z * .44 + right.z * circle;
                // Velocity pushes each spark forward and slightly outward along its ring
                // direction, with a small constant upward drift.
                mc.level.addParticle(Project_radio.BASS_SPARK.get(), x, y, z, forward.x * .035 + right.x * circle * .025, lift * .025 + .006, forward.z * .035 + right.z * circle * .025);
            }
        }
    }
    private static class Spark extends TextureSheetParticle {
        private final SpriteSet sprites;
        /**
         * Sparks live 16 ticks, are tiny, ignore collision and take a fixed teal tint.
         */
        Spark(ClientLevel level, double x, double y, double z, double dx, double dy, double dz, SpriteSet sprites) { super(level, x, y, z, dx, dy, dz); this.sprites = sprites; xd = dx; yd = dy; zd = dz; lifetime = 16; quadSize = .045f; friction = .94f; hasPhysics = false; setColor(.36f, .94f, .80f); setSpriteFromAge(sprites); }
        /**
         * Alpha fades linearly to zero over the lifetime.
         */
        @Override public void tick() { super.tick(); alpha = Math.max(0, 1 - age / (float) lifetime); setSpriteFromAge(sprites); }
        @Override public ParticleRenderType getRenderType() { return ParticleRenderType.PARTICLE_SHEET_TRANSLUCENT; }
        /**
         * Packed full block light and sky light make sparks render at full brightness even in
         * darkness.
         */
        @Override public int getLightColor(float partialTick) { return 240 << 16 | 240; }
    }
    private record Provider(SpriteSet sprites) implements ParticleProvider<SimpleParticleType> {
        public Particle createParticle(SimpleParticleType type, ClientLevel level, double x, double y, double z, double dx, double dy, double dz) { return new Spark(level, x, y, z, dx, dy, dz, sprites); }
    }
}
