/*
 * Client-only entry points that the rest of the mod calls to open screens, feed audio meters, set
 * stream volumes and report stream events. Most screen openers simply build their screen, but the
 * stage and radio openers first read client state to choose the screen or its starting values.
 * updateRadioVolume derives a stream's gain from the player's sound sliders and, by source type,
 * from distance to the carrier or to the nearest speaker on the same frequency. The error and
 * next-track hooks queue their work on the client thread through Minecraft.execute.
 */
package be.telnoren.project_radio;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class ClientHooks {

    /** Audio meters of a playing Hi-Fi, relayed by the server from its closest listener. */
    public static void receiveAudioPulse(AudioPulsePacket p) {
        Minecraft mc = Minecraft.getInstance();
        // Validate packet values before use
        if (mc.level == null || p.channel() < 0 || p.channel() > 9999
                || !Float.isFinite(p.bass())) return;
        // Reached only with a loaded level, a channel within 0–9999 and a finite bass value.
        AudioSignals.report(mc.level, p.pos(), p.channel(), p.bass(), p.energy(), p.beat());
    }

    public static void openStageGui(BlockPos pos) {
        Minecraft mc = Minecraft.getInstance();
        // Same block, different screen: a DJ deck opens the deck console.
        BlockEntity be =
                mc.level != null ? mc.level.getBlockEntity(pos) : null;
        // With no level or no stage block entity at pos this is false, so the plain
        // StageControlScreen opens.
        boolean dj = be instanceof StageBlockEntity sbe
                && sbe.kind() == StageDeviceBlock.Kind.DJ;
        mc.setScreen(dj ? new DjDeckScreen(null, pos) : new StageControlScreen(pos));
    }

    public static void openRemoteGui(BlockPos pos, String existingName) {
        Minecraft.getInstance().setScreen(new RemoteScreen(pos, existingName));
    }

    public static void openWalkmanGui() {
        Minecraft.getInstance().setScreen(new WalkmanScreen());
    }

    public static void openSpeakerGui(BlockPos pos, int freq) {
        Minecraft.getInstance().setScreen(new SpeakerScreen(pos, freq));
    }

    public static void openRadioGui(BlockPos pos, String url, int freq) {
        Minecraft mc = Minecraft.getInstance();

        // Values from the player's portable instance win over the passed url and freq, so the
        // screen reflects what is already playing.
        RadioStreamer.RadioInstance instance = mc.player == null ? null
                : RadioStreamer.getPortableInstance(mc.player.getUUID());

        mc.setScreen(new RadioScreen(pos,
                instance == null ? url : instance.url,
                instance == null ? freq : instance.frequency(),
                true));
    }

    public static void openBlockRadioGui(BlockPos pos, String url, int freq) {
        Minecraft.getInstance().setScreen(new RadioScreen(pos, url, freq, false));
    }

    public static void updateRadioVolume(RadioStreamer.RadioInstance instance, BlockPos pos, int frequency, float wVol, float pVol, float bVol) {
        Minecraft mc = Minecraft.getInstance();
        // Without a player or level the stream is muted, not left at its previous volume.
        if (mc.player == null || mc.level == null) {
            instance.applyVolume(0);
            return;
        }

        // Scale by the player's MASTER and RECORDS sound sliders
        float gMaster = mc.options.getSoundSourceVolume(SoundSource.MASTER)
                * mc.options.getSoundSourceVolume(SoundSource.RECORDS);
        // gMaster multiplies the MASTER and RECORDS sliders, e.g. 0.5 and 0.8 give 0.4.
        float finalVol;

        // Frequency -1 marks the walkman, which gets no distance falloff.
        if (frequency == -1) finalVol = wVol * gMaster;
        else if (pos.equals(BlockPos.ZERO) && instance.owner != null) {
            // A ZERO position with an owner is a carried radio; a carrier not loaded on this
            // client mutes it.
            Player owner = mc.level.getPlayerByUUID(instance.owner);
            if (owner == null) { // carrier not found
                instance.applyVolume(0.0f);
                return;
            }
            float dist = mc.player.distanceTo(owner);
            // Linear falloff over 24 blocks, e.g. 6 blocks gives 0.75, and 24 or more clamps to 0.
            float falloff = 1.0f - (dist / 24.0f);
            finalVol = pVol * gMaster * Math.max(0, falloff);
        } else {
            // For block sources the closest speaker on the same frequency decides the falloff,
            // e.g. 12 blocks from its centre gives 0.5; with none in range it stays 0 and the
            // stream is silent.
            float bestFalloff = 0;
            for (BlockPos speakerPos : SpeakerBlockEntity.loadedPositions()) {
                BlockEntity be = mc.level.getBlockEntity(speakerPos);
                if (be instanceof SpeakerBlockEntity speaker && speaker.getFrequency() == frequency) {
                    float dist = (float) Math.sqrt(mc.player.distanceToSqr(speakerPos.getX()+0.5, speakerPos.getY()+0.5, speakerPos.getZ()+0.5));
                    float f = 1.0f - (dist / 24.0f);
                    bestFalloff = Math.max(bestFalloff, f);
                }
            }
            // A loaded radio block supplies its own volume setting as the gain.
            BlockEntity sourceBE = mc.level.getBlockEntity(pos);
            // Source block not loaded: fall back to the client-side playback volume.
            float gainLevel = sourceBE instanceof RadioBlockEntity sourceRadio
                    ? sourceRadio.getVolume()
                    : ClientPlayback.volume(pos);
            // All factors multiply, e.g. bVol 1, gMaster 0.4, falloff 0.5, gain 1 and mixGain 1
            // give 0.2.
            finalVol = bVol * gMaster * bestFalloff * gainLevel * instance.mixGain;
        }
        instance.applyVolume(finalVol);
    }

    public static void reportStreamError(String msg) {
        // The message is queued on the client thread, and the player is checked again there since
        // it may be gone by the time the task runs.
        Minecraft.getInstance().execute(() -> {
            if (Minecraft.getInstance().player != null) {
                Minecraft.getInstance().player.displayClientMessage(Component.literal("Radio: " + msg), false);
            }
        });
    }

    public static void triggerNextTrack() {
        // Queued on the client thread like reportStreamError, so playNext runs there and not on
        // the caller's thread.
        Minecraft.getInstance().execute(WalkmanLogic::playNext);
    }
}
