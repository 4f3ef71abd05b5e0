// Stand-in-only class (no FML counterpart): loads the class path's mods as FML does. load(Dist), once per JVM, sets
// FMLEnvironment.dist, builds the mod bus (real net.neoforged:bus, IModBusEvent marker) beside NeoForge.EVENT_BUS, reads
// every META-INF/neoforge.mods.toml (ModList answers from them), constructs the @Mod classes of this side with the mod
// bus, registers the @EventBusSubscriber classes of this side on the bus they name, then posts the RegisterEvents and
// RegisterPayloadHandlersEvent. modBus() returns the mod bus afterwards.
package net.neoforged.fml.loading;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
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
import net.neoforged.fml.ModList;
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
    private static Dist requested;
    private static IEventBus modBus;
    private static List<Path> modRoots;
    private static List<ModContainer> containers;
    private static List<Class<?>> scanned;

    private StandInLoader() {
    }

    public static synchronized IEventBus load(Dist dist) {
        if (modBus != null) {
            if (dist != requested) throw new IllegalStateException("Already loaded for " + requested + ", not " + dist);
            return modBus;
        }
        requested = dist;
        if (FMLEnvironment.dist != dist) throw new IllegalStateException("FMLEnvironment.dist was read before StandInLoader.load");
        // This one bus is handed to every @Mod constructor and every MOD-bus subscriber, so all
        // mods share it, whereas FML gives each mod its own event bus.
        IEventBus bus = modBus = BusBuilder.builder().markerType(IModBusEvent.class).allowPerPhasePost().build();
        StandInNetwork.install(NeoForge.EVENT_BUS, dist);
        List<Class<?>> classes = new ArrayList<>();
        for (String name : scanClasses()) {
            try {
                classes.add(Class.forName(name, false, StandInLoader.class.getClassLoader()));
            } catch (ClassNotFoundException | LinkageError e) {
                throw new IllegalStateException("Cannot load scanned class " + name, e);
            }
        }
        for (Class<?> type : classes) {
            Mod mod = type.getAnnotation(Mod.class);
            if (mod == null) continue;
            ModContainer container = ModList.get().getModContainerById(mod.value())
                    .orElseThrow(() -> new IllegalStateException("@Mod(\"" + mod.value() + "\") has no [[mods]] entry in any " + MODS_TOML));
            if (Arrays.asList(mod.dist()).contains(dist)) construct(type, bus, container, dist);
        }
        for (Class<?> type : classes) {
            EventBusSubscriber sub = type.getAnnotation(EventBusSubscriber.class);
            if (sub == null || !sub.modid().isEmpty() && ModList.get().getModContainerById(sub.modid()).isEmpty() || !Arrays.asList(sub.value()).contains(dist)) continue;
            (sub.bus() == EventBusSubscriber.Bus.MOD ? bus : NeoForge.EVENT_BUS).register(type);
        }
        GameData.postRegisterEvents();
        bus.post(new RegisterPayloadHandlersEvent());
        NetworkRegistry.setup();
        scanned = List.copyOf(classes);
        LOGGER.info("Loaded mods {} for {}", ModList.get().getMods().stream().map(IModInfo::getModId).toList(), dist);
        return bus;
    }

    /** Stand-in only: the classes the load found (@Mod, @EventBusSubscriber, @GameTestHolder), loaded but not initialised. */
    public static synchronized List<Class<?>> scannedClasses() {
        if (scanned == null) throw new IllegalStateException("StandInLoader.load(Dist) has not run");
        return scanned;
    }

    public static synchronized IEventBus modBus() {
        if (modBus == null) throw new IllegalStateException("StandInLoader.load(Dist) has not run");
        return modBus;
    }

    static synchronized Dist requestedDist() {
        if (requested == null) throw new IllegalStateException("FMLEnvironment.dist read before StandInLoader.load(Dist)");
        return requested;
    }

    /** One container per [[mods]] entry of the neoforge.mods.toml files on the class path. */
    public static synchronized List<ModContainer> modContainers() {
        if (containers != null) return containers;
        List<ModContainer> list = new ArrayList<>();
        List<Path> roots = new ArrayList<>();
        try {
            for (URL url : Collections.list(StandInLoader.class.getClassLoader().getResources(MODS_TOML))) {
                roots.add(url.getProtocol().equals("jar") ? Paths.get(((JarURLConnection) url.openConnection()).getJarFileURL().toURI())
                        : Paths.get(url.toURI()).getParent().getParent());
                try (InputStream in = url.openStream()) {
                    for (ModInfo info : parseMods(new String(in.readAllBytes(), StandardCharsets.UTF_8), url)) list.add(new ModContainer(info) {});
                }
            }
        } catch (IOException | java.net.URISyntaxException e) {
            throw new IllegalStateException("Cannot read " + MODS_TOML + " files", e);
        }
        modRoots = roots;
        return containers = Collections.unmodifiableList(list);
    }

    private static void construct(Class<?> modClass, IEventBus bus, ModContainer container, Dist dist) {
        Constructor<?>[] constructors = modClass.getConstructors();
        // Parameters are filled only by exact type match with IEventBus, ModContainer or Dist; FML
        // also accepts an FMLModContainer parameter, which the anonymous containers built in
        // modContainers cannot satisfy.
        if (constructors.length != 1) throw new IllegalStateException(modClass.getName() + " must have exactly one public constructor");
        Class<?>[] parameters = constructors[0].getParameterTypes();
        Object[] args = new Object[parameters.length];
        for (int i = 0; i < parameters.length; i++) {
            if (parameters[i] == IEventBus.class) args[i] = bus;
            else if (parameters[i] == ModContainer.class) args[i] = container;
            else if (parameters[i] == Dist.class) args[i] = dist;
            else throw new IllegalStateException("Unsupported mod constructor parameter " + parameters[i].getName() + " in " + modClass.getName());
        }
        LOGGER.info("Constructing mod {} ({})", container.getModId(), modClass.getName());
        try {
            constructors[0].newInstance(args);
        } catch (InvocationTargetException e) {
            throw new IllegalStateException("Failed to construct mod " + modClass.getName(), e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Failed to construct mod " + modClass.getName(), e);
        }
    }

    private record ModInfo(String getModId, ArtifactVersion getVersion) implements IModInfo {
    }

    /** Reads modId and version of each [[mods]] table; multi-line strings are skipped. */
    private static List<ModInfo> parseMods(String toml, URL source) {
        List<Map<String, String>> tables = new ArrayList<>();
        Map<String, String> current = null;
        String closing = null;
        for (String raw : toml.split("\\R")) {
            if (closing != null) {
                if (raw.contains(closing)) closing = null;
                continue;
            }
            String line = raw.trim();
            if (line.startsWith("[")) {
                current = line.startsWith("[[mods]]") ? new LinkedHashMap<>() : null;
                if (current != null) tables.add(current);
                continue;
            }
            int eq = line.indexOf('=');
            if (current == null || eq < 0 || line.startsWith("#")) continue;
            String value = line.substring(eq + 1).trim();
            if ((value.startsWith("'''") || value.startsWith("\"\"\"")) && (value.length() < 6 || !value.endsWith(value.substring(0, 3)))) {
                closing = value.substring(0, 3);
                continue;
            }
            int end = value.length() > 0 ? value.indexOf(value.charAt(0), 1) : -1;
            // A quoted value is cut at the next matching quote and its escapes are left undecoded,
            // and an unquoted value keeps any trailing # comment, where a TOML parser would decode
            // the escapes and drop the comment.
            if ((value.startsWith("\"") || value.startsWith("'")) && end > 0) value = value.substring(1, end);
            current.put(line.substring(0, eq).trim(), value);
        }
        List<ModInfo> mods = new ArrayList<>();
        for (Map<String, String> table : tables) {
            String modId = table.get("modId");
            if (modId == null || modId.isEmpty()) throw new IllegalStateException("[[mods]] entry without modId in " + source);
            // The ${file.jarVersion} placeholder always becomes a fixed version, whereas FML fills
            // it from the jar manifest's Implementation-Version.
            String version = table.getOrDefault("version", "1").replace("${file.jarVersion}", "0.0NONE");
            mods.add(new ModInfo(modId, new DefaultArtifactVersion(version)));
        }
        return mods;
    }

    /** Classes carrying @Mod, @EventBusSubscriber or @GameTestHolder, in the class-path folders and the mod files. */
    private static Set<String> scanClasses() {
        Set<Path> roots = new LinkedHashSet<>();
        // Every class-path folder is scanned as well as the mod files, so annotated classes
        // outside any mod file are found too, unlike FML, which scans only mod files.
        for (String entry : System.getProperty("java.class.path", "").split(File.pathSeparator)) {
            if (!entry.isEmpty() && Files.isDirectory(Paths.get(entry))) roots.add(Paths.get(entry).toAbsolutePath().normalize());
        }
        modContainers();
        for (Path root : modRoots) roots.add(root.toAbsolutePath().normalize());
        Set<String> found = new LinkedHashSet<>();
        for (Path root : roots) {
            try {
                if (Files.isDirectory(root)) {
                    try (Stream<Path> walk = Files.walk(root)) {
                        for (Path file : (Iterable<Path>) walk.filter(p -> p.toString().endsWith(".class"))::iterator) {
                            if (annotated(Files.readAllBytes(file))) found.add(className(root.relativize(file).toString().replace(File.separatorChar, '/')));
                        }
                    }
                } else if (Files.isRegularFile(root)) {
                    try (ZipFile zip = new ZipFile(root.toFile())) {
                        for (ZipEntry entry : Collections.list(zip.entries())) {
                            if (!entry.getName().endsWith(".class")) continue;
                            try (InputStream in = zip.getInputStream(entry)) {
                                if (annotated(in.readAllBytes())) found.add(className(entry.getName()));
                            }
                        }
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException("Cannot scan " + root, e);
            }
        }
        return found;
    }

    private static String className(String path) {
        return path.substring(0, path.length() - ".class".length()).replace('/', '.');
    }

    private static boolean annotated(byte[] classBytes) {
        // The raw bytes are read as ISO-8859-1 text, one char per byte, and searched for the
        // annotation descriptors instead of going through FML's bytecode annotation scan, so a
        // class that only mentions one of these types also matches.
        String text = new String(classBytes, StandardCharsets.ISO_8859_1);
        return text.contains("Lnet/neoforged/fml/common/Mod;") || text.contains("Lnet/neoforged/fml/common/EventBusSubscriber;")
                || text.contains("Lnet/neoforged/neoforge/gametest/GameTestHolder;");
    }
}
