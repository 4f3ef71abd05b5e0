/*
 * Client screen that edits and controls one radio, either a block radio at radioPos or the
 * player's portable radio, and forwards play, stop, volume, lock and favorite changes to the
 * server as payloads. init builds every widget from the screen's remembered fields, so any rebuild
 * first copies the current field text back into them. tick watches the favorites list by hash and
 * rebuilds its rows when it changes, spaces out volume packets, and notices when an upload ends.
 * render draws the status line and, for block radios, applies the lock state to the widgets on
 * every frame.
 */
package be.telnoren.project_radio;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.client.gui.widget.ExtendedSlider;
import net.neoforged.neoforge.network.PacketDistributor;

public class RadioScreen extends Screen {
    private final BlockPos radioPos;
    private final boolean portable;
    private String stationUrl;
    private String stationName = "";
    private String notice = "MP3 / M3U / PLS";
    /**
     * x, y, w and h bound the panel, left is the width of the input column, favX is where the
     * favorites column starts, rows is how many favorite rows fit, offset is the first favorite
     * shown and cooldown counts ticks until the next volume packet may go.
     */
    private int channel, offset, x, y, w, h, left, favX, rows, cooldown;
    private EditBox urlField, nameField, freqField;
    private Button lockButton, playButton, stopButton, libraryButton, folderButton;
    private final List<Button> favorites = new ArrayList<>();
    /**
     * A negative value means no volume change is waiting to be sent; otherwise it holds a level
     * from 0 to 1.
     */
    private float pendingVolume = -1f;
    private boolean volumeInit;
    /**
     * Hash of the favorites list the current rows were built from; tick compares it against fresh
     * data to spot changes.
     */
    private int favoriteRevision;
    /**
     * Stores the previous tick's upload state, so the moment an upload finishes can be caught
     * once.
     */
    private boolean wasUploading;
    /**
     * Wall-clock milliseconds until which the notice replaces the live streamer status.
     */
    private long importNoticeUntil;

    public RadioScreen(BlockPos pos, String url, int frequency) {
        // A position equal to BlockPos.ZERO is taken to mean a portable radio.
        this(pos, url, frequency, pos.equals(BlockPos.ZERO));
    }

    public RadioScreen(BlockPos pos, String url, int frequency, boolean portable) {
        super(Component.literal("Project Radio Player"));
        this.radioPos = pos;
        this.portable = portable;
        // A blank URL falls back to the default stream.
        this.stationUrl = url.isBlank() ? RadioDefaults.STREAM : url;
        this.channel = frequency;
    }

