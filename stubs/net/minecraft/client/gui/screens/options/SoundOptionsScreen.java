// Stand-in for Minecraft 1.21.1's SoundOptionsScreen (host not available here): master volume, then one slider per sound source.
package net.minecraft.client.gui.screens.options;

import net.minecraft.client.Options;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundSource;

public class SoundOptionsScreen extends OptionsSubScreen {
    public SoundOptionsScreen(Screen lastScreen, Options options) { super(lastScreen, options, Component.literal("Music & Sounds")); }

    @Override protected void addOptions() {
        int i = -2;
        for (SoundSource source : SoundSource.values()) {
            addRenderableWidget(options.getSoundSourceOptionInstance(source).createButton(options, width / 2 - 155 + (i < 0 ? 0 : i % 2 * 160), 32 + (i < 0 ? 0 : 24 + i / 2 * 24), i < 0 ? 310 : 150));
            i = i < 0 ? 0 : i + 1;
        }
    }
}
