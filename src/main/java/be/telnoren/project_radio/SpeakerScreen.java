/*
 * A client screen for editing a speaker's wireless channel. Saving sends a SpeakerPayload with the
 * block position and channel, then closes the screen. The language button toggles UiLanguage and
 * rebuilds the widgets, which runs init() again, so typed text is carried into the field that
 * replaces the old one.
 */
package be.telnoren.project_radio;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.network.PacketDistributor;

public class SpeakerScreen extends Screen {
    private final BlockPos pos;
    private int channel;
    private int x, y;
    private EditBox frequency;

    public SpeakerScreen(BlockPos pos, int channel) {
        super(Component.literal(UiLanguage.t("Project Radio · Speaker", "Project Radio · Enceinte")));
        this.pos = pos;
        this.channel = channel;
    }

    @Override
    protected void init() {
        // On a rebuild the old box still exists, so its unsaved text becomes the channel shown in
        // the new box. A blank field counts as 0.
        if (frequency != null) channel = frequency.getValue().isBlank() ? 0 : Integer.parseInt(frequency.getValue());
        // Centres the 280 by 188 panel that render() draws.
        x = width / 2 - 140;
        y = height / 2 - 94;
        addRenderableWidget(MediaPlayerTheme.button(x + 214, y + 5, 50, 16, UiLanguage.button(), button -> {
            UiLanguage.toggle();
            rebuildWidgets();
        }));
        frequency = new EditBox(font, x + 180, y + 64, 80, 20, Component.literal(UiLanguage.t("Wireless channel", "Canal sans fil")));
        frequency.setMaxLength(4);
        // Any edit that would leave a non-digit or more than four characters is rejected, so
        // parseInt always sees 0 to 9999.
        frequency.setFilter(value -> value.matches("[0-9]{0,4}"));
        frequency.setValue(Integer.toString(channel));
        addRenderableWidget(frequency);
        addRenderableWidget(MediaPlayerTheme.button(x + 15, y + 148, 150, 24,
                UiLanguage.t("Save channel", "Enregistrer le canal"), button -> {
            PacketDistributor.sendToServer(new SpeakerPayload(pos,
                    frequency.getValue().isBlank() ? 0 : Integer.parseInt(frequency.getValue())));
            onClose();
        }));
        addRenderableWidget(MediaPlayerTheme.button(x + 172, y + 148, 93, 24,
                UiLanguage.t("Close", "Fermer"), button -> onClose()));
    }

    /**
     * Left empty because render() paints its own translucent fill over the whole screen before the
     * panel.
     */
    @Override public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {}
    @Override public boolean isPauseScreen() { return false; }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.fill(0, 0, width, height, 0x8A07101F);
        MediaPlayerTheme.frame(graphics, font, x, y, 280, 188,
                UiLanguage.t("Project Radio · Speaker", "Project Radio · Enceinte"),
                UiLanguage.t("WIRELESS RECEIVER", "RÉCEPTEUR SANS FIL"));
        graphics.drawString(font, UiLanguage.t("Receiver channel", "Canal de réception"), x + 15, y + 70, MediaPlayerTheme.INK, false);
        MediaPlayerTheme.well(graphics, x + 15, y + 98, 250, 36);
        graphics.drawString(font, UiLanguage.t("Match the station channel: 0 to 9999", "Même canal que la station : 0 à 9999"),
                x + 23, y + 105, 0xFF9CE5CA, false);
        graphics.drawString(font, UiLanguage.t("Audible within 24 blocks of the speaker", "Audible jusqu'à 24 blocs de l'enceinte"),
                x + 23, y + 119, 0xFF93B6D3, false);
        // Called last so the widgets draw on top of the frame and the help text.
        super.render(graphics, mouseX, mouseY, partialTick);
    }
}
