/*
 * A DJ console for the stage block at one position: two decks, a crossfader, master volume and a
 * track browser over server music, local MP3 files or a stream address. Each control sends a
 * StagePacket carrying that position, and the deck display is read every frame from live(), which
 * prefers the StageClient entry for the position and otherwise uses the block entity's settings.
 * Slider moves are held in pending fields, sent at a limited rate from tick and sent at once when
 * the screen closes. Picking a local file uploads it first, and tick loads the resulting server
 * track when the upload revision changes.
 */
package be.telnoren.project_radio;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.client.gui.widget.ExtendedSlider;
import net.neoforged.neoforge.network.PacketDistributor;

public class DjDeckScreen extends Screen {
    /**
     * source is what gets sent to the server: "server:" plus the library id, an absolute local
     * path, or a stream URL; local is set only for files found on disk, and bytes of 0 marks a
     * live stream.
     */
    private record Track(String name, String source, long bytes, File local) {}
    private final Screen parent; private final BlockPos pos; private int x,y,w,h,deckY,deckH,mixerY,trackY,statusY,progressY,rows,offset,tab;
    /**
     * pendingVolume and pendingCrossfade use -1 for "nothing to send"; pendingDeck is 0 for none,
     * 1 for deck A and 2 for deck B, tied to pendingPath until the upload of that file finishes.
     */
    private int lastCount=-1,pendingDeck,ticks; private String query="",selected="",pendingPath=""; private EditBox search,channel,url; private boolean requested; private long revision,scanRevision; private float pendingVolume=-1,pendingCrossfade=-1,transitionSeconds=2; private int libY; private ExtendedSlider crossfader, masterSlider; private boolean syncingMix, syncingVolume; private List<Track> tracks=List.of();
    private final List<Button> trackButtons=new ArrayList<>();
    public DjDeckScreen(Screen parent,BlockPos pos){super(Component.literal("Project Radio DJ"));this.parent=parent;this.pos=pos;}
    /**
     * Returns a fresh empty tag when neither the StageClient entry nor the block entity is
     * available, so reads fall back to NBT defaults (0, false, "").
     */
    private CompoundTag live(){return StageClient.entries().stream().filter(entry->entry.pos().equals(pos)).map(StageClient.Entry::data).findFirst().orElseGet(()->{if(minecraft.level!=null&&minecraft.level.getBlockEntity(pos) instanceof StageBlockEntity stage)return stage.settings();return new CompoundTag();});}
    private void send(int action,CompoundTag tag){PacketDistributor.sendToServer(new StagePacket(action,pos,false,tag));}
    /**
     * Widths below 20 are raised to 20, and every button is 18 pixels high.
     */
    private Button button(int px,int py,int width,String label,Runnable action){return addRenderableWidget(new DjButton(px,py,Math.max(20,width),18,Component.literal(label),b->action.run()));}
    @Override protected void init(){
        // Layout has three height bands: below 245, below 310 and the rest. For a 900x500 window,
        // w=820 and h=460, so x=40, y=20, deckY=71, deckH=112, mixerY=187 and libY=234.
        w=Math.min(820,width-12); h=Math.min(460,height-12); x=(width-w)/2; y=(height-h)/2; deckY=y+(h<245?43:h<310?47:51); deckH=h<310?54:112; mixerY=deckY+deckH+4; libY=mixerY+43+4;
        // Continuing that example, trackY=270 and statusY=435, so rows=(435-3-270)/19=8 track
        // buttons fit; rows is never below 1.
        trackY=libY+(h<245?20:h<310?28:36); statusY=y+h-(h<245?39:45); progressY=y+h-(h<245?31:33); rows=Math.max(1,(statusY-3-trackY)/19); int headerY=y+(h<245?24:28);
        // rebuildWidgets runs init again, so every label is rebuilt in the new language.
        button(x+w-72,y+(h<245?5:7),33,UiLanguage.button(),()->{UiLanguage.toggle();rebuildWidgets();});
        button(x+w-35,y+(h<245?5:7),23,"X",this::onClose);
        // The filter accepts only up to four digits, so the Link handler can parse the value
        // without a format error.
        channel=new EditBox(font,x+31,headerY,32,18,Component.literal("Audio channel")); channel.setMaxLength(4); channel.setFilter(v->v.matches("[0-9]{0,4}")); channel.setValue(Integer.toString(live().getInt("channel"))); addRenderableWidget(channel);
        button(x+68,headerY,48,UiLanguage.t("Link","Relier"),()->{CompoundTag tag=new CompoundTag();tag.putInt("channel",channel.getValue().isEmpty()?0:Integer.parseInt(channel.getValue()));send(StagePacket.APPLY,tag);});
        // applyValue also fires when tick moves the slider to the server value; syncingVolume
        // stops that echo from being queued as a user change.
        masterSlider=addRenderableWidget(new ExtendedSlider(x+122,headerY,w-200,18,Component.literal(UiLanguage.t("Master ","Volume ")),Component.literal(" %"),0.0,100.0,live().contains("volume")?live().getFloat("volume")*100.0F:100.0,1.0,0,true){protected void applyValue(){if(!syncingVolume)pendingVolume=(float)getValue()/100.0F;}});
        button(x+w-72,headerY,60,UiLanguage.t("Lights","Lumières"),()->minecraft.setScreen(new StageControlScreen(pos)));
        int panel=(w-30)/2;
        // Deck A uses buttons at index 0 and deck B at index 1, with the second panel shifted
        // right by one panel width plus a 10-pixel gap; the accent colours match those drawn in
        // deck().
        for(int i=0;i<2;i++){final boolean deckA=i==0;int px=x+10+i*(panel+10),by=deckY+deckH-23;((DjButton)button(px+7,by,46,UiLanguage.t("Play","Lire"),()->send(deckA?StagePacket.PLAY_A:StagePacket.PLAY_B,new CompoundTag()))).accent(deckA?-10823425:-36985);button(px+57,by,43,UiLanguage.t("Stop","Arrêt"),()->send(deckA?StagePacket.DJ_STOP_A:StagePacket.DJ_STOP_B,new CompoundTag()));button(px+panel-78,by,71,UiLanguage.t("Load here","Charger ici"),()->load(deckA));}
        // Keeps the current value when the stage has no stored transition time.
        transitionSeconds=live().contains("transitionSeconds")?live().getFloat("transitionSeconds"):transitionSeconds;
        Button fadeA=button(x+10,mixerY,72,UiLanguage.t("← Fade A","← Fondu A"),()->fade(true)); fadeA.setTooltip(Tooltip.create(Component.literal(UiLanguage.t("Preload/start A, then fade smoothly to it.","Précharger/lancer A, puis passer progressivement dessus."))));
        Button fadeB=button(x+w-82,mixerY,72,UiLanguage.t("Fade B →","Fondu B →"),()->fade(false)); fadeB.setTooltip(Tooltip.create(Component.literal(UiLanguage.t("Preload/start B, then fade smoothly to it.","Précharger/lancer B, puis passer progressivement dessus."))));
        // Like the volume slider, changes made while syncingMix is set are ignored, so only user
        // drags are queued.
        crossfader=addRenderableWidget(new DjCrossfader(x+87,mixerY,w-174,live().getFloat("crossfade"),v->{if(!syncingMix)pendingCrossfade=v;}));
        // side is capped at 93 and center at 134 so the three mixer buttons fit between the
        // margins on narrow screens.
        int side=Math.min(93,(w-154)/2); int center=Math.min(134,w-side*2-36);
        button(x+10,mixerY+22,side,UiLanguage.t("Stop both","Arrêter tout"),()->send(StagePacket.DJ_STOP,new CompoundTag()));
        // cycles to the next longer preset, wrapping back to the first
        button(x+w/2-center/2,mixerY+22,center,UiLanguage.t("Transition: ","Transition : ")+String.format(Locale.ROOT,"%.1f s",transitionSeconds),()->{float[] choices={0,0.5F,1,2,4,8};int next=0;for(int i=0;i<choices.length;i++)if(choices[i]>transitionSeconds+.01F){next=i;break;}transitionSeconds=choices[next];CompoundTag tag=new CompoundTag();tag.putFloat("transitionSeconds",transitionSeconds);send(StagePacket.APPLY,tag);live().putFloat("transitionSeconds",transitionSeconds);rebuildWidgets();});
        button(x+w-side-10,mixerY+22,side,UiLanguage.t("Center mix","Mix au centre"),()->{CompoundTag tag=new CompoundTag();tag.putFloat("crossfade",.5F);send(StagePacket.DJ_CROSSFADE,tag);});
        int tw=65; String[] tabs={UiLanguage.t("Server","Serveur"),UiLanguage.t("My MP3s","Mes MP3"),UiLanguage.t("Streams","Radios")};
        // Switching tabs clears selection, query and scroll offset, because a source from one tab
        // never matches a track in another.
        for(int i=0;i<3;i++){int target=i;button(x+10+i*(tw+3),libY,tw,(tab==i?"> ":"")+tabs[i],()->{tab=target;offset=0;selected="";query="";rebuildWidgets();});}
        // The URL box shows the default stream when nothing is selected, and its responder keeps
        // selected equal to the typed text so load() and the track marker follow it.
        if(tab==2){url=new EditBox(font,x+220,libY,w-230,18,Component.literal("MP3 / M3U URL"));url.setMaxLength(2048);url.setValue(selected.isBlank()?RadioDefaults.STREAM:selected);url.setResponder(v->selected=v);addRenderableWidget(url);selected=url.getValue();}
        else{search=new EditBox(font,x+220,libY,w-230,18,Component.literal(UiLanguage.t("Search music","Rechercher")));search.setMaxLength(100);search.setValue(query);search.setHint(Component.literal(UiLanguage.t("Search music…","Rechercher…")));search.setResponder(v->{query=v;offset=0;refresh();});addRenderableWidget(search);}
        // Five equal footer buttons with 6-pixel gaps across the panel width minus margins.
        int fw=(w-48)/5,fy=y+h-27;
        button(x+10,fy,fw,UiLanguage.t("Load A","Charger A"),()->load(true));
        button(x+16+fw,fy,fw,UiLanguage.t("Load B","Charger B"),()->load(false));
        // Shows the server tab after starting the import, since imported files end up in the
        // server library.
        button(x+22+fw*2,fy,fw,UiLanguage.t("Import all","Importer"),()->{MusicUploads.importDefault(pos);tab=0;rebuildWidgets();});
        button(x+28+fw*3,fy,fw,UiLanguage.t("Browse…","Parcourir"),()->MusicUploads.chooseFolder(pos));
        button(x+34+fw*4,fy,fw,UiLanguage.t("Refresh","Actualiser"),()->{ClientMusicLibrary.requestList();MusicUploads.scanDefault(pos,false);refresh();});
        // requested makes this first scan, list request and status request run once per screen
        // instance, not on every rebuild.
        if(!requested){requested=true;MusicUploads.scanDefault(pos,false);revision=ClientMusicLibrary.uploadRevision();ClientMusicLibrary.requestList();send(StagePacket.DJ_STATUS,new CompoundTag());} refresh();
    }
    /**
     * Rebuilds the visible track buttons from the current tab, matching the query
     * case-insensitively by name. lastCount records the server library size so tick can notice new
     * tracks. The offset is clamped so the last page stays full: with 12 tracks and 8 rows it
     * stays between 0 and 4. Sizes show as bytes/1048576 in MB, and zero-byte entries show LIVE.
     */
    private void refresh(){trackButtons.forEach(this::removeWidget);trackButtons.clear();String filter=query.toLowerCase(Locale.ROOT);if(tab==0)tracks=ClientMusicLibrary.tracks().stream().map(track->new Track(track.name(),"server:"+track.id(),track.size(),null)).filter(track->track.name.toLowerCase(Locale.ROOT).contains(filter)).toList();else if(tab==1)tracks=MusicScanner.cached().stream().map(file->new Track(file.getName(),file.getAbsolutePath(),file.length(),file)).filter(track->track.name.toLowerCase(Locale.ROOT).contains(filter)).toList();else tracks=List.of(new Track(RadioDefaults.NAME,RadioDefaults.STREAM,0,null));lastCount=ClientMusicLibrary.tracks().size();offset=Math.max(0,Math.min(offset,Math.max(0,tracks.size()-rows)));for(int i=offset;i<Math.min(tracks.size(),offset+rows);i++){Track track=tracks.get(i);int yy=trackY+(i-offset)*19;String size=track.bytes>0?String.format(Locale.ROOT,"  %.1f MB",track.bytes/1048576.0):"  LIVE";var b=button(x+10,yy,w-20,(selected.equals(track.source)?"> ":"  ")+font.plainSubstrByWidth(track.name,w-112)+size,()->{selected=track.source;if(tab==2&&url!=null)url.setValue(selected);refresh();});b.setTooltip(Tooltip.create(Component.literal(track.name)));trackButtons.add(b);}}
    /**
     * For the stream tab only a remote URL is accepted. Otherwise the selected track is required.
     * A local file is uploaded and its deck and path remembered, and tick loads it once the upload
     * is done. A second upload is refused while one is running.
     */
    private void fade(boolean deckA){CompoundTag tag=new CompoundTag();tag.putFloat("seconds",transitionSeconds);send(deckA?StagePacket.DJ_FADE_A:StagePacket.DJ_FADE_B,tag);}    private void load(boolean deckA){Track track=tracks.stream().filter(t->t.source.equals(selected)).findFirst().orElse(null);if(tab==2){String source=url==null?selected:url.getValue();if(!StreamResolver.isRemoteUrl(source)){StageClient.message=UiLanguage.t("Enter a valid MP3/M3U stream address.","Entrer une adresse MP3/M3U valide.");return;}loadSource(deckA,source,source.equals(RadioDefaults.STREAM)?RadioDefaults.NAME:UiLanguage.t("Custom stream","Radio personnalisée"));return;}if(track==null){StageClient.message=UiLanguage.t("Select a song in the browser, then Load A or B.","Choisir un morceau, puis Charger A ou B.");return;}if(track.local!=null){if(ClientMusicLibrary.uploading()){StageClient.message=UiLanguage.t("Wait for the current import to finish.","Attendre la fin de l’import en cours.");return;}pendingDeck=deckA?1:2;pendingPath=track.local.getAbsolutePath();ClientMusicLibrary.upload(track.local,pos);}else loadSource(deckA,track.source,track.name);}
    private void loadSource(boolean deckA,String source,String name){CompoundTag tag=new CompoundTag();tag.putString("source",source);tag.putString("name",name);send(deckA?StagePacket.LOAD_A:StagePacket.LOAD_B,tag);}
    /**
     * Each tick pulls the server volume and crossfade into idle, unfocused sliders and rescans
     * views on revision changes. It limits outgoing values to a crossfade every 2 ticks, a volume
     * every 5 and a status request every 20. When an upload completes, the uploaded track is
     * selected. It is also sent to the waiting deck only if its path matches the file that load()
     * queued. A pending load is dropped as soon as no upload is running.
     */
    @Override public void tick(){ticks++;if(masterSlider!=null&&!masterSlider.isFocused()&&pendingVolume<0&&live().contains("volume")){syncingVolume=true;masterSlider.setValue(live().getFloat("volume")*100.0F);syncingVolume=false;}if(pendingCrossfade>=0&&ticks%2==0){CompoundTag tag=new CompoundTag();tag.putFloat("crossfade",pendingCrossfade);send(StagePacket.DJ_CROSSFADE,tag);pendingCrossfade=-1;}if(crossfader!=null&&!crossfader.isFocused()&&pendingCrossfade<0&&live().getBoolean("djPlaying")){CompoundTag d=live();syncingMix=true;crossfader.setValue(new DjMix(d.getFloat("mixFrom"),d.getFloat("mixTo"),d.getLong("mixStart"),d.getInt("mixDuration")).value(minecraft.level.getGameTime())*100.0F);syncingMix=false;}if(MusicScanner.revision()!=scanRevision){scanRevision=MusicScanner.revision();refresh();}if(ticks%20==0)send(StagePacket.DJ_STATUS,new CompoundTag());if(pendingVolume>=0&&ticks%5==0){CompoundTag tag=new CompoundTag();tag.putFloat("volume",pendingVolume);send(StagePacket.DJ_VOLUME,tag);pendingVolume=-1;}if(ClientMusicLibrary.uploadRevision()!=revision){revision=ClientMusicLibrary.uploadRevision();MusicStore.Track uploaded=ClientMusicLibrary.lastUploaded();if(uploaded!=null){selected="server:"+uploaded.id();if(pendingDeck!=0&&pendingPath.equals(ClientMusicLibrary.lastUploadedPath())){loadSource(pendingDeck==1,selected,uploaded.name());pendingDeck=0;pendingPath="";}tab=0;query="";rebuildWidgets();}}else if(ClientMusicLibrary.tracks().size()!=lastCount)refresh();if(pendingDeck!=0&&!ClientMusicLibrary.uploading()){pendingDeck=0;pendingPath="";}}
    /**
     * Directories and other non-regular paths are left out; only files are queued for upload to
     * this stage.
     */
    @Override public void onFilesDrop(List<Path> paths){var files=paths.stream().map(Path::toFile).filter(File::isFile).toList();ClientMusicLibrary.enqueueUploads(files,pos);}
    /**
     * Only scrolls while the pointer is inside the track list area. refresh() clamps the offset,
     * so scrolling past either end does nothing.
     */
    @Override public boolean mouseScrolled(double mx,double my,double sx,double sy){if(my>trackY&&my<y+h-51){offset+=sy>0?-1:1;refresh();return true;}return super.mouseScrolled(mx,my,sx,sy);}
    /**
     * Sends any queued volume or crossfade value immediately, because the throttled sends in tick
     * stop once the screen is gone; nothing is sent without a server connection.
     */
    private void flushMixControls(){if(minecraft==null||minecraft.getConnection()==null)return;if(pendingVolume>=0){CompoundTag tag=new CompoundTag();tag.putFloat("volume",pendingVolume);send(StagePacket.DJ_VOLUME,tag);pendingVolume=-1;}if(pendingCrossfade>=0){CompoundTag tag=new CompoundTag();tag.putFloat("crossfade",pendingCrossfade);send(StagePacket.DJ_CROSSFADE,tag);pendingCrossfade=-1;}}
    /**
     * Returns -1 before init has built the slider, otherwise the slider position as a 0 to 1
     * fraction.
     */
    float masterVolumeUi(){return masterSlider==null?-1:(float)masterSlider.getValue()/100.0F;}
    @Override public void removed(){flushMixControls();super.removed();}
    /**
     * Returns to the screen that opened this one instead of closing all screens.
     */
    @Override public void onClose(){flushMixControls();minecraft.setScreen(parent);}
    @Override public boolean isPauseScreen(){return false;}
    /**
     * Left empty because render draws its own translucent overlay and panel.
     */
    @Override public void renderBackground(GuiGraphics g,int mx,int my,float dt){}
    /**
     * In DJ mode each deck reads its own audioA/audioB tag. Otherwise the shared tag counts as on
     * only while it plays this deck's source. A playing deck shows ON AIR when its crossfade gain
     * is above 0.001, else CUE. Elapsed time is game ticks since startTick times 50 ms. A library
     * track with no start tick yet shows listeners ready out of total. Progress bar and 8-band
     * spectrum appear only on tall decks, and compact decks show just the elapsed time in the
     * corner.
     */
    private void deck(GuiGraphics g,boolean deckA,CompoundTag d,int px,int pw){int accent=deckA?-10823425:-36985;String source=d.getString(deckA?"deckA":"deckB"),name=d.getString(deckA?"nameA":"nameB");CompoundTag audio=d.getBoolean("djPlaying")?d.getCompound(deckA?"audioA":"audioB"):d;boolean on=d.getBoolean("djPlaying")?audio.getBoolean("playing"):d.getBoolean("playing")&&!source.isEmpty()&&source.equals(d.getString("playingSource"));g.fill(px,deckY,px+pw,deckY+deckH,-15260877);g.fill(px,deckY,px+pw,deckY+2,accent);float gain=DjMix.gain(deckA,d.getFloat("crossfade"));g.drawString(font,"DECK "+(deckA?"A":"B")+(on?(gain>.001F?" · ON AIR":" · CUE"):""),px+8,deckY+8,accent,false);g.drawString(font,font.plainSubstrByWidth(name.isBlank()?UiLanguage.t("No song loaded","Aucun morceau chargé"):name,pw-16),px+8,deckY+22,-1379848,false);String state=source.isEmpty()?UiLanguage.t("Select a song below.","Choisir un morceau ci-dessous."):MusicStore.idFromSource(source).isEmpty()?"LIVE STREAM":ClientMusicLibrary.cached(source)!=null?UiLanguage.t("MP3 READY","MP3 PRÊT"):UiLanguage.t("PRELOADING…","PRÉCHARGEMENT…");long duration=audio.getLong("durationMs"),start=audio.contains("startTick")?audio.getLong("startTick"):-1,elapsed=on&&start>=0?Math.max(0,(minecraft.level.getGameTime()-start)*50):0;if(on)state=start<0&&!MusicStore.idFromSource(source).isEmpty()?UiLanguage.t("Preparing listeners ","Préparation auditeurs ")+audio.getInt("ready")+"/"+audio.getInt("listeners"):time(elapsed)+(duration>0?" / "+time(duration):"  LIVE");if(deckH>85)g.drawString(font,font.plainSubstrByWidth(state,pw-16),px+8,deckY+37,-5851447,false);else if(on)g.drawString(font,time(elapsed),px+pw-35,deckY+8,-4666660,false);int py=deckY+deckH-29;if(deckH>85)g.fill(px+8,py,px+pw-8,py+3,-13417900);if(deckH>85&&on&&duration>0)g.fill(px+8,py,px+8+(int)((pw-16)*Math.min(1,elapsed/(double)duration)),py+3,accent);if(deckH>90&&on){float[] spectrum=RadioStreamer.spectrumForChannel(d.getInt("channel"));for(int i=0;i<8;i++){int bx=px+8+i*(pw-16)/8,bh=(int)(Math.min(1,spectrum[i])*17);g.fill(bx,py-5-bh,bx+(pw-20)/8,py-5,accent);}}}
    /**
     * Minutes are not wrapped at an hour: 125000 ms gives "2:05" and 3725000 ms gives "62:05".
     */
    private static String time(long ms){return String.format(Locale.ROOT,"%d:%02d",ms/60000,ms/1000%60);}
    /**
     * Status text priority is folder scanning, then upload progress, then a missing link, then the
     * default hint or the last message. The upload progress bar scales with batchProgress.
     * super.render comes last so widgets draw over the panels.
     */
    @Override public void render(GuiGraphics g,int mx,int my,float dt){g.fill(0,0,width,height,-1073279722);g.fill(x,y,x+w,y+h,-15919581);g.drawString(font,"PROJECT RADIO / DJ",x+12,y+11,-1445124,false);g.drawString(font,"CH",x+11,y+(h<245?29:33),-5851447,false);CompoundTag d=live();int panel=(w-30)/2;deck(g,true,d,x+10,panel);deck(g,false,d,x+20+panel,panel);if(h>=245)g.drawString(font,tab==0?UiLanguage.t("SHARED SERVER MUSIC","MUSIQUE DU SERVEUR"):tab==1?UiLanguage.t("LOCAL MP3 FILES · select to import","MP3 LOCAUX · sélectionner pour importer"):UiLanguage.t("STREAM ADDRESS / MP3 / M3U","ADRESSE RADIO / MP3 / M3U"),x+12,libY+22,-7033918,false);if(tracks.isEmpty())g.drawString(font,font.plainSubstrByWidth(tab==0?UiLanguage.t("Empty library. Use My MP3s or Folder to import.","Bibliothèque vide. Utiliser Mes MP3 ou Dossier."):UiLanguage.t("No MP3 found. Drop files here or choose Folder.","Aucun MP3. Déposer des fichiers ici ou choisir Dossier."),w-24),x+12,trackY+3,-4273188,false);String status=MusicUploads.scanning()?StageClient.message:ClientMusicLibrary.uploading()?ClientMusicLibrary.message():!d.getBoolean("linked")?UiLanguage.t("Connect a nearby Hi-Fi + speakers on this channel.","Relier une chaîne et des enceintes sur ce canal."):StageClient.message.isBlank()?UiLanguage.t("Load A/B → Play → crossfade, or use Fade A/B.","Charger A/B → Lire → mixer, ou Fondu A/B."):StageClient.message;g.drawString(font,font.plainSubstrByWidth(status,w-24),x+12,statusY,ClientMusicLibrary.uploading()?-9904456:-5851447,false);if(ClientMusicLibrary.uploading()){g.fill(x+12,progressY,x+w-12,progressY+2,-13614505);g.fill(x+12,progressY,x+12+(int)((w-24)*ClientMusicLibrary.batchProgress()),progressY+2,-9904456);}super.render(g,mx,my,dt);}
}