    @Override
    protected void init() {
        // A non-null urlField means the widgets are being rebuilt (language toggle or resize), so
        // the typed values are saved before new fields replace them; on first open the name comes
        // from the block entity, or from the URL when there is none.
        if (urlField != null) remember();
        else if (!portable && minecraft.level.getBlockEntity(radioPos) instanceof RadioBlockEntity radio)
            stationName = radio.getStationName();
        else stationName = RadioDefaults.stationName(stationUrl);
        // The panel is capped at 580x330 and keeps 6 pixels of margin on each side; a 400-wide
        // window gives w = 388 and x = 6.
        w = Math.min(580, width - 12); h = Math.min(330, height - 12);
        x = (width - w) / 2; y = (height - h) / 2;
        left = w - 168; favX = x + w - 144;

        addRenderableWidget(MediaPlayerTheme.button(x + w - 25, y + 5, 19, 16, "x", b -> onClose()));
        addRenderableWidget(MediaPlayerTheme.button(x + w - 80, y + 5, 48, 16, UiLanguage.button(), b -> { UiLanguage.toggle(); rebuildWidgets(); }));
        if (!portable) lockButton = addRenderableWidget(MediaPlayerTheme.button(x + w - 151, y + 5, 66, 16, "Lock",
            b -> { if (minecraft.level.getBlockEntity(radioPos) instanceof RadioBlockEntity radio) PacketDistributor.sendToServer(new RadioLockPayload(radioPos, !radio.isLocked())); }));

        nameField = field(x + 12, y + 62, left - 52, 100, stationName, UiLanguage.t("Station name", "Nom de station"));
        freqField = field(x + 12 + left - 46, y + 62, 46, 4, Integer.toString(channel), UiLanguage.t("Channel", "Canal"));
        // Only up to four digits are allowed, so remember's parseInt cannot meet a non-digit.
        freqField.setFilter(v -> v.matches("[0-9]{0,4}"));
        urlField = field(x + 12, y + 98, left, 2048, stationUrl, UiLanguage.t("Stream URL or server track", "URL du flux ou piste serveur"));

        playButton = addRenderableWidget(MediaPlayerTheme.button(x + 12, y + 125, 62, 22, UiLanguage.t("> Play", "> Lire"), b -> send(true)));
        stopButton = addRenderableWidget(MediaPlayerTheme.button(x + 78, y + 125, 62, 22, UiLanguage.t("Stop", "Arrêt"), b -> send(false)));
        float volume = portable ? RadioStreamer.getPortableVolume()
            : minecraft.level.getBlockEntity(radioPos) instanceof RadioBlockEntity volumeRadio ? volumeRadio.getVolume() : 1f;
        // Suppresses applyValue while the slider is being constructed with its initial value
        volumeInit = true;
        addRenderableWidget(new ExtendedSlider(
            x + 12, y + 150, left, 22, Component.literal("Volume "), Component.literal(" %"),
            0D, 100D, volume * 100f, true) {
            // While the flag is set, setting the starting value does not queue a volume change.
            // Portable volume is applied locally right away; block volume waits for tick to send
            // it.
            @Override protected void applyValue() {
                if (volumeInit) return;
                if (portable) RadioStreamer.setPortableVolume((float) getValue() / 100f);
                else pendingVolume = (float) getValue() / 100f;
            }
        });
        volumeInit = false;

        // The field values are saved before the library opens, so returning to this screen
        // restores them.
        libraryButton = addRenderableWidget(MediaPlayerTheme.button(x + 12, y + 177, left / 2 - 3, 18, UiLanguage.t("MP3 library", "Bibliothèque MP3"), b -> { remember(); minecraft.setScreen(new MusicLibraryScreen(this, radioPos, channel)); }));
        libraryButton.active = !portable;
        folderButton = addRenderableWidget(MediaPlayerTheme.button(x + 15 + left / 2, y + 177, left / 2 - 3, 18, UiLanguage.t("Scan MP3 folder", "Scanner MP3"), b -> MusicUploads.importDefault(radioPos)));
        folderButton.active = !portable;
        addRenderableWidget(MediaPlayerTheme.button(favX + 106, y + 49, 26, 18, "+", b -> {
            // A favorite is saved only when validUrl accepts the URL; otherwise validUrl sets the
            // error notice.
            if (!validUrl()) return;
            if (portable) Config.addFavorite(nameField.getValue().isBlank() ? "Station" : nameField.getValue(), urlField.getValue());
            else PacketDistributor.sendToServer(new RadioFavoritePayload(radioPos, false, nameField.getValue(), urlField.getValue()));
            notice = UiLanguage.t("Favorite saved", "Favori enregistré"); refreshFavorites();
        }));
        // Each row is 22 pixels tall; h = 330 gives (330 - 118) / 22 = 9 rows, and at least one
        // row is always kept.
        rows = Math.max(1, (h - 118) / 22);
        refreshFavorites();
    }

    public void selectSource(String name, String source) {
        stationName = name; stationUrl = source;
        if (nameField != null) nameField.setValue(name);
        if (urlField != null) urlField.setValue(source);
    }

    private EditBox field(int px, int py, int size, int max, String value, String hint) {
        EditBox box = new EditBox(font, px, py, size, 18, Component.literal(hint));
        box.setMaxLength(max); box.setValue(value); box.setHint(Component.literal(hint));
        box.setTextColor(0xFFD1F1FF); addRenderableWidget(box); return box;
    }

