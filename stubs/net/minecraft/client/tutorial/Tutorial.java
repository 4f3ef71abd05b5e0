// Stand-in for Minecraft 1.21.1's Tutorial (host not available here): only the step the options keep.
package net.minecraft.client.tutorial;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;

public class Tutorial {
    private final Options options;

    public Tutorial(Minecraft minecraft, Options options) { this.options = options; }

    public void setStep(TutorialSteps step) {
        options.tutorialStep = step;
        options.save();
    }
}
