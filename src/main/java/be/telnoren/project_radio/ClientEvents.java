/*
 * Client-side event handlers for the radio mod, subscribed on the NeoForge game bus. Each client
 * tick runs the library, playback and audio-report ticks while a player exists. When no screen is
 * open, the same tick turns walkman and portable-radio key presses into screens, after checking
 * the inventory for the item. The local player's tick updates volumes and particle effects and
 * reports to RadioStreamer which portable devices are still carried. Logout and client level
 * unload clear the same client state and stop all streams, while a sound-options slider and a HUD
 * overlay show playback to the player.
 */
package be.telnoren.project_radio;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.options.SoundOptionsScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.client.gui.widget.ExtendedSlider;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

@EventBusSubscriber(modid = "project_radio", bus = EventBusSubscriber.Bus.GAME, value = Dist.CLIENT)
public class ClientEvents {

    @SubscribeEvent
    public static void onKeyInput(ClientTickEvent.Post event) {
        Minecraft minecraft = Minecraft.getInstance();

        // 1. Update music library and block playback
        if (minecraft.player != null) {
            // These ticks run before the screen check below, so they keep going while a GUI is
            // open.
            ClientMusicLibrary.tick();
            ClientPlayback.tick();
            DjClientPlayback.tick();
            ClientAudioReporter.tick();
        }

        // 2. Handle Key Bindings
        if (minecraft.player == null || minecraft.screen != null) return;

        // Key handling is reached only with a player and no open screen, so these keys never open
        // a GUI on top of another one.
        if (ModKeyBindings.OPEN_WALKMAN.consumeClick()) {
            boolean hasWalkman = false;
            // Walks every slot the inventory container reports and stops at the first matching
            // stack.
            for (int i = 0; i < minecraft.player.getInventory().getContainerSize(); i++) {
                if (minecraft.player.getInventory().getItem(i).is(Project_radio.WALKMAN.get())) {
                    hasWalkman = true;
                    break;
                }
            }

            // Passing true to displayClientMessage shows the warning on the action bar instead of
            // in chat.
            if (hasWalkman) {
                ClientHooks.openWalkmanGui();
            } else {
                minecraft.player.displayClientMessage(
                        Component.literal("§cYou don't have a Walkman in your inventory!"),
                        true
                );
            }
        }

        if (ModKeyBindings.OPEN_PORTABLE_RADIO.consumeClick()) {
            boolean hasRadio = false;
            for (int i = 0; i < minecraft.player.getInventory().getContainerSize(); i++) {
                if (minecraft.player.getInventory().getItem(i).is(Project_radio.PORTABLE_RADIO.get())) {
                    hasRadio = true;
                    break;
                }
            }

            if (hasRadio) {
                // BlockPos.ZERO, an empty URL and frequency 0 mark a carried radio; openRadioGui
                // swaps in the URL and frequency of the player's live portable instance when one
                // exists.
                ClientHooks.openRadioGui(BlockPos.ZERO, "", 0);
            } else {
                minecraft.player.displayClientMessage(
                        Component.literal("§cYou don't have a Portable Radio in your inventory!"),
                        true
                );
            }
        }
    }

    @SubscribeEvent
    public static void onScreenInit(ScreenEvent.Init.Post event) {
        if (event.getScreen() instanceof SoundOptionsScreen) {
            // The slider sits at a fixed 10,10 on the sound options screen, ranges 0–100, and
            // starts from the block volume times 100, e.g. 0.75 shows as 75.
            event.addListener(new ExtendedSlider(10, 10, 150, 20,
                    Component.literal("Radio Mod Vol: "), Component.literal("%"), 0, 100, RadioStreamer.getBlockVolume() * 100.0, true) {
                @Override
                protected void applyValue() {
                    // One slider value is written to all three channels, so moving it makes them
                    // equal even if they differed before; e.g. 40 becomes 0.4 for block, portable
                    // and walkman.
                    float v = (float) (this.getValue() / 100.0);
                    RadioStreamer.setBlockVolume(v);
                    RadioStreamer.setPortableVolume(v);
                    RadioStreamer.setWalkmanVolume(v);
                }
            });
        }
    }

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        // This event also fires for other player entities on the client; returning early keeps the
        // work below to the local player only.
        if (event.getEntity() != mc.player) return;

        RadioStreamer.updateVolumes();
        HyruleMetadata.tick();
        BassParticles.tick();
        FogParticles.tick();

        // Only the main item list and the offhand are searched, so a device in an armor slot
        // counts as not carried.
        boolean hasWalkman = false;
        boolean hasPortable = false;
        for (ItemStack stack : mc.player.getInventory().items) {
            if (stack.is(Project_radio.WALKMAN.get())) hasWalkman = true;
            if (stack.is(Project_radio.PORTABLE_RADIO.get())) hasPortable = true;
        }
        if (mc.player.getOffhandItem().is(Project_radio.WALKMAN.get())) hasWalkman = true;
        if (mc.player.getOffhandItem().is(Project_radio.PORTABLE_RADIO.get())) hasPortable = true;

        RadioStreamer.stopMissingPortable(mc.player.getUUID(), hasWalkman, hasPortable);
    }

    @SubscribeEvent
    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        // This cleanup list matches the one in onLevelUnload; keep the two in step when adding
        // client state.
        MusicUploads.reset();
        ClientMusicLibrary.reset();
        ClientPlayback.clear();
        DjClientPlayback.clear();
        StageClient.clear();
        BassParticles.clear();
        FogParticles.clear();
        StageLighting.clear();
        RadioStreamer.stopAll();
    }

    @SubscribeEvent
    public static void onLevelUnload(LevelEvent.Unload event) {
        // Server-level unloads, such as those of an integrated server, also raise this event and
        // are skipped here.
        if (event.getLevel().isClientSide()) {
            MusicUploads.reset();
            ClientMusicLibrary.reset();
            ClientPlayback.clear();
            DjClientPlayback.clear();
            StageClient.clear();
            BassParticles.clear();
            FogParticles.clear();
            StageLighting.clear();
            RadioStreamer.stopAll();
        }
    }

    @SubscribeEvent
    public static void onRenderGui(RenderGuiEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        // The overlay draws only while a stream is playing and has a non-empty track name.
        if (mc.player != null && RadioStreamer.isPlaying() && !RadioStreamer.currentTrackName.isEmpty()) {
            GuiGraphics graphics = event.getGuiGraphics();
            int w = mc.getWindow().getGuiScaledWidth();
            int h = mc.getWindow().getGuiScaledHeight();

            // Top Left Track Name
            graphics.drawString(mc.font, "🎶 Playing: " + RadioStreamer.currentTrackName, 10, 10, 0x00FF00);

            // Walkman progress bar
            RadioStreamer.RadioInstance walkman = RadioStreamer.getWalkmanInstance(mc.player.getUUID());
            if (walkman != null && walkman.totalDurationMs > 0) {
                int barWidth = 182;
                // Centres the bar horizontally, e.g. a scaled width of 480 gives barX = 240 - 91 =
                // 149, and places it 40 pixels above the bottom.
                int barX = (w / 2) - (barWidth / 2);
                int barY = h - 40;

                graphics.fill(barX, barY, barX + barWidth, barY + 2, 0xAA000000);
                // The filled width is progress times 182, which equals barWidth, e.g. progress 0.5
                // fills 91 pixels; change both numbers together.
                graphics.fill(barX, barY, barX + (int)(walkman.getProgress() * 182.0F), barY + 2, 0xFF00FF00);
            }
        }
    }
}
