// Stand-in for Minecraft 1.21.1's GameTestRegistry (host not available here): the registered game tests.
package net.minecraft.gametest.framework;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;

public class GameTestRegistry {
    private static final List<TestFunction> TEST_FUNCTIONS = new ArrayList<>();

    public static void register(Class<?> testClass) {
        // Methods are registered in the order getDeclaredMethods gives, which the JVM leaves
        // unspecified; Minecraft's sorts them by name first.
        for (Method method : testClass.getDeclaredMethods()) register(method);
    }

    public static void register(Method method) {
        GameTest annotation = method.getAnnotation(GameTest.class);
        // Only @GameTest methods are taken here; Minecraft's also picks up test generators and
        // before- and after-batch hooks.
        if (annotation == null) return;
        String className = method.getDeclaringClass().getSimpleName().toLowerCase(java.util.Locale.ROOT);
        String testName = className + "." + method.getName().toLowerCase(java.util.Locale.ROOT);
        String template = net.neoforged.neoforge.gametest.GameTestHooks.getTemplateNamespace(method) + ":"
                + (net.neoforged.neoforge.gametest.GameTestHooks.prefixGameTestTemplate(method) ? className + "." : "")
                + (annotation.template().isEmpty() ? method.getName().toLowerCase(java.util.Locale.ROOT) : annotation.template());
        TestFunction function = new TestFunction(annotation.batch(), testName, template, annotation.timeoutTicks(), annotation.setupTicks(),
                annotation.required(), annotation.manualOnly(), annotation.attempts(), annotation.requiredSuccesses(),
                annotation.skyAccess(), turnMethodIntoConsumer(method));
        if (getTestFunction(testName).isPresent()) throw new IllegalArgumentException("Duplicate test name: " + testName);
        TEST_FUNCTIONS.add(function);
    }

    private static Consumer<GameTestHelper> turnMethodIntoConsumer(Method method) {
        return helper -> {
            try {
                Object instance = Modifier.isStatic(method.getModifiers()) ? null : method.getDeclaringClass().getConstructor().newInstance();
                method.invoke(instance, helper);
            } catch (InvocationTargetException e) {
                if (e.getCause() instanceof RuntimeException runtime) throw runtime;
                throw new RuntimeException(e.getCause());
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
        };
    }

    public static Collection<TestFunction> getAllTestFunctions() { return List.copyOf(TEST_FUNCTIONS); }

    public static Optional<TestFunction> getTestFunction(String testName) {
        return TEST_FUNCTIONS.stream().filter(f -> f.testName().equalsIgnoreCase(testName)).findFirst();
    }
}
