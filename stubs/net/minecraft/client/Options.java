// Stand-in for Minecraft 1.21.1's Options (host not available here): only what the mod and stand-in call (key mappings, GUI scale,
// sound volumes, tutorial step); nothing is written to options.txt.
package net.minecraft.client;

import java.io.File;
import java.util.EnumMap;
import java.util.Map;

import net.minecraft.client.tutorial.TutorialSteps;
import net.minecraft.sounds.SoundSource;

public class Options {
    /**
     * Empty in this stub, while Minecraft fills it with every key mapping the game has.
     */
    public KeyMapping[] keyMappings = {};
    private final OptionInstance<Integer> guiScale;
    private final Map<SoundSource, OptionInstance<Double>> soundSourceVolumes = new EnumMap<>(SoundSource.class);
    public TutorialSteps tutorialStep = TutorialSteps.MOVEMENT;

    /**
     * The game directory is ignored here, while Minecraft loads options.txt from it.
     */
    public Options(Minecraft minecraft, File gameDirectory) {
        guiScale = new OptionInstance<>("GUI Scale", value -> value == 0 ? "Auto" : value.toString(), 0, value -> minecraft.resizeDisplay());
        String[] captions = {"Master Volume", "Music", "Jukebox/Note Blocks", "Weather", "Blocks", "Hostile Creatures", "Friendly Creatures",
                "Players", "Ambient/Environment", "Voice/Speech"};
        for (SoundSource source : SoundSource.values())
            soundSourceVolumes.put(source, new OptionInstance<>(captions[source.ordinal()], value -> value == 0.0 ? "OFF" : (int) (value * 100.0) + "%", 1.0, value -> {}));
    }

    public OptionInstance<Integer> guiScale() { return guiScale; }

    public OptionInstance<Double> getSoundSourceOptionInstance(SoundSource soundSource) { return soundSourceVolumes.get(soundSource); }

    public final float getSoundSourceVolume(SoundSource category) { return getSoundSourceOptionInstance(category).get().floatValue(); }

    public void save() {}
}
