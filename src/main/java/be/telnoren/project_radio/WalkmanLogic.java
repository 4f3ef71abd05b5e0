/*
 * Chooses and starts the next local MP3 for the client player. It finds the current track in the
 * scanned list by a case-insensitive name match, then picks a random index when shuffle is on or
 * the following index otherwise, and passes that file's URL to RadioStreamer.
 */
package be.telnoren.project_radio;

import java.io.File;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class WalkmanLogic {
    public static void playNext() {
        List<File> songs = MusicScanner.getMp3Files();
        if (songs.isEmpty()) return;

        int currentIdx = -1;
        String currentName = RadioStreamer.currentTrackName;

        for (int i = 0; i < songs.size(); i++) {
            if (songs.get(i).getName().equalsIgnoreCase(currentName)) {
                currentIdx = i;
                break;
            }
        }

        int nextIdx;

        if (RadioStreamer.isShuffle) {
            // --- SHUFFLE MODE ---
            // Kies een willekeurige index
            nextIdx = new Random().nextInt(songs.size());
        } else {
            // --- SEQUENTIAL MODE (Standaard) ---
            // Gewoon de volgende in de lijst
            nextIdx = (currentIdx + 1) % songs.size();
        }

        File nextFile = songs.get(nextIdx);
        try {
            UUID playerUUID = Minecraft.getInstance().player.getUUID();
            RadioStreamer.play(nextFile.toURI().toURL().toString(), BlockPos.ZERO, playerUUID, -1);
        } catch (Exception e) {}
    }
}