    private void remember() {
        stationUrl = urlField.getValue(); stationName = nameField.getValue();
        // A blank channel field counts as channel 0.
        if (freqField != null) channel = freqField.getValue().isBlank() ? 0 : Integer.parseInt(freqField.getValue());
    }
    private boolean validUrl() {
        // Accepts either a remote stream URL or a source that MusicStore maps to a non-empty
        // server track id.
        if (StreamResolver.isRemoteUrl(urlField.getValue()) || !MusicStore.idFromSource(urlField.getValue()).isEmpty()) return true;
        notice = UiLanguage.t("Enter an HTTP(S) stream or choose a server MP3.", "Entre un flux HTTP(S) ou choisis un MP3 serveur.");
        return false;
    }
    private void send(boolean playing) {
        // Only Play checks the URL, so Stop still works when the field holds something invalid.
        if (minecraft.player == null || playing && !validUrl()) return;
        remember();
        PacketDistributor.sendToServer(new RadioPayload(radioPos, stationUrl.trim(), playing, minecraft.player.getUUID(), channel, portable, stationName));
        notice = playing ? UiLanguage.t("Connecting…", "Connexion…") : UiLanguage.t("Stopped", "Arrêt");
    }
    private List<RadioBlockEntity.Favorite> favoriteData() {
        // When the block entity is missing, the config list is used instead. Its entries have the
        // form "name|source", split at the first bar so the source may contain bars, and entries
        // without a bar are dropped.
        if (!portable && minecraft.level.getBlockEntity(radioPos) instanceof RadioBlockEntity radio) return radio.favorites();
        List<RadioBlockEntity.Favorite> data = new ArrayList<>();
        for (String line : Config.favoritesList) {
            String[] parts = line.split("\\|", 2);
            if (parts.length == 2) data.add(new RadioBlockEntity.Favorite(parts[0], parts[1]));
        }
        return data;
    }
    private void refreshFavorites() {
        favorites.forEach(this::removeWidget); favorites.clear();
        List<RadioBlockEntity.Favorite> data = favoriteData();
        favoriteRevision = data.hashCode();
        // Keeps offset between 0 and size - rows; 12 favorites with 9 rows allow offsets 0 to 3.
        offset = Math.max(0, Math.min(offset, Math.max(0, data.size() - rows)));
        for (int i = offset; i < Math.min(data.size(), offset + rows); i++) {
            final int index = i; final RadioBlockEntity.Favorite favorite = data.get(i); int rowY = y + 73 + (i - offset) * 22;
            Button select = MediaPlayerTheme.button(favX, rowY, 108, 20, font.plainSubstrByWidth(favorite.name(), 98),
                b -> { selectSource(favorite.name(), favorite.source()); notice = UiLanguage.t("Favorite selected", "Favori sélectionné"); });
            Button remove = MediaPlayerTheme.button(favX + 112, rowY, 20, 20, "-",
                b -> { if (portable) Config.removeFavorite(index);
                    else PacketDistributor.sendToServer(new RadioFavoritePayload(radioPos, true, "", favorite.source()));
                    // For a block radio the server's change arrives later, and tick's hash check
                    // rebuilds the rows once it does.
                    refreshFavorites(); });
            favorites.add(select); favorites.add(remove); addRenderableWidget(select); addRenderableWidget(remove);
        }
    }

