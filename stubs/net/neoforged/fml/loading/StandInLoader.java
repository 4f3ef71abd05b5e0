// Stand-in-only class (no FML counterpart): loads the mods of the class path the way FML does, in one JVM.
// load(Dist) - once per JVM - sets FMLEnvironment.dist, builds the mod bus (a real net.neoforged:bus bus with the
// IModBusEvent marker) beside NeoForge.EVENT_BUS, reads every META-INF/neoforge.mods.toml on the class path
// (ModList answers from them), finds the @Mod and @EventBusSubscriber classes in the class-path folders and mod
// jars, constructs each @Mod class for this side with the mod bus, registers each subscriber class for this side
// on the bus its annotation names, then posts the RegisterEvents (particles, blocks, items, block-entity types,
// creative tabs) and RegisterPayloadHandlersEvent on the mod bus. modBus() gives the mod bus afterwards (the
// client posts its registration events on it).
package net.neoforged.fml.loading;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.maven.artifact.versioning.ArtifactVersion;
import org.apache.maven.artifact.versioning.DefaultArtifactVersion;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.StandInNetwork;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import net.neoforged.neoforge.registries.GameData;
import net.neoforged.neoforgespi.language.IModInfo;

public final class StandInLoader {
    private static final Logger LOGGER = LoggerFactory.getLogger("StandInLoader");
    private static final String MODS_TOML = "META-INF/neoforge.mods.toml";
    private static final String MOD_DESCRIPTOR = "Lnet/neoforged/fml/common/Mod;";
    private static final String SUBSCRIBER_DESCRIPTOR = "Lnet/neoforged/fml/common/EventBusSubscriber;";

    private static Dist requested;
    private static IEventBus modBus;
    private static List<ModFile> modFiles;
    private static List<ModContainer> containers;

    private StandInLoader() {
    }

    /** Loads the mods for this side; later calls return the same mod bus (and must name the same side). */
    public static synchronized IEventBus load(Dist dist) {
        if (modBus != null) {
            if (dist != requested) throw new IllegalStateException("Already loaded for " + requested + ", cannot load for " + dist);
            return modBus;
        }
        requested = dist;
        if (FMLEnvironment.dist != dist) {
            throw new IllegalStateException("FMLEnvironment.dist was read before StandInLoader.load(" + dist + ")");
        }
        IEventBus bus = BusBuilder.builder().markerType(IModBusEvent.class).allowPerPhasePost().build();
        modBus = bus;
        IEventBus gameBus = NeoForge.EVENT_BUS;
        StandInNetwork.install(gameBus, dist);

        Map<String, ModContainer> byId = new LinkedHashMap<>();
        for (ModContainer container : modContainers()) byId.put(container.getModId(), container);
        ClassLoader loader = StandInLoader.class.getClassLoader();
        List<Class<?>> modClasses = new ArrayList<>();
        List<Class<?>> subscribers = new ArrayList<>();
        for (String className : scanClasses()) {
            Class<?> type;
            try {
                type = Class.forName(className, false, loader);
            } catch (ClassNotFoundException | LinkageError e) {
                throw new IllegalStateException("Cannot load scanned class " + className, e);
            }
            if (type.isAnnotationPresent(Mod.class)) modClasses.add(type);
            if (type.isAnnotationPresent(EventBusSubscriber.class)) subscribers.add(type);
        }

        for (Class<?> modClass : modClasses) {
            Mod mod = modClass.getAnnotation(Mod.class);
            ModContainer container = byId.get(mod.value());
            if (container == null) throw new IllegalStateException("@Mod(\"" + mod.value() + "\") " + modClass.getName() + " has no [[mods]] entry in any " + MODS_TOML);
            if (!Arrays.asList(mod.dist()).contains(dist)) continue;
            LOGGER.info("Constructing mod {} ({}) for {}", mod.value(), modClass.getName(), dist);
            construct(modClass, bus, container, dist);
        }
        for (Class<?> subscriber : subscribers) {
            EventBusSubscriber annotation = subscriber.getAnnotation(EventBusSubscriber.class);
            if (!annotation.modid().isEmpty() && !byId.containsKey(annotation.modid())) continue;
            if (!Arrays.asList(annotation.value()).contains(dist)) continue;
            IEventBus target = annotation.bus() == EventBusSubscriber.Bus.MOD ? bus : gameBus;
            LOGGER.debug("Registering {} on the {} bus", subscriber.getName(), annotation.bus());
            target.register(subscriber);
        }

        GameData.postRegisterEvents();
        bus.post(new RegisterPayloadHandlersEvent());
        NetworkRegistry.setup();
        LOGGER.info("Loaded {} mod(s) for {}: {}", byId.size(), dist, byId.keySet());
        return bus;
    }

