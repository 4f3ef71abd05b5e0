// Stand-in for Veil 4.5.2's IrisCompat (Veil is not available here): only what the mod calls.
package foundry.veil.api.compat;

import java.util.ServiceLoader;

import org.jetbrains.annotations.Nullable;

/**
 * Veil's bridge to the Iris shader mod, found as a service. Iris is not installed here, so no
 * implementation is on the class path and INSTANCE is null.
 */
public interface IrisCompat {

    /**
     * Retrieves the compat instance. This will be null if Iris is not installed.
     */
    @Nullable
    IrisCompat INSTANCE = ServiceLoader.load(IrisCompat.class).findFirst().orElse(null);

    /**
     * @return Whether shaders are currently being used
     */
    boolean areShadersLoaded();
}
