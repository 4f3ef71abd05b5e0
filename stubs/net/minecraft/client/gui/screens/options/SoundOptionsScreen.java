// Stand-in for Minecraft 1.21.1's SoundOptionsScreen (host not available here): the master volume slider, then one
// slider per other sound source in two columns, as the game lays them out.
package net.minecraft.client.gui.screens.options;

import net.minecraft.client.Options;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundSource;

public class SoundOptionsScreen extends OptionsSubScreen {
    private static final Component TITLE = Component.literal("Music & Sounds");

    public SoundOptionsScreen(Screen lastScreen, Options options) {
        super(lastScreen, options, TITLE);
    }

    @Override protected void addOptions() {
        int top = 32;
        addRenderableWidget(options.getSoundSourceOptionInstance(SoundSource.MASTER).createButton(options, width / 2 - 155, top, 310));
        int i = 0;
        for (SoundSource source : SoundSource.values()) {
            if (source == SoundSource.MASTER) continue;
            int x = width / 2 - 155 + (i % 2) * 160;
            int y = top + 24 + (i / 2) * 24;
            AbstractWidget slider = options.getSoundSourceOptionInstance(source).createButton(options, x, y, 150);
            addRenderableWidget(slider);
            i++;
        }
    }
}
