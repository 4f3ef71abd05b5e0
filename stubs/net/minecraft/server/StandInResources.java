// Stand-in only (no host counterpart): lists and reads data files (data/<namespace>/<folder>/...) from the class path,
// the way the host's server data packs expose the mod jar's data folder.
package net.minecraft.server;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.Map;
import java.util.TreeMap;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import net.minecraft.resources.ResourceLocation;

public final class StandInResources {
    private StandInResources() {
    }

    private static ClassLoader loader() {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        return loader != null ? loader : StandInResources.class.getClassLoader();
    }

    /** Opens data/<namespace>/<path> from the class path, or returns null when no such file exists. */
    public static InputStream open(String namespace, String path) throws IOException {
        URL url = loader().getResource("data/" + namespace + "/" + path);
        return url == null ? null : url.openStream();
    }

    /** Reads data/<namespace>/<path> as JSON, or returns null when no such file exists. */
    public static JsonElement readJson(String namespace, String path) {
        try (InputStream in = open(namespace, path)) {
            if (in == null) return null;
            try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                return JsonParser.parseReader(reader);
            }
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot read data/" + namespace + "/" + path, e);
        }
    }

    /**
     * Every data/<namespace>/<folder>/**&#47;*.json file on the class path, keyed by namespace:path without ".json"
     * (the host's FileToIdConverter). The first class path entry wins for a duplicated id.
     */
    public static Map<ResourceLocation, JsonElement> listJson(String folder) {
        Map<ResourceLocation, JsonElement> found = new TreeMap<>();
        try {
            for (Path root : dataRoots()) {
                if (Files.isDirectory(root)) {
                    try (Stream<Path> files = Files.walk(root)) {
                        for (Path file : (Iterable<Path>) files::iterator) {
                            if (!Files.isRegularFile(file)) continue;
                            ResourceLocation id = idOf(root.relativize(file).toString().replace('\\', '/'), folder);
                            if (id != null && !found.containsKey(id)) {
                                try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                                    // A malformed JSON file throws out of listJson, here and in
                                    // the jar branch below, and ends the whole listing. The host's
                                    // JSON reload listeners instead log the bad file and skip it.
                                    found.put(id, JsonParser.parseReader(reader));
                                }
                            }
                        }
                    }
                } else {
                    try (JarFile jar = new JarFile(root.toFile())) {
                        Enumeration<JarEntry> entries = jar.entries();
                        while (entries.hasMoreElements()) {
                            JarEntry entry = entries.nextElement();
                            if (entry.isDirectory() || !entry.getName().startsWith("data/")) continue;
                            ResourceLocation id = idOf(entry.getName().substring("data/".length()), folder);
                            if (id != null && !found.containsKey(id)) {
                                try (Reader reader = new InputStreamReader(jar.getInputStream(entry), StandardCharsets.UTF_8)) {
                                    found.put(id, JsonParser.parseReader(reader));
                                }
                            }
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot list data/*/" + folder, e);
        }
        return found;
    }

    /** The data folders (class-path folders' data/) and jars that may hold data files, in class-path order. */
    private static Set<Path> dataRoots() throws IOException {
        Set<Path> roots = new LinkedHashSet<>();
        List<URL> urls = new ArrayList<>(Collections.list(loader().getResources("data")));
        urls.addAll(Collections.list(loader().getResources("META-INF/neoforge.mods.toml")));
        for (URL url : urls) {
            try {
                if ("file".equals(url.getProtocol())) {
                    Path path = Paths.get(url.toURI());
                    Path data = path.getFileName().toString().equals("data") ? path : path.getParent().getParent().resolve("data");
                    if (Files.isDirectory(data)) roots.add(data.toAbsolutePath().normalize());
                } else if ("jar".equals(url.getProtocol())) {
                    roots.add(Paths.get(((JarURLConnection) url.openConnection()).getJarFileURL().toURI()).toAbsolutePath().normalize());
                }
            } catch (URISyntaxException e) {
                throw new IllegalStateException(e);
            }
        }
        return roots;
    }

    private static ResourceLocation idOf(String relative, String folder) {
        int slash = relative.indexOf('/');
        if (slash <= 0 || !relative.endsWith(".json")) return null;
        String namespace = relative.substring(0, slash);
        String rest = relative.substring(slash + 1);
        if (!rest.startsWith(folder + "/")) return null;
        String path = rest.substring(folder.length() + 1, rest.length() - ".json".length());
        if (!ResourceLocation.isValidNamespace(namespace) || !ResourceLocation.isValidPath(path)) return null;
        return ResourceLocation.fromNamespaceAndPath(namespace, path);
    }
}
