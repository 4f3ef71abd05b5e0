/*
 * Screen with two tabs: local MP3 files from the scanner, each a button that uploads that file for
 * this block position, and server tracks, each a button that asks the server to play it, updates
 * the parent and returns there. refresh rebuilds the row buttons from the current list and scroll
 * offset, and tick calls it again when the scan revision, server track count or upload state
 * changes. The bottom area shows the transfer message and a progress bar.
 */
package be.telnoren.project_radio;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.network.PacketDistributor;

/** Lists server tracks and local MP3 files to upload. */
public class MusicLibraryScreen extends Screen {
    private final RadioScreen parent; private final BlockPos pos; private final int channel;
    private int x, y, w, h, rows, offset, lastCount = -1; private boolean local = true, requested, wasUploading;
    private long scanRevision; private List<File> files = List.of(); private final List<Button> entries = new ArrayList<>();
    public MusicLibraryScreen(RadioScreen parent, BlockPos pos, int channel) {
        super(Component.literal("Server MP3 Library")); this.parent = parent; this.pos = pos; this.channel = channel;
    }
    @Override protected void init() {
        // The window is at most 500 by 320 with 6 pixels of margin; rows is how many 23-pixel rows
        // fit after 175 pixels of header and footer, at least one, so a 320-high window gives
        // (320-175)/23 = 6.
        w = Math.min(500, width - 12); h = Math.min(320, height - 12); x = (width-w)/2; y = (height-h)/2;
        rows = Math.max(1, (h - 175) / 23); files = MusicScanner.cached(); MusicUploads.scanDefault(pos, false);
        addRenderableWidget(MediaPlayerTheme.button(x + w - 65, y + 5, 50, 16, UiLanguage.button(), b -> { UiLanguage.toggle(); rebuildWidgets(); }));
        addRenderableWidget(MediaPlayerTheme.button(x+12, y+51, (w-30)/2, 22, UiLanguage.t("Local MP3 files", "Fichiers MP3 locaux"), b -> { local = true; offset = 0; refresh(); }));
        addRenderableWidget(MediaPlayerTheme.button(x+18+(w-30)/2, y+51, (w-30)/2, 22, UiLanguage.t("Server library", "Bibliothèque serveur"), b -> { local = false; offset = 0; ClientMusicLibrary.requestList(); refresh(); }));
        addRenderableWidget(MediaPlayerTheme.button(x+12, y+h-35, 60, 22, UiLanguage.t("Back", "Retour"), b -> onClose()));
        addRenderableWidget(MediaPlayerTheme.button(x+w-116, y+h-35, 104, 22, UiLanguage.t("Cancel transfer", "Annuler le transfert"), b -> ClientMusicLibrary.cancelTransfer()));
        addRenderableWidget(MediaPlayerTheme.button(x+78, y+h-35, 84, 22, UiLanguage.t("Import all", "Tout importer"), b -> MusicUploads.importDefault(pos)));
        addRenderableWidget(MediaPlayerTheme.button(x+168, y+h-35, 84, 22, UiLanguage.t("Other folder…", "Autre dossier…"), b -> MusicUploads.chooseFolder(pos)));
        // init runs again on resize and on rebuildWidgets after a language toggle, so this flag
        // keeps the server list request to once per screen instance.
        if (!requested) { requested = true; ClientMusicLibrary.requestList(); }
        refresh();
    }
    private void refresh() {
        entries.forEach(this::removeWidget); entries.clear();
        List<MusicStore.Track> tracks = ClientMusicLibrary.tracks();
        // The offset is clamped so the last page stays full when possible: 10 items with 6 rows
        // allow offsets 0 to 4, and fewer items than rows force 0.
        int count = local ? files.size() : tracks.size(); offset = Math.max(0, Math.min(offset, Math.max(0, count - rows)));
        for (int i=offset; i<Math.min(count, offset+rows); i++) {
            // Rows start 96 pixels below the top, 23 apart. Server rows send a play request whose
            // id is prefixed server:, pass the same source to the parent and switch back to it;
            // sizes show in MiB of 1,048,576 bytes.
            int yy = y+96+(i-offset)*23; Button b;
            // Upload buttons are disabled while any upload runs; tick rebuilds them when that
            // state flips.
            if (local) { File f = files.get(i); b = MediaPlayerTheme.button(x+12, yy, w-24, 21, font.plainSubstrByWidth(UiLanguage.t("Upload: ", "Importer : ") + f.getName(), w-40), btn -> ClientMusicLibrary.upload(f,pos)); b.active = !ClientMusicLibrary.uploading(); }
            else { MusicStore.Track t = tracks.get(i); b = MediaPlayerTheme.button(x+12, yy, w-24, 21, font.plainSubstrByWidth("> " + t.name() + "  ·  " + String.format(Locale.ROOT, "%.1f MiB", t.size()/1_048_576d), w-40), btn -> { PacketDistributor.sendToServer(new RadioPayload(pos,"server:"+t.id(),true,minecraft.player.getUUID(),channel,false,t.name())); parent.selectSource(t.name(),"server:"+t.id()); minecraft.setScreen(parent); }); }
            entries.add(b); addRenderableWidget(b);
        }
        lastCount = tracks.size(); wasUploading = ClientMusicLibrary.uploading();
    }
    @Override public void tick() { if (scanRevision != MusicScanner.revision()) { scanRevision = MusicScanner.revision(); files = MusicScanner.cached(); refresh(); } if (ClientMusicLibrary.tracks().size()!=lastCount || wasUploading!=ClientMusicLibrary.uploading()) refresh(); }
    @Override public void onClose() { minecraft.setScreen(parent); }
    /**
     * Scrolling counts only inside the list band, one row per event, upward for a positive delta;
     * refresh then clamps the offset.
     */
    @Override public boolean mouseScrolled(double mx,double my,double sx,double sy){ if (my>y+90&&my<y+h-65){offset += sy>0?-1:1; refresh(); return true;} return super.mouseScrolled(mx,my,sx,sy); }
    /**
     * Left empty so the default background is skipped; render dims the world itself.
     */
    @Override public void renderBackground(GuiGraphics g,int mx,int my,float pt){}
    @Override public boolean isPauseScreen(){return false;}
    @Override public void render(GuiGraphics g,int mx,int my,float pt){
        g.fill(0,0,width,height,0x8A07101F); MediaPlayerTheme.frame(g,font,x,y,w,h,UiLanguage.t("Project Radio · MP3 Library","Project Radio · Bibliothèque MP3"),UiLanguage.t("UPLOAD / SHARED SERVER MUSIC","IMPORT / MUSIQUE PARTAGÉE"));
        g.drawString(font, font.plainSubstrByWidth(local ? "config/project_radio/my_music · MP3 ≤ 64 MiB" : UiLanguage.t("Click a server track to play on this Hi-Fi","Clique une piste pour lire sur cette chaîne"), w-24), x+12,y+80,MediaPlayerTheme.MUTED,false);
        if (local&&files.isEmpty()) g.drawString(font, UiLanguage.t("Put .mp3 files in the folder shown above.","Place des MP3 dans le dossier indiqué."), x+12,y+101,MediaPlayerTheme.INK,false);
        MediaPlayerTheme.well(g,x+12,y+h-75,w-24,31); g.drawString(font, font.plainSubstrByWidth(ClientMusicLibrary.message(), w-40), x+18,y+h-69,0xFF9CE5CA,false);
        // The bar uses the batch fraction when more than one file is queued, otherwise the
        // single-file fraction, read as 0 to 1; at 0.5 with w 500 the fill is (500-36)*0.5 = 232
        // pixels.
        g.fill(x+18,y+h-53,x+w-18,y+h-48,0xFF314E63); double f = ClientMusicLibrary.batchTotal()>1 ? ClientMusicLibrary.batchProgress() : ClientMusicLibrary.progress(); g.fill(x+18,y+h-53,x+18+(int)((w-36)*f),y+h-48,0xFF64D5B6);
        super.render(g,mx,my,pt);
    }
}
