// Stand-in for NeoForge 21.1's GameTestHooks (host not available here): finds the @GameTestHolder classes and registers
// their tests. NeoForge reads the holders from its mod scan data; the stand-in scans the class path for them (directories,
// and jars that carry META-INF/neoforge.mods.toml), reading the class bytes before loading anything.
package net.neoforged.neoforge.gametest;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Method;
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
import java.util.LinkedHashSet;
import java.util.Enumeration;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestRegistry;

public class GameTestHooks {
    private static final byte[] HOLDER_DESCRIPTOR = ("L" + GameTestHolder.class.getName().replace('.', '/') + ";").getBytes(StandardCharsets.UTF_8);
    private static boolean registered;

    public static String getTemplateNamespace(Method method) {
        GameTestHolder holder = method.getDeclaringClass().getAnnotation(GameTestHolder.class);
        return holder != null ? holder.value() : "minecraft";
    }

    public static boolean prefixGameTestTemplate(Method method) {
        PrefixGameTestTemplate annotation = method.getAnnotation(PrefixGameTestTemplate.class);
        if (annotation == null) annotation = method.getDeclaringClass().getAnnotation(PrefixGameTestTemplate.class);
        return annotation == null || annotation.value();
    }

    /** The namespaces whose tests run: neoforge.enabledGameTestNamespaces (comma separated); unset or empty means all. */
    private static Set<String> enabledNamespaces() {
        String value = System.getProperty("neoforge.enabledGameTestNamespaces", "");
        Set<String> namespaces = new TreeSet<>();
        for (String part : value.split(",")) if (!part.isBlank()) namespaces.add(part.trim());
        return namespaces;
    }

    /** Registers the @GameTest methods of every @GameTestHolder class on the class path (once per JVM). */
    public static synchronized void registerGametests() {
        if (registered) return;
        registered = true;
        Set<String> enabled = enabledNamespaces();
        for (Class<?> holderClass : findHolderClasses()) {
            GameTestHolder holder = holderClass.getAnnotation(GameTestHolder.class);
            if (holder == null || (!enabled.isEmpty() && !enabled.contains(holder.value()))) continue;
            Method[] methods = holderClass.getDeclaredMethods();
            Arrays.sort(methods, (a, b) -> a.getName().compareTo(b.getName()));
            for (Method method : methods) if (method.isAnnotationPresent(GameTest.class)) GameTestRegistry.register(method);
        }
    }

    private static List<Class<?>> findHolderClasses() {
        ClassLoader loader = Thread.currentThread().getContextClassLoader() != null ? Thread.currentThread().getContextClassLoader() : GameTestHooks.class.getClassLoader();
        Set<Path> roots = new LinkedHashSet<>();
        for (String entry : System.getProperty("java.class.path", "").split(java.io.File.pathSeparator)) {
            if (!entry.isEmpty()) roots.add(Paths.get(entry).toAbsolutePath().normalize());
        }
        // Also every folder or jar that holds a mod descriptor, in case the class path property lists a launcher jar only.
        try {
            for (URL url : Collections.list(loader.getResources("META-INF/neoforge.mods.toml"))) {
                if ("file".equals(url.getProtocol())) roots.add(Paths.get(url.toURI()).getParent().getParent().toAbsolutePath().normalize());
                else if ("jar".equals(url.getProtocol())) roots.add(Paths.get(((JarURLConnection) url.openConnection()).getJarFileURL().toURI()).toAbsolutePath().normalize());
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException("Cannot list mod descriptors", e);
        }
        Set<String> names = new TreeSet<>();
        for (Path path : roots) {
            try {
                if (Files.isDirectory(path)) scanDirectory(path, names);
                else if (Files.isRegularFile(path) && path.toString().endsWith(".jar")) scanJar(path, names);
            } catch (IOException e) {
                throw new UncheckedIOException("Cannot scan " + path + " for game tests", e);
            }
        }
        List<Class<?>> classes = new ArrayList<>();
        for (String name : names) {
            try {
                Class<?> type = Class.forName(name, false, loader);
                if (type.isAnnotationPresent(GameTestHolder.class)) classes.add(type);
            } catch (ClassNotFoundException | LinkageError e) {
                throw new IllegalStateException("Cannot load game test holder " + name, e);
            }
        }
        return classes;
    }

    private static void scanDirectory(Path root, Set<String> names) throws IOException {
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                String relative = root.relativize(file).toString().replace('\\', '/');
                if (relative.endsWith(".class") && !relative.endsWith("module-info.class") && mentionsHolder(Files.readAllBytes(file)))
                    names.add(relative.substring(0, relative.length() - ".class".length()).replace('/', '.'));
            }
        }
    }

    private static void scanJar(Path jarPath, Set<String> names) throws IOException {
        try (JarFile jar = new JarFile(jarPath.toFile())) {
            if (jar.getEntry("META-INF/neoforge.mods.toml") == null) return;
            Enumeration<JarEntry> entries = jar.entries();
            while (entries.hasMoreElements()) {
                JarEntry entry = entries.nextElement();
                String name = entry.getName();
                if (!name.endsWith(".class") || name.endsWith("module-info.class")) continue;
                try (InputStream in = jar.getInputStream(entry)) {
                    if (mentionsHolder(in.readAllBytes())) names.add(name.substring(0, name.length() - ".class".length()).replace('/', '.'));
                }
            }
        }
    }

    private static boolean mentionsHolder(byte[] bytes) {
        outer:
        for (int i = 0; i <= bytes.length - HOLDER_DESCRIPTOR.length; i++) {
            for (int j = 0; j < HOLDER_DESCRIPTOR.length; j++) if (bytes[i + j] != HOLDER_DESCRIPTOR[j]) continue outer;
            return true;
        }
        return false;
    }
}
