/*
 * Client screen for setting the volume of the radio at one block position from a distance. When
 * first built it asks the server for the current state. Slider moves become a pending value, which
 * is sent at most once every three ticks, and any value still waiting is sent on close. Server
 * replies arrive through receive, which updates the status text and station name and moves the
 * slider only for the first successful reply.
 */
package be.telnoren.project_radio;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.client.gui.widget.ExtendedSlider;
import net.neoforged.neoforge.network.PacketDistributor;

public class RemoteScreen extends Screen {
    private final BlockPos pos;
    private String station, message="";
    /**
     * updating stops the slider from queuing a send while the code itself moves it; pending is -1
     * when nothing waits to be sent; initial lets only the first successful reply move the slider.
     */
    private int x,y,cooldown; private float pending=-1; private boolean requested,updating,initial=true; private ExtendedSlider slider;
    public RemoteScreen(BlockPos pos,String station){super(Component.literal("Project Radio Remote"));this.pos=pos;this.station=station;}
    @Override protected void init(){x=width/2-140;y=height/2-100;
        addRenderableWidget(MediaPlayerTheme.button(x+213,y+5,50,16,UiLanguage.button(),b->{UiLanguage.toggle();rebuildWidgets();}));
        // On a rebuild, such as after the language toggle, the old slider's value is kept; on the
        // first build the client's radio volume is read, or 100% is used if that block is not a
        // radio.
        float local=slider==null?1F:(float)slider.getValue()/100F;
        if(slider==null&&minecraft.level.getBlockEntity(pos) instanceof RadioBlockEntity radio)local=radio.getVolume();
        // setValue is overridden to call applyValue, so the Mute and 100% buttons queue a send
        // just as dragging does.
        updating=true; slider=addRenderableWidget(new ExtendedSlider(x+16,y+88,248,24,Component.literal("Volume "),Component.literal(" %"),0,100,local*100,true){@Override protected void applyValue(){if(!updating)pending=(float)getValue()/100F;}@Override public void setValue(double value){super.setValue(value);applyValue();}});updating=false;
        addRenderableWidget(MediaPlayerTheme.button(x+16,y+125,75,22,UiLanguage.t("Mute","Muet"),b->slider.setValue(0)));
        addRenderableWidget(MediaPlayerTheme.button(x+98,y+125,80,22,"100%",b->slider.setValue(100)));
        addRenderableWidget(MediaPlayerTheme.button(x+185,y+125,79,22,UiLanguage.t("Close","Fermer"),b->onClose()));
        // A volume of -1 asks the server for the current state, and requested keeps this to one
        // request per screen.
        if(!requested){requested=true;PacketDistributor.sendToServer(new RadioVolumePayload(pos,-1));}}
    /**
     * After a send, cooldown 3 holds the next one back for three ticks, and only the latest value
     * is sent.
     */
    @Override public void tick(){if(cooldown>0)cooldown--;if(pending>=0&&cooldown==0){PacketDistributor.sendToServer(new RadioVolumePayload(pos,pending));pending=-1;cooldown=3;}}
    public static void receive(RadioVolumePayload payload){Minecraft mc=Minecraft.getInstance();if(mc.screen instanceof RemoteScreen screen&&screen.pos.equals(payload.pos())){screen.message=payload.success()?UiLanguage.t("Station volume synchronized","Volume de la chaîne synchronisé"):payload.name();if(payload.success()){screen.station=payload.name();if(screen.initial){screen.initial=false;screen.updating=true;screen.slider.setValue(payload.volume()*100F);screen.updating=false;}}}}
    @Override public void onClose(){if(pending>=0)PacketDistributor.sendToServer(new RadioVolumePayload(pos,pending));super.onClose();}
    @Override public void renderBackground(GuiGraphics g,int mx,int my,float dt){}
    @Override public boolean isPauseScreen(){return false;}
    @Override public void render(GuiGraphics g,int mx,int my,float dt){g.fill(0,0,width,height,0x8A07101F);MediaPlayerTheme.frame(g,font,x,y,280,200,UiLanguage.t("Project Radio · Remote","Project Radio · Télécommande"),UiLanguage.t("PAIRED HI-FI / 64 BLOCKS","CHAÎNE ASSOCIÉE / 64 BLOCS"));g.drawString(font,font.plainSubstrByWidth(station,248),x+16,y+57,MediaPlayerTheme.INK,false);MediaPlayerTheme.well(g,x+16,y+162,248,22);g.drawString(font,font.plainSubstrByWidth(message,234),x+23,y+169,0xFF9CE5CA,false);super.render(g,mx,my,dt);}
}
