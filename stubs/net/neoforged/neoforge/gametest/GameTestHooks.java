// Stand-in for NeoForge 21.1's GameTestHooks (host not available here): finds the @GameTestHolder classes and registers
// their tests. NeoForge reads the holders from its mod scan data; the stand-in takes them from the stand-in loader's scan.
package net.neoforged.neoforge.gametest;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestRegistry;
import net.neoforged.fml.loading.StandInLoader;

public class GameTestHooks {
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
        return StandInLoader.scannedClasses().stream().filter(type -> type.isAnnotationPresent(GameTestHolder.class))
                .sorted(Comparator.comparing(Class::getName)).toList();
    }
}