    /** The mod bus built by load(Dist). */
    public static synchronized IEventBus modBus() {
        if (modBus == null) throw new IllegalStateException("StandInLoader.load(Dist) has not run");
        return modBus;
    }

    /** The side load(Dist) was asked for; FMLEnvironment.dist reads it once. */
    static synchronized Dist requestedDist() {
        if (requested == null) throw new IllegalStateException("FMLEnvironment.dist read before StandInLoader.load(Dist)");
        return requested;
    }

    /** One container per [[mods]] entry of the neoforge.mods.toml files on the class path. */
    public static synchronized List<ModContainer> modContainers() {
        if (containers == null) {
            List<ModContainer> list = new ArrayList<>();
            for (ModFile file : modFiles()) {
                for (ModInfo info : file.mods) list.add(new StandInModContainer(info));
            }
            containers = Collections.unmodifiableList(list);
        }
        return containers;
    }

    private static void construct(Class<?> modClass, IEventBus bus, ModContainer container, Dist dist) {
        Constructor<?>[] constructors = modClass.getConstructors();
        if (constructors.length != 1) throw new IllegalStateException("Mod class " + modClass.getName() + " must have exactly one public constructor");
        Constructor<?> constructor = constructors[0];
        Class<?>[] parameters = constructor.getParameterTypes();
        Object[] args = new Object[parameters.length];
        for (int i = 0; i < parameters.length; i++) {
            if (parameters[i] == IEventBus.class) args[i] = bus;
            else if (parameters[i] == ModContainer.class) args[i] = container;
            else if (parameters[i] == Dist.class) args[i] = dist;
            else throw new IllegalStateException("Mod constructor of " + modClass.getName() + " has unsupported parameter " + parameters[i].getName());
        }
        try {
            constructor.newInstance(args);
        } catch (InvocationTargetException e) {
            throw new IllegalStateException("Failed to construct mod " + modClass.getName(), e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Failed to construct mod " + modClass.getName(), e);
        }
    }

    // ---- class-path scanning ----

    private record ModFile(Path root, List<ModInfo> mods) {
    }

    private record ModInfo(String getModId, String getDisplayName, ArtifactVersion getVersion) implements IModInfo {
    }

    private static final class StandInModContainer extends ModContainer {
        StandInModContainer(IModInfo info) {
            super(info);
        }
    }

    private static synchronized List<ModFile> modFiles() {
        if (modFiles != null) return modFiles;
        List<ModFile> files = new ArrayList<>();
        try {
            Enumeration<URL> urls = StandInLoader.class.getClassLoader().getResources(MODS_TOML);
            for (URL url : Collections.list(urls)) {
                Path root = rootOf(url);
                try (InputStream in = url.openStream()) {
                    files.add(new ModFile(root, parseMods(new String(in.readAllBytes(), StandardCharsets.UTF_8), url)));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot read " + MODS_TOML + " files", e);
        }
        modFiles = files;
        return files;
    }

    private static Path rootOf(URL url) throws IOException {
        try {
            if (url.getProtocol().equals("jar")) {
                JarURLConnection connection = (JarURLConnection) url.openConnection();
                return Paths.get(connection.getJarFileURL().toURI());
            }
            return Paths.get(url.toURI()).getParent().getParent();
        } catch (URISyntaxException e) {
            throw new IOException("Bad class-path URL " + url, e);
        }
    }

    /** Reads the [[mods]] tables (modId, version, displayName) of a neoforge.mods.toml. */
    private static List<ModInfo> parseMods(String toml, URL source) {
        List<ModInfo> mods = new ArrayList<>();
        Map<String, String> current = null;
        List<Map<String, String>> tables = new ArrayList<>();
        String closing = null;
        for (String rawLine : toml.split("\\R")) {
            if (closing != null) {
                // Inside a multi-line string: skip to its closing quotes.
                if (rawLine.contains(closing)) closing = null;
                continue;
            }
            String line = stripComment(rawLine).trim();
            if (line.isEmpty()) continue;
            if (line.startsWith("[")) {
                current = line.equals("[[mods]]") ? new LinkedHashMap<>() : null;
                if (current != null) tables.add(current);
                continue;
            }
            int eq = line.indexOf('=');
            if (current == null || eq < 0) continue;
            String key = line.substring(0, eq).trim();
            String value = line.substring(eq + 1).trim();
            if (value.startsWith("\"\"\"") || value.startsWith("'''")) {
                String quotes = value.substring(0, 3);
                if (value.length() < 6 || !value.endsWith(quotes)) {
                    closing = quotes;
                    current.put(key, value.substring(3));
                    continue;
                }
                value = value.substring(2, value.length() - 2);
            }
            if (value.length() >= 2 && (value.startsWith("\"") && value.endsWith("\"") || value.startsWith("'") && value.endsWith("'"))) {
                value = value.substring(1, value.length() - 1);
            }
            current.put(key, value);
        }
        for (Map<String, String> table : tables) {
            String modId = table.get("modId");
            if (modId == null || modId.isEmpty()) throw new IllegalStateException("[[mods]] entry without modId in " + source);
            String version = table.getOrDefault("version", "1");
            if (version.equals("${file.jarVersion}")) version = "0.0NONE";
            mods.add(new ModInfo(modId, table.getOrDefault("displayName", modId), new DefaultArtifactVersion(version)));
        }
        return mods;
    }

    private static String stripComment(String line) {
        boolean quoted = false;
        char quote = 0;
        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);
            if (quoted) {
                if (c == quote) quoted = false;
            } else if (c == '"' || c == '\'') {
                quoted = true;
                quote = c;
            } else if (c == '#') {
                return line.substring(0, i);
            }
        }
        return line;
    }

    /** Names of the classes, in class-path folders and mod jars, that carry @Mod or @EventBusSubscriber. */
    private static List<String> scanClasses() {
        Set<Path> roots = new LinkedHashSet<>();
        for (String entry : System.getProperty("java.class.path", "").split(java.io.File.pathSeparator)) {
            if (entry.isEmpty()) continue;
            Path path = Paths.get(entry).toAbsolutePath().normalize();
            if (Files.isDirectory(path)) roots.add(path);
        }
        for (ModFile file : modFiles()) roots.add(file.root().toAbsolutePath().normalize());
        Set<String> found = new LinkedHashSet<>();
        for (Path root : roots) {
            try {
                if (Files.isDirectory(root)) {
                    try (Stream<Path> walk = Files.walk(root)) {
                        for (Path file : (Iterable<Path>) walk.filter(p -> p.toString().endsWith(".class"))::iterator) {
                            if (carriesAnnotation(Files.readAllBytes(file))) {
                                String relative = root.relativize(file).toString().replace(java.io.File.separatorChar, '/');
                                found.add(relative.substring(0, relative.length() - ".class".length()).replace('/', '.'));
                            }
                        }
                    }
                } else if (Files.isRegularFile(root)) {
                    try (ZipFile zip = new ZipFile(root.toFile())) {
                        for (ZipEntry entry : Collections.list(zip.entries())) {
                            if (!entry.getName().endsWith(".class") || entry.getName().startsWith("META-INF/")) continue;
                            try (InputStream in = zip.getInputStream(entry)) {
                                if (carriesAnnotation(in.readAllBytes())) {
                                    found.add(entry.getName().substring(0, entry.getName().length() - ".class".length()).replace('/', '.'));
                                }
                            }
                        }
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException("Cannot scan " + root, e);
            }
        }
        return new ArrayList<>(found);
    }

    private static boolean carriesAnnotation(byte[] classBytes) {
        String text = new String(classBytes, StandardCharsets.ISO_8859_1);
        return text.contains(MOD_DESCRIPTOR) || text.contains(SUBSCRIBER_DESCRIPTOR);
    }
}
