// Stand-in for Minecraft 1.21.1's Options (host not available here): only what the mod and stand-in call
// (key mappings, GUI scale, sound source volumes, tutorial step). Nothing is written to options.txt.
package net.minecraft.client;

import java.io.File;
import java.util.EnumMap;
import java.util.Map;

import org.lwjgl.glfw.GLFW;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.tutorial.TutorialSteps;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundSource;

public class Options {
    public final KeyMapping keyShift = new KeyMapping("key.sneak", GLFW.GLFW_KEY_LEFT_SHIFT, "key.categories.movement");
    public final KeyMapping keyInventory = new KeyMapping("key.inventory", GLFW.GLFW_KEY_E, "key.categories.inventory");
    public final KeyMapping keyUse = new KeyMapping("key.use", InputConstants.Type.MOUSE, 1, "key.categories.gameplay");
    public final KeyMapping keyAttack = new KeyMapping("key.attack", InputConstants.Type.MOUSE, 0, "key.categories.gameplay");
    public final KeyMapping keyScreenshot = new KeyMapping("key.screenshot", GLFW.GLFW_KEY_F2, "key.categories.misc");
    public KeyMapping[] keyMappings = {keyAttack, keyUse, keyShift, keyInventory, keyScreenshot};
    private final OptionInstance<Integer> guiScale;
    private final Map<SoundSource, OptionInstance<Double>> soundSourceVolumes = new EnumMap<>(SoundSource.class);
    public TutorialSteps tutorialStep = TutorialSteps.MOVEMENT;
    protected Minecraft minecraft;
    private final File optionsFile;

    public Options(Minecraft minecraft, File gameDirectory) {
        this.minecraft = minecraft;
        this.optionsFile = new File(gameDirectory, "options.txt");
        this.guiScale = new OptionInstance<>("GUI Scale", value -> Component.literal(value == 0 ? "Auto" : Integer.toString(value)), 0,
                value -> minecraft.resizeDisplay());
        for (SoundSource source : SoundSource.values()) {
            soundSourceVolumes.put(source, new OptionInstance<>(caption(source),
                    value -> Component.literal(value == 0.0 ? "OFF" : (int) (value * 100.0) + "%"), 1.0, value -> {}));
        }
    }

    private static String caption(SoundSource source) {
        return switch (source) {
            case MASTER -> "Master Volume";
            case MUSIC -> "Music";
            case RECORDS -> "Jukebox/Note Blocks";
            case WEATHER -> "Weather";
            case BLOCKS -> "Blocks";
            case HOSTILE -> "Hostile Creatures";
            case NEUTRAL -> "Friendly Creatures";
            case PLAYERS -> "Players";
            case AMBIENT -> "Ambient/Environment";
            case VOICE -> "Voice/Speech";
        };
    }

    public OptionInstance<Integer> guiScale() { return guiScale; }

    public OptionInstance<Double> getSoundSourceOptionInstance(SoundSource soundSource) {
        return soundSourceVolumes.get(soundSource);
    }

    public final float getSoundSourceVolume(SoundSource category) {
        return getSoundSourceOptionInstance(category).get().floatValue();
    }

    public void save() {}

    public File getFile() { return optionsFile; }
}
