/*
 * Declares two client-only key mappings in one category, R for the Walkman and O for the portable
 * radio, and register adds both to the key-mapping registration event it is given.
 */
package be.telnoren.project_radio;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import org.lwjgl.glfw.GLFW;

@OnlyIn(Dist.CLIENT)
public class ModKeyBindings {

    /**
     * Translation key of the controls-menu category that groups both mappings.
     */
    private static final String CATEGORY = "key.categories.project_radio";

    public static final KeyMapping OPEN_WALKMAN = new KeyMapping(
            "key.project_radio.open_walkman", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_R, CATEGORY);
    public static final KeyMapping OPEN_PORTABLE_RADIO = new KeyMapping(
            "key.project_radio.open_radio", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_O, CATEGORY);

    public static void register(RegisterKeyMappingsEvent event) {
        event.register(OPEN_WALKMAN);
        event.register(OPEN_PORTABLE_RADIO);
    }
}
