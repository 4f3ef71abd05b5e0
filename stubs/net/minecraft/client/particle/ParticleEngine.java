// Stand-in for Minecraft 1.21.1's ParticleEngine (host not available here): providers by particle type id, sprite sets read from
// assets/<ns>/particles/<id>.json into the particle atlas, ticking, and drawing into recording buffers.
package net.minecraft.client.particle;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.MeshData;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.logging.LogUtils;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public class ParticleEngine {
    protected ClientLevel level;
    private final Map<ParticleRenderType, Queue<Particle>> particles = new LinkedHashMap<>();
    private final Queue<Particle> particlesToAdd = new ArrayDeque<>();
    private final TextureManager textureManager;
    private final Map<ResourceLocation, ParticleProvider<?>> providers = new HashMap<>();
    private final Map<ResourceLocation, MutableSpriteSet> spriteSets = new HashMap<>();
    private final TextureAtlas textureAtlas = new TextureAtlas(TextureAtlas.LOCATION_PARTICLES);

    public ParticleEngine(ClientLevel level, TextureManager textureManager) {
        this.level = level;
        this.textureManager = textureManager;
        textureManager.register(TextureAtlas.LOCATION_PARTICLES, textureAtlas);
    }

    public <T extends ParticleOptions> void register(ParticleType<T> particleType, SpriteParticleRegistration<T> particleMetaFactory) {
        MutableSpriteSet sprites = new MutableSpriteSet();
        ResourceLocation id = BuiltInRegistries.PARTICLE_TYPE.getKey(particleType);
        spriteSets.put(id, sprites);
        providers.put(id, particleMetaFactory.create(sprites));
    }

    /** Stand-in only: the resource reload's part for particles (definitions, then the atlas). */
    public void reload() {
        Map<ResourceLocation, List<ResourceLocation>> textures = new HashMap<>();
        List<ResourceLocation> all = new ArrayList<>();
        for (ResourceLocation id : spriteSets.keySet()) {
            List<ResourceLocation> names = new ArrayList<>();
            String path = "assets/" + id.getNamespace() + "/particles/" + id.getPath() + ".json";
            try (InputStream in = ParticleEngine.class.getClassLoader().getResourceAsStream(path)) {
                for (JsonElement texture : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonArray("textures")) {
                    ResourceLocation name = ResourceLocation.parse(texture.getAsString());
                    names.add(name.withPath("particle/" + name.getPath()));
                }
            } catch (Exception e) {
                LogUtils.getLogger().error("Failed to load particle definition {}", path, e);
            }
            textures.put(id, names);
            all.addAll(names);
        }
        textureAtlas.stitch(all);
        textures.forEach((id, names) -> spriteSets.get(id).sprites = names.isEmpty() ? List.of(textureAtlas.getSprite(null)) : names.stream().map(textureAtlas::getSprite).toList());
    }

    public void add(Particle effect) { particlesToAdd.add(effect); }

    public Particle createParticle(ParticleOptions particleData, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
        Particle particle = makeParticle(particleData, x, y, z, xSpeed, ySpeed, zSpeed);
        if (particle != null) add(particle);
        return particle;
    }

    @SuppressWarnings("unchecked")
    private <T extends ParticleOptions> Particle makeParticle(T data, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
        ParticleProvider<T> provider = (ParticleProvider<T>) providers.get(BuiltInRegistries.PARTICLE_TYPE.getKey(data.getType()));
        return provider == null ? null : provider.createParticle(data, level, x, y, z, xSpeed, ySpeed, zSpeed);
    }

    public void tick() {
        for (Queue<Particle> queue : particles.values()) {
            for (Particle particle : queue) particle.tick();
            queue.removeIf(particle -> !particle.isAlive());
        }
        // Unlike the game, new particles are not checked against particle-group limits and there
        // are no tracking emitters to tick; only the cap of 16384 per render type below applies,
        // dropping the oldest particle of that type.
        Particle particle;
        while ((particle = particlesToAdd.poll()) != null) {
            Queue<Particle> queue = particles.computeIfAbsent(particle.getRenderType(), type -> new ArrayDeque<>());
            if (queue.size() >= 16384) queue.poll();
            queue.add(particle);
        }
    }

    /** Stand-in only: draws every particle, one recorded batch per render type. */
    public void render(Camera camera, float partialTick) {
        particles.forEach((type, queue) -> {
            BufferBuilder builder = queue.isEmpty() ? null : type.begin(Tesselator.getInstance(), textureManager);
            if (builder == null) return;
            for (Particle particle : queue) particle.render(builder, camera, partialTick);
            MeshData mesh = builder.build();
            if (mesh != null) RenderType.record("particle:" + type + " " + RenderSystem.getShader(), mesh);
        });
    }

    public void setLevel(ClientLevel level) {
        this.level = level;
        particles.clear();
        particlesToAdd.clear();
    }

    public String countParticles() { return String.valueOf(particles.values().stream().mapToInt(Queue::size).sum()); }

    /** Stand-in only: the ids of the registered providers. */
    public Set<ResourceLocation> providerIds() { return providers.keySet(); }

    @FunctionalInterface
    public interface SpriteParticleRegistration<T extends ParticleOptions> {
        ParticleProvider<T> create(SpriteSet sprites);
    }

    static class MutableSpriteSet implements SpriteSet {
        private List<TextureAtlasSprite> sprites = List.of();

        /**
         * The game divides by lifetime itself, so a lifetime of 0 throws there, while here it
         * counts as 1; the index runs from the first sprite to the last over the lifetime, e.g.
         * age 5 of lifetime 10 with 3 sprites gives 5 × 2 / 10 = sprite 1.
         */
        @Override public TextureAtlasSprite get(int age, int lifetime) { return sprites.get(age * (sprites.size() - 1) / Math.max(1, lifetime)); }
    }
}
