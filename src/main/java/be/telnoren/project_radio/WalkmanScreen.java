/*
 * Walkman screen that lists local MP3 files, filters them by a search box and plays the chosen
 * file through RadioStreamer, with shuffle, stop, next, volume and a clickable progress bar that
 * seeks. init lays out the centred panel, rereads the file list and keeps the search text across
 * rebuilds. refresh replaces only the visible song buttons, based on filtered, offset and rows.
 * The search responder and scrolling both change offset and call refresh, which clamps it. render
 * draws the panel, now-playing title and progress bar under the widgets.
 */
package be.telnoren.project_radio;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.client.gui.widget.ExtendedSlider;

public class WalkmanScreen extends Screen {
    /**
     * songs is reread from MusicScanner on every init; filtered is the subset currently shown.
     */
    private List<File> songs = List.of();
    private List<File> filtered = List.of();
    /**
     * Song buttons are tracked separately so refresh can remove them without touching the fixed
     * controls.
     */
    private final List<Button> songButtons = new ArrayList<>();
    private EditBox search;
    /**
     * Panel bounds, index of the first visible song, and how many song rows fit.
     */
    private int x, y, w, h, offset, rows;

    public WalkmanScreen() {
        super(Component.literal(UiLanguage.t(
                "Project Radio \u00b7 Walkman",
                "Project Radio \u00b7 Baladeur"
        )));
    }

    @Override
    protected void init() {
        // Keeps the search text when the screen is rebuilt, for example after a resize or a
        // language toggle; the first init starts with an empty string.
        String oldSearch = search == null ? "" : search.getValue();
        // The panel is at most 420x300 and leaves a 6-pixel margin on each side of smaller
        // windows.
        w = Math.min(420, width - 12);
        h = Math.min(300, height - 12);
        x = (width - w) / 2;
        y = (height - h) / 2;
        songs = MusicScanner.getMp3Files();

        search = new EditBox(font, x + 12, y + 55, w - 24, 20, Component.literal(UiLanguage.t(
                "Search tracks",
                "Rechercher une piste"
        )));
        search.setHint(Component.literal(UiLanguage.t(
                "Search my music\u2026",
                "Rechercher dans ma musique\u2026"
        )));
        // Filtering is a case-insensitive substring match on the file name, and the list jumps
        // back to the top.
        search.setResponder(value -> {
            filtered = songs.stream().filter(file ->
                    file.getName().toLowerCase(Locale.ROOT).contains(value.toLowerCase(Locale.ROOT))
            ).toList();
            offset = 0;
            refresh();
        });
        // For example h = 300 gives (300 - 170) / 22 = 5 rows, with at least one row on tiny
        // screens.
        rows = Math.max(1, (h - 170) / 22);
        // rows and filtered are set before the old text is restored because restoring it can run
        // the responder, which calls refresh.
        filtered = songs;
        search.setValue(oldSearch);
        addRenderableWidget(search);

        addRenderableWidget(MediaPlayerTheme.button(x + w - 25, y + 5, 19, 16, "x", b -> onClose()));
        addRenderableWidget(MediaPlayerTheme.button(x + w - 80, y + 5, 48, 16, UiLanguage.button(), b -> {
            UiLanguage.toggle();
            // The rebuild makes every label pick up the new language, while the search text
            // survives through oldSearch.
            rebuildWidgets();
        }));

        int by = y + h - 42;
        addRenderableWidget(MediaPlayerTheme.button(x + 12, by, 68, 24, RadioStreamer.isShuffle
                ? UiLanguage.t("Shuffle on", "Al\u00e9at. oui")
                : UiLanguage.t("Shuffle off", "Al\u00e9at. non"), b -> {
            RadioStreamer.isShuffle = !RadioStreamer.isShuffle;
            b.setMessage(Component.literal(RadioStreamer.isShuffle
                    ? UiLanguage.t("Shuffle on", "Al\u00e9at. oui")
                    : UiLanguage.t("Shuffle off", "Al\u00e9at. non")));
        }));
        addRenderableWidget(MediaPlayerTheme.button(x + 84, by, 49, 24, UiLanguage.t("Stop", "Arr\u00eat"), b -> RadioStreamer.stopWalkman(minecraft.player.getUUID())));
        addRenderableWidget(MediaPlayerTheme.button(x + 137, by, 58, 24, UiLanguage.t("Next", "Suivant"), b -> WalkmanLogic.playNext()));
        // The slider works in percent: a stored volume of 0.75 shows 75, and moving it to 40
        // stores 0.4.
        addRenderableWidget(new ExtendedSlider(
                x + 200,
                by,
                w - 212,
                24,
                Component.literal("Vol "),
                Component.literal(" %"),
                0,
                100,
                RadioStreamer.getWalkmanVolume() * 100,
                true
        ) {
            @Override
            protected void applyValue() {
                RadioStreamer.setWalkmanVolume((float) getValue() / 100f);
            }
        });
        refresh();
        setInitialFocus(search);
    }

