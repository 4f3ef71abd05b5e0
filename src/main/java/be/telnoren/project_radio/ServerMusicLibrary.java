/*
 * Serves the world's music folder to players through MusicPacket messages: it lists tracks, takes
 * MP3 uploads in chunks it acknowledges, and streams stored tracks back in chunks the client
 * acknowledges. Map changes are made in handle or in tasks passed to server.execute, while opening
 * an upload file, writing, reading and closing run as tasks on one background thread. Each player
 * has at most one opening or open upload and one download, keyed by UUID. A tick handler drops
 * transfers that have been idle for 30 seconds, and logout and server stop release their files.
 */
package be.telnoren.project_radio;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.storage.LevelResource;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid="project_radio")
public final class ServerMusicLibrary {
    /**
     * A single daemon worker runs the queued file tasks one at a time in order, so writes and
     * closes for one transfer never overlap.
     */
    private static final ExecutorService IO=Executors.newSingleThreadExecutor(r->{Thread t=new Thread(r,"ProjectRadio-server-files");t.setDaemon(true);return t;});
    private static MinecraftServer current; private static MusicStore store;
    /**
     * uploads holds open upload files, opening marks a session whose file is still being created,
     * downloads holds open read streams, and listTimes holds each player's last accepted LIST
     * time.
     */
    private static final Map<UUID,Upload>uploads=new HashMap<>(); private static final Map<UUID,UUID>opening=new HashMap<>(); private static final Map<UUID,Download>downloads=new HashMap<>(); private static final Map<UUID,Long>listTimes=new HashMap<>();
    // inspects the track off-thread; the callback runs on the server thread and gets null on failure
    public static void describe(MinecraftServer server,String source,Consumer<Mp3Track>callback){try{MusicStore library=store(server);IO.execute(()->{Mp3Track result=null;try{result=Mp3Track.inspect(library.file(MusicStore.idFromSource(source)).toFile());}catch(Exception ignored){}Mp3Track finalResult=result;server.execute(()->callback.accept(finalResult));});}catch(IOException e){callback.accept(null);}}
    /**
     * One MusicStore is cached per server object, under the world's project_radio/music folder;
     * stop clears it.
     */
    private static MusicStore store(MinecraftServer server)throws IOException{if(current!=server){current=server;store=new MusicStore(server.getWorldPath(LevelResource.ROOT).resolve("project_radio/music"));}return store;}
    public static boolean validSource(MinecraftServer server,String source){try{return store(server).contains(MusicStore.idFromSource(source));}catch(IOException e){return false;}}
    private static void send(ServerPlayer player,MusicPacket packet){PacketDistributor.sendToPlayer(player,packet);}
    /**
     * Sends an ERROR, its text cut to 160 characters.
     */
    private static void error(ServerPlayer player,UUID session,String message){send(player,MusicPacket.of(MusicPacket.ERROR,session,BlockPos.ZERO,"",message.substring(0,Math.min(160,message.length())),0,0));}
    /**
     * At DJ decks the player must be within 48 blocks (2304 = 48²) and pass the deck's control
     * check, with permission level 2 passed in. Otherwise the block must be an unlocked radio
     * within 8 blocks (64 = 8²). An unloaded chunk always refuses.
     */
    static boolean canUpload(ServerPlayer player,BlockPos pos){if(!player.level().hasChunkAt(pos))return false;if(player.level().getBlockEntity(pos) instanceof StageBlockEntity dj&&dj.kind()==StageDeviceBlock.Kind.DJ)return player.distanceToSqr(pos.getCenter())<=2304&&dj.canControl(player.getUUID(),player.hasPermissions(2));return player.distanceToSqr(pos.getCenter())<=64&&player.level().getBlockEntity(pos) instanceof RadioBlockEntity radio&&!radio.isLocked();}
    /**
     * Sends one ENTRY per track, then LIST_DONE as the end marker.
     */
    private static void list(ServerPlayer player,MusicStore library){IO.execute(()->{try{List<MusicStore.Track>tracks=library.list();player.server.execute(()->{for(MusicStore.Track track:tracks)send(player,MusicPacket.of(MusicPacket.ENTRY,MusicPacket.NONE,BlockPos.ZERO,track.id(),track.name(),track.size(),0));send(player,MusicPacket.of(MusicPacket.LIST_DONE,MusicPacket.NONE,BlockPos.ZERO,"","",0,0));});}catch(Exception e){player.server.execute(()->error(player,MusicPacket.NONE,"Cannot read server library"));}});}
    public static void handle(ServerPlayer player,MusicPacket packet){UUID owner=player.getUUID();try{MusicStore library=store(player.server);switch(packet.action()){
      // A LIST within 1000 ms of the last accepted one is ignored: with requests at 0, 600 and
      // 1200 ms, only the first and third send a list.
      case MusicPacket.LIST->{long now=System.currentTimeMillis();if(now-listTimes.getOrDefault(owner,0L)<1_000)return;listTimes.put(owner,now);list(player,library);}
      // One upload per player and at most 8 open or opening in all. MAX_BYTES is 64 MiB.
      // A track already stored is answered as finished (UPLOAD_DONE) without a transfer. If a cancel or
      // logout clears opening while the file opens, remove(owner, session) fails and the file is
      // closed.
      case MusicPacket.UPLOAD->{if(!canUpload(player,packet.station()))throw new IOException("Use an unlocked nearby Hi-Fi or your DJ decks to import MP3 files");if(uploads.containsKey(owner)||opening.containsKey(owner)||uploads.size()+opening.size()>=8)throw new IOException("An upload is already running");if(!MusicStore.validId(packet.id())||packet.total()<=0||packet.total()>MusicStore.MAX_BYTES)throw new IOException("Invalid file or size (max 64 MiB)");if(library.contains(packet.id())){send(player,MusicPacket.of(MusicPacket.UPLOAD_DONE,packet.session(),packet.station(),packet.id(),packet.name(),packet.total(),packet.total()));list(player,library);return;}opening.put(owner,packet.session());IO.execute(()->{try{MusicStore.Upload file=library.begin(packet.session(),packet.id(),packet.name(),packet.total());player.server.execute(()->{if(!opening.remove(owner,packet.session())){IO.execute(()->{try{file.close();}catch(IOException ignored){}});return;}uploads.put(owner,new Upload(packet.session(),packet.station(),file));send(player,MusicPacket.of(MusicPacket.ACK,packet.session(),packet.station(),packet.id(),"",packet.total(),0));});}catch(Exception e){player.server.execute(()->{opening.remove(owner);error(player,packet.session(),e.getMessage());});}});}
      // busy allows one chunk in flight, so a chunk that arrives before its predecessor is written
      // is rejected, and that cancels the upload. Reach is checked again for every chunk. append
      // returns the bytes received so far, and once that reaches total the file is finished and
      // UPLOAD_DONE is sent with a fresh list. A result whose upload was replaced or cancelled
      // during the write is dropped.
      case MusicPacket.UPLOAD_CHUNK->{Upload upload=uploads.get(owner);if(upload==null||!upload.session.equals(packet.session())||!upload.file.id.equals(packet.id()))throw new IOException("Unknown upload");if(upload.busy||!canUpload(player,upload.station))throw new IOException("Upload unavailable or Hi-Fi locked");upload.busy=true;upload.last=System.currentTimeMillis();IO.execute(()->{try{int received=upload.file.append(packet.offset(),packet.data());MusicStore.Track completed=received==upload.file.total?upload.file.finish():null;player.server.execute(()->{if(uploads.get(owner)!=upload)return;upload.busy=false;if(completed!=null){uploads.remove(owner);send(player,MusicPacket.of(MusicPacket.UPLOAD_DONE,upload.session,upload.station,completed.id(),completed.name(),completed.size(),completed.size()));list(player,library);}else send(player,MusicPacket.of(MusicPacket.ACK,upload.session,upload.station,upload.file.id,"",upload.file.total,received));});}catch(Exception e){player.server.execute(()->{cancelUpload(owner);error(player,packet.session(),String.valueOf(e.getMessage()));});}});}
      // Nothing is sent past DOWNLOAD_START until the client acknowledges, and that first ACK must
      // carry offset 0.
      case MusicPacket.DOWNLOAD->{if(downloads.containsKey(owner))throw new IOException("A download is already running");if(!library.contains(packet.id()))throw new IOException("Track not found on this server");Path path=library.file(packet.id());int size=(int)Files.size(path);if(size<=0||size>MusicStore.MAX_BYTES)throw new IOException("Invalid server track size");Download download=new Download(packet.session(),packet.id(),size,Files.newInputStream(path));downloads.put(owner,download);send(player,MusicPacket.of(MusicPacket.DOWNLOAD_START,packet.session(),BlockPos.ZERO,packet.id(),"",size,0));}
      // This is a stop-and-wait loop: ACK 0 sends the chunk at 0, holding up to CHUNK_BYTES bytes;
      // the client then acknowledges the new offset, and so on. An ACK equal to size closes the
      // stream and sends DOWNLOAD_DONE. An empty read before size is reached counts as truncation.
      case MusicPacket.ACK->{Download download=downloads.get(owner);if(download==null||!download.session.equals(packet.session())||!download.id.equals(packet.id())||download.busy||packet.offset()!=download.offset)throw new IOException("Invalid download acknowledgement");download.last=System.currentTimeMillis();if(download.offset==download.size){downloads.remove(owner);download.input.close();send(player,MusicPacket.of(MusicPacket.DOWNLOAD_DONE,download.session,BlockPos.ZERO,download.id,"",download.size,download.size));break;}download.busy=true;IO.execute(()->{try{int offset=download.offset;byte[]bytes=download.input.readNBytes(Math.min(MusicStore.CHUNK_BYTES,download.size-offset));if(bytes.length==0)throw new IOException("Server track was truncated");player.server.execute(()->{if(downloads.get(owner)!=download)return;download.offset+=bytes.length;download.busy=false;send(player,new MusicPacket(MusicPacket.DOWNLOAD_CHUNK,download.session,BlockPos.ZERO,download.id,"",download.size,offset,bytes));});}catch(Exception e){player.server.execute(()->{cancelDownload(owner);error(player,packet.session(),"Server download failed");});}});}
      // Only transfers with a matching session are cancelled. Removing the opening entry makes an
      // upload that is still opening close its file when it is ready.
      case MusicPacket.CANCEL->{Upload u=uploads.get(owner);Download d=downloads.get(owner);if(u!=null&&u.session.equals(packet.session()))cancelUpload(owner);if(d!=null&&d.session.equals(packet.session()))cancelDownload(owner);opening.remove(owner,packet.session());}
      // Any rejection or error drops both of the player's transfers and reports the message to the
      // client.
      default->throw new IOException("Unsupported music transfer action");}}catch(Exception e){cancelUpload(owner);cancelDownload(owner);error(player,packet.session(),String.valueOf(e.getMessage()));}}
    /**
     * The entry is removed at once so later results are ignored, and the close is queued behind
     * any write already waiting.
     */
    private static void cancelUpload(UUID owner){Upload u=uploads.remove(owner);if(u!=null)IO.execute(()->{try{u.file.close();}catch(IOException ignored){}});}
    private static void cancelDownload(UUID owner){Download d=downloads.remove(owner);if(d!=null)IO.execute(()->{try{d.input.close();}catch(IOException ignored){}});}
    /**
     * Logout also clears an opening entry, so a file that is still opening gets closed when it is
     * ready.
     */
    @SubscribeEvent public static void logout(PlayerEvent.PlayerLoggedOutEvent event){UUID id=event.getEntity().getUUID();cancelUpload(id);cancelDownload(id);opening.remove(id);listTimes.remove(id);}
    /**
     * The key sets are copied because cancelling removes entries. An error is sent only if the
     * player is still online.
     */
    @SubscribeEvent public static void tick(ServerTickEvent.Post event){long now=System.currentTimeMillis();for(UUID id:new ArrayList<>(uploads.keySet()))if(now-uploads.get(id).last>30_000){Upload u=uploads.get(id);ServerPlayer p=event.getServer().getPlayerList().getPlayer(id);if(p!=null)error(p,u.session,"Upload timed out; retry.");cancelUpload(id);}for(UUID id:new ArrayList<>(downloads.keySet()))if(now-downloads.get(id).last>30_000){Download d=downloads.get(id);ServerPlayer p=event.getServer().getPlayerList().getPlayer(id);if(p!=null)error(p,d.session,"Download timed out; retry.");cancelDownload(id);}}
    /**
     * Closes every open file, empties all maps and drops the cached store.
     */
    @SubscribeEvent public static void stop(ServerStoppedEvent event){for(UUID id:new ArrayList<>(uploads.keySet()))cancelUpload(id);for(UUID id:new ArrayList<>(downloads.keySet()))cancelDownload(id);opening.clear();listTimes.clear();store=null;current=null;}
    /**
     * last is the time of the latest chunk request, starting when the upload is created; busy
     * marks a queued write.
     */
    private static class Upload{UUID session;BlockPos station;MusicStore.Upload file;boolean busy;long last=System.currentTimeMillis();Upload(UUID s,BlockPos p,MusicStore.Upload f){session=s;station=p;file=f;}}
    /**
     * offset counts the bytes read and sent so far; busy marks a read in flight.
     */
    private static class Download{UUID session;String id;int size,offset;InputStream input;boolean busy;long last=System.currentTimeMillis();Download(UUID s,String i,int size,InputStream in){session=s;id=i;this.size=size;input=in;}}
}
