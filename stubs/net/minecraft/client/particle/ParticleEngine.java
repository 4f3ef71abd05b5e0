// Stand-in for Minecraft 1.21.1's ParticleEngine (host not available here): providers registered by particle
// type id, sprite sets read from assets/<ns>/particles/<id>.json into a particle atlas, ticking, and drawing
// into recording buffers.
package net.minecraft.client.particle;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.MeshData;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.logging.LogUtils;

import org.slf4j.Logger;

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
import net.minecraft.util.RandomSource;

public class ParticleEngine {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final int MAX_PARTICLES_PER_LAYER = 16384;

    protected ClientLevel level;
    private final Map<ParticleRenderType, Queue<Particle>> particles = new LinkedHashMap<>();
    private final Queue<Particle> particlesToAdd = new ArrayDeque<>();
    private final TextureManager textureManager;
    private final RandomSource random = RandomSource.create();
    private final Map<ResourceLocation, ParticleProvider<?>> providers = new HashMap<>();
    private final Map<ResourceLocation, MutableSpriteSet> spriteSets = new HashMap<>();
    private final TextureAtlas textureAtlas;

    public ParticleEngine(ClientLevel level, TextureManager textureManager) {
        this.level = level;
        this.textureManager = textureManager;
        this.textureAtlas = new TextureAtlas(TextureAtlas.LOCATION_PARTICLES);
        textureManager.register(textureAtlas.location(), textureAtlas);
    }

    public <T extends ParticleOptions> void register(ParticleType<T> particleType, ParticleProvider<T> particleFactory) {
        providers.put(BuiltInRegistries.PARTICLE_TYPE.getKey(particleType), particleFactory);
    }

    public <T extends ParticleOptions> void register(ParticleType<T> particleType, ParticleProvider.Sprite<T> sprite) {
        register(particleType, sprites -> (type, level, x, y, z, xSpeed, ySpeed, zSpeed) -> {
            TextureSheetParticle particle = sprite.createParticle(type, level, x, y, z, xSpeed, ySpeed, zSpeed);
            if (particle != null) particle.pickSprite(sprites);
            return particle;
        });
    }

    public <T extends ParticleOptions> void register(ParticleType<T> particleType, SpriteParticleRegistration<T> particleMetaFactory) {
        MutableSpriteSet sprites = new MutableSpriteSet();
        ResourceLocation id = BuiltInRegistries.PARTICLE_TYPE.getKey(particleType);
        spriteSets.put(id, sprites);
        providers.put(id, particleMetaFactory.create(sprites));
    }

    /** Reads each sprite set's particle definition and stitches the particle atlas, as a resource reload does. */
    public void reload() {
        Map<ResourceLocation, List<ResourceLocation>> textures = new LinkedHashMap<>();
        List<ResourceLocation> all = new ArrayList<>();
        for (ResourceLocation id : spriteSets.keySet()) {
            List<ResourceLocation> names = new ArrayList<>();
            String path = "assets/" + id.getNamespace() + "/particles/" + id.getPath() + ".json";
            try (InputStream in = ParticleEngine.class.getClassLoader().getResourceAsStream(path)) {
                if (in == null) {
                    LOGGER.warn("Missing particle definition {} for {}", path, id);
                } else {
                    JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                    if (json.has("textures")) for (JsonElement texture : json.getAsJsonArray("textures")) {
                        ResourceLocation name = ResourceLocation.parse(texture.getAsString());
                        names.add(ResourceLocation.fromNamespaceAndPath(name.getNamespace(), "particle/" + name.getPath()));
                    }
                }
            } catch (Exception e) {
                LOGGER.error("Failed to load particle definition {}", path, e);
            }
            textures.put(id, names);
            for (ResourceLocation name : names) if (!all.contains(name)) all.add(name);
        }
        textureAtlas.stitch(all);
        textures.forEach((id, names) -> {
            List<TextureAtlasSprite> sprites = new ArrayList<>();
            for (ResourceLocation name : names) sprites.add(textureAtlas.getSprite(name));
            if (sprites.isEmpty()) sprites.add(textureAtlas.getSprite(TextureAtlas.MISSING));
            spriteSets.get(id).rebind(sprites);
        });
    }

    public void add(Particle effect) {
        particlesToAdd.add(effect);
    }

    public Particle createParticle(ParticleOptions particleData, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
        Particle particle = makeParticle(particleData, x, y, z, xSpeed, ySpeed, zSpeed);
        if (particle != null) {
            add(particle);
            return particle;
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private <T extends ParticleOptions> Particle makeParticle(T particleData, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
        ParticleProvider<T> provider = (ParticleProvider<T>) providers.get(BuiltInRegistries.PARTICLE_TYPE.getKey(particleData.getType()));
        return provider == null ? null : provider.createParticle(particleData, level, x, y, z, xSpeed, ySpeed, zSpeed);
    }

    public void tick() {
        particles.values().forEach(this::tickParticleList);
        Particle particle;
        while ((particle = particlesToAdd.poll()) != null) {
            Queue<Particle> queue = particles.computeIfAbsent(particle.getRenderType(), type -> new ArrayDeque<>());
            if (queue.size() >= MAX_PARTICLES_PER_LAYER) queue.poll();
            queue.add(particle);
        }
    }

    private void tickParticleList(Queue<Particle> list) {
        Iterator<Particle> iterator = list.iterator();
        while (iterator.hasNext()) {
            Particle particle = iterator.next();
            particle.tick();
            if (!particle.isAlive()) iterator.remove();
        }
    }

    /** Draws every particle, one batch per render type, into recording buffers. */
    public void render(Camera camera, float partialTick) {
        for (Map.Entry<ParticleRenderType, Queue<Particle>> entry : particles.entrySet()) {
            if (entry.getValue().isEmpty() || entry.getKey() == ParticleRenderType.NO_RENDER) continue;
            BufferBuilder builder = entry.getKey().begin(Tesselator.getInstance(), textureManager);
            if (builder == null) continue;
            for (Particle particle : entry.getValue()) particle.render(builder, camera, partialTick);
            MeshData mesh = builder.build();
            if (mesh != null) {
                RenderType.drawnVertices().merge("particle:" + entry.getKey(), (long) mesh.vertexCount(), Long::sum);
                mesh.close();
            }
        }
    }

    public void setLevel(ClientLevel level) {
        this.level = level;
        clearParticles();
    }

    public void clearParticles() {
        particles.clear();
        particlesToAdd.clear();
    }

    public String countParticles() {
        return String.valueOf(particles.values().stream().mapToInt(Queue::size).sum());
    }

    /** Stand-in only: live particles by render type. */
    public Map<ParticleRenderType, Queue<Particle>> particles() { return particles; }

    /** Stand-in only: the ids of the registered providers. */
    public java.util.Set<ResourceLocation> providerIds() { return providers.keySet(); }

    @FunctionalInterface
    public interface SpriteParticleRegistration<T extends ParticleOptions> {
        ParticleProvider<T> create(SpriteSet sprites);
    }

    static class MutableSpriteSet implements SpriteSet {
        private List<TextureAtlasSprite> sprites = List.of();

        @Override public TextureAtlasSprite get(int age, int lifetime) {
            return sprites.get(age * (sprites.size() - 1) / Math.max(1, lifetime));
        }

        @Override public TextureAtlasSprite get(RandomSource random) {
            return sprites.get(random.nextInt(sprites.size()));
        }

        public void rebind(List<TextureAtlasSprite> sprites) {
            this.sprites = List.copyOf(sprites);
        }
    }
}