    @Override public void tick() {
        // The upload has just ended, so its result and the limit text stay on screen for 8
        // seconds.
        if (wasUploading && !ClientMusicLibrary.uploading()) {
            notice = ClientMusicLibrary.message() + MusicUploads.limitNotice();
            importNoticeUntil = System.currentTimeMillis() + 8000;
        }
        wasUploading = ClientMusicLibrary.uploading();
        // The hash is checked every tick because block favorites can change on the server without
        // any action on this screen.
        if (favoriteData().hashCode() != favoriteRevision) refreshFavorites();
        if (cooldown > 0) cooldown--;
        // Throttle volume packets to at most one every few ticks
        if (pendingVolume >= 0 && cooldown == 0) {
            PacketDistributor.sendToServer(new RadioVolumePayload(radioPos, pendingVolume));
            // Cooldown 3 is counted down over the next three ticks, so volume packets are at least
            // three ticks apart.
            pendingVolume = -1f; cooldown = 3;
        }
    }
    @Override public void onClose() {
        // Any volume change still waiting on the cooldown is sent, so the last slider position is
        // not lost.
        if (pendingVolume >= 0) PacketDistributor.sendToServer(new RadioVolumePayload(radioPos, pendingVolume));
        super.onClose();
    }
    @Override public boolean mouseScrolled(double mx, double my, double sx, double sy) {
        // Only scrolling over the favorites column moves the list, one row per step;
        // refreshFavorites clamps offset back into range.
        if (mx >= favX && mx < favX + 132 && my >= y + 70 && my < y + h - 35) { offset += sy > 0 ? -1 : 1; refreshFavorites(); return true; }
        return super.mouseScrolled(mx, my, sx, sy);
    }
    /**
     * Left empty because render draws its own dim overlay across the whole screen.
     */
    @Override public void renderBackground(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {}
    @Override public boolean isPauseScreen() { return false; }

    @Override public void render(GuiGraphics g, int mx, int my, float pt) {
        g.fill(0, 0, width, height, 0x8A07101F);
        MediaPlayerTheme.frame(g, font, x, y, w, h, "Project Radio Player", portable ? UiLanguage.t("PORTABLE RADIO / LIVE", "RADIO PORTABLE / DIRECT") : UiLanguage.t("WIRELESS HI-FI / LIVE + MP3", "CHAÎNE SANS FIL / DIRECT + MP3"));
        g.drawString(font, "Station", x + 12, y + 50, MediaPlayerTheme.INK, false);
        g.drawString(font, UiLanguage.t("Channel", "Canal"), x + 12 + left - 46, y + 50, MediaPlayerTheme.INK, false);
        g.drawString(font, UiLanguage.t("Stream URL", "Adresse du flux"), x + 12, y + 87, MediaPlayerTheme.INK, false);
        g.drawString(font, UiLanguage.t("Favorites", "Favoris"), favX, y + 54, MediaPlayerTheme.INK, false);
        MediaPlayerTheme.well(g, favX - 2, y + 70, 136, h - 108);
        if (h > 260) g.drawString(font, UiLanguage.t("+ saves this station", "+ enregistre la station"), favX, y + h - 50, MediaPlayerTheme.MUTED, false);
        MediaPlayerTheme.well(g, x + 12, y + h - 29, w - 24, 18);
        // Status priority: folder scan text, then upload text, then a recent import notice, then
        // the streamer's status, which gets the player's UUID only for a portable radio.
        String state = MusicUploads.scanning() ? StageClient.message : ClientMusicLibrary.uploading() ? ClientMusicLibrary.message()
            : System.currentTimeMillis() < importNoticeUntil ? notice
            : RadioStreamer.status(radioPos, portable && minecraft.player != null ? minecraft.player.getUUID() : null);
        // An empty status falls back to the last notice.
        g.drawString(font, font.plainSubstrByWidth(state.isEmpty() ? notice : state, w - 38),
            x + 19, y + h - 24, 0xFF9CE5CA, false);
        if (ClientMusicLibrary.uploading()) {
            g.fill(x + 13, y + h - 12, x + w - 13, y + h - 10, 0xFF304659);
            // The filled part grows in proportion to batchProgress across the bar's full width.
            g.fill(x + 13, y + h - 12, x + 13 + (int) ((w - 26) * ClientMusicLibrary.batchProgress()), y + h - 10, 0xFF64D5B6);
        }
        if (!portable && minecraft.level.getBlockEntity(radioPos) instanceof RadioBlockEntity radio) {
            boolean locked = radio.isLocked();
            // The lock is read again every frame, so a change pushed by the server shows up
            // without reopening the screen.
            nameField.setEditable(!locked); urlField.setEditable(!locked); freqField.setEditable(!locked); playButton.active = !locked; stopButton.active = !locked; libraryButton.active = !locked; folderButton.active = !locked && !MusicUploads.scanning() && !ClientMusicLibrary.uploading();
            // Rows are added as select/remove pairs, so even indices are the select buttons;
            // remove buttons are left as they are.
            for (int i = 0; i < favorites.size(); i += 2) favorites.get(i).active = !locked;
            // Whether the player may toggle the lock depends on canManage, given the player's UUID
            // and whether they have permission level 2.
            lockButton.active = minecraft.player != null && radio.canManage(minecraft.player.getUUID(), minecraft.player.hasPermissions(2));
            lockButton.setMessage(Component.literal(locked ? UiLanguage.t("Unlock", "Déverr.") : UiLanguage.t("Lock", "Verrou")));
        }
        super.render(g, mx, my, pt);
    }
}