    /**
     * offset is clamped to between 0 and size - rows, so 12 songs with 5 rows allow offsets 0 to
     * 7, and fewer songs than rows force 0.
     */
    private void refresh() {
        songButtons.forEach(this::removeWidget);
        songButtons.clear();
        offset = Math.max(0, Math.min(offset, Math.max(0, filtered.size() - rows)));
        for (int i = offset; i < Math.min(filtered.size(), offset + rows); i++) {
            File file = filtered.get(i);
            Button button = MediaPlayerTheme.button(
                    x + 12,
                    y + 91 + (i - offset) * 22,
                    w - 24,
                    20,
                    font.plainSubstrByWidth("> " + file.getName(), w - 40),
                    b -> RadioStreamer.play(
                            file.toURI().toString(),
                            BlockPos.ZERO,
                            minecraft.player.getUUID(),
                            -1
                    )
            );
            songButtons.add(button);
            addRenderableWidget(button);
        }
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Scrolling only counts inside the list area; up moves one row back, down one row forward,
        // and refresh clamps the result.
        if (mouseX >= x && mouseX < x + w && mouseY >= y + 90 && mouseY < y + h - 80) {
            offset += scrollY > 0 ? -1 : 1;
            refresh();
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Only left clicks inside the progress bar strip seek; it matches the bar drawn in render,
        // plus one pixel below it.
        if (button != 0
                || mouseX < x + 12
                || mouseX > x + w - 12
                || mouseY < y + h - 61
                || mouseY > y + h - 54) {
            return super.mouseClicked(mouseX, mouseY, button);
        }

        // Clicking the progress bar seeks the current track
        RadioStreamer.RadioInstance walkman = RadioStreamer.getWalkmanInstance(minecraft.player.getUUID());
        if (walkman != null && walkman.totalDurationMs > 0) {
            // For w = 420 the bar is 396 pixels wide, so a click 198 pixels in gives 0.5 and
            // restarts the current URL at half its length.
            float progress = (float) (mouseX - x - 12) / (w - 24);
            RadioStreamer.playAt(
                    walkman.url,
                    BlockPos.ZERO,
                    minecraft.player.getUUID(),
                    -1,
                    progress
            );
        }
        // Clicks on the bar are consumed even when nothing is playing or the duration is unknown.
        return true;
    }

    /**
     * Left empty because render draws its own dimming fill.
     */
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
    }

    public boolean isPauseScreen() {
        return false;
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Dims the whole world view behind the panel.
        graphics.fill(0, 0, width, height, 0x8A07101F);
        MediaPlayerTheme.frame(graphics, font, x, y, w, h, UiLanguage.t(
                "Project Radio \u00b7 Walkman",
                "Project Radio \u00b7 Baladeur"
        ), UiLanguage.t("MY MUSIC  /  LOCAL MP3", "MA MUSIQUE  /  MP3 LOCAL"));
        graphics.drawString(font, filtered.size() + UiLanguage.t(
                " track(s) \u00b7 config/project_radio/my_music",
                " piste(s) \u00b7 config/project_radio/my_music"
        ), x + 12, y + 80, MediaPlayerTheme.MUTED, false);
        if (songs.isEmpty()) {
            graphics.drawString(font, UiLanguage.t(
                    "Add .mp3 files to the folder shown above.",
                    "Ajoute tes fichiers .mp3 dans le dossier indiqu\u00e9."
            ), x + 12, y + 99, MediaPlayerTheme.INK, false);
        }
        MediaPlayerTheme.well(graphics, x + 12, y + h - 78, w - 24, 27);
        String title = RadioStreamer.currentTrackName.isEmpty()
                ? UiLanguage.t("No track playing", "Aucune piste en lecture")
                : RadioStreamer.currentTrackName;
        graphics.drawString(
                font,
                font.plainSubstrByWidth(title, w - 40),
                x + 19,
                y + h - 74,
                0xFF9CE5CA,
                false
        );
        RadioStreamer.RadioInstance walkman =
                RadioStreamer.getWalkmanInstance(minecraft.player.getUUID());
        float progress = walkman == null ? 0 : walkman.getProgress();
        graphics.fill(x + 12, y + h - 61, x + w - 12, y + h - 55, 0xFF354D67);
        // The filled part is the bar width times the progress, so 0.25 on a 396-pixel bar fills 99
        // pixels.
        graphics.fill(
                x + 12,
                y + h - 61,
                x + 12 + (int) ((w - 24) * progress),
                y + h - 55,
                0xFF6CCDB3
        );
        // Widgets are drawn last so they sit above the panel graphics.
        super.render(graphics, mouseX, mouseY, partialTick);
    }
}
