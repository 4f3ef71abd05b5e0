/*
 * Drives one client session through a radio Hi-Fi, a speaker and remotes, as the owner Dev and
 * then as a non-operator Guest. "echo @name" lines mark sections of the output, and part(run,
 * "@name") cuts one section out. The "block" line printed inside each section shows the server's
 * stored block data after the preceding steps. The assertions then match that data, and screen
 * dumps, against the expected state. Later steps rely on earlier ones: the favorite added here is
 * the one Guest later sees, and the volume set by the remote is the value that must survive
 * Guest's slider.
 */
package be.telnoren.project_radio;

import static be.telnoren.project_radio.PlacementClientTest.part;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

/** Through the client main: speaker channel, Hi-Fi volume and favorites, remote, lock seen by a second, non-operator player. */
class StationClientTest {
    @Test
    void speakerHiFiRemoteAndLockWorkAsPlayersUseThem() throws Exception {
        // Slots: 0 is the Hi-Fi, placed at 0,-60,3; 1 is the speaker, at 3,-60,3; 2 is the two
        // remotes.
        ClientRun run = PlacementClientTest.run(PlacementClientTest.dir("station"), List.of("give project_radio:radio_block", "give project_radio:speaker",
                "give project_radio:remote_control 2", "hold 0", "use 0 -61 3 up", "hold 1", "use 3 -61 3 up",
                // Channel 42 saved beside the speaker, then 7 typed from 17 blocks away.
                "use 3 -60 3 north", "click Wireless channel", "key end", "type 42", "click Save channel", "wait 3",
                "tp 20.5 -60 3.5", "use 3 -60 3 north", "click Wireless channel", "key end", "type 7", "click Save channel", "wait 3",
                "echo @speaker", "block 3 -60 3",
                // Volume slider, "+" a second station, select the first, "-" it.
                "tp 0.5 -60 0.5", "use 0 -60 3 north", "slide 0.3 Volume", "click Stream URL", "key end", "type /b",
                "click Station name", "key end", "type 2", "click +", "wait 5", "click Hyrule Radio #1", "echo @selected", "screen",
                "click - #1", "wait 3", "key escape", "wait 2", "echo @hifi", "block 0 -60 3",
                // Pair by sneak-use, mute and set the volume from 60 blocks, then try an unpaired remote.
                "hold 2", "sneak on", "use 0 -60 3 north", "sneak off", "tp 60.5 -60 3.5", "useitem", "wait 3", "click Mute", "wait 5",
                "echo @mute", "block 0 -60 3", "slide 0.7 Volume",
                "wait 5", "key escape", "hold 3", "useitem", "wait 2", "echo @remote", "block 0 -60 3", "chat",
                // The owner locks; Guest (no operator) tries volume, favorites, breaking and pairing; the owner unlocks.
                "tp 0.5 -60 0.5", "use 0 -60 3 north", "click Lock", "wait 3", "relog Guest", "wait 2", "use 0 -60 3 north",
                "slide 0.2 Volume", "click +", "wait 3", "click -", "wait 3", "echo @guestscreen", "screen", "key escape", "break 0 -59 3",
                "give project_radio:remote_control", "hold 0", "sneak on", "use 0 -60 3 north", "sneak off", "wait 2",
                "echo @guest", "block 0 -60 3", "relog Dev", "wait 2", "use 0 -60 3 north", "wait 1", "click Unlock", "wait 3",
                "echo @owner", "block 0 -60 3"));
        // Frequency 42 shows that the 7 saved from 20.5,3.5, about 17 blocks away, was not
        // applied.
        assertTrue(part(run, "@speaker").contains("server: Block{project_radio:speaker}[diagonal=false,facing=north,half=lower] {frequency=42}"), run.output);
        // After the first favorite is clicked, the Stream URL field holds the base stream address.
        assertTrue(part(run, "@selected").contains("value=\"https://hyruleradio.fr/stream\""), run.output);
        // "type /b" and "type 2" give the second station its source and name; "- #1" then removes
        // the first, so only this entry is left.
        String two = "favorites=[{name=\"Hyrule Radio2\", source=\"https://hyruleradio.fr/stream/b\"}]";
        // (?s) lets .* cross lines, and \Q..\E makes the brackets and dots in the favorites text
        // literal; 0.3f comes from the Volume slider.
        assertTrue(part(run, "@hifi").matches("(?s).*server: .*\\Q" + two + "\\E.*volume=0\\.3f.*"), run.output);
        // Mute, sent by the paired remote from 60 blocks away, stores volume 0.
        assertTrue(part(run, "@mute").matches("(?s).*server: .*volume=0\\.0f.*"), run.output);
        String remote = part(run, "@remote");
        // The unpaired remote leaves the block unlocked at the 0.7 set earlier and only shows the
        // pairing hint.
        assertTrue(remote.matches("(?s).*server: .*locked=0b.*volume=0\\.7f.*") && remote.contains("action bar: Sneak-use a Hi-Fi to pair this remote"), remote);
        assertTrue(run.output.contains("used 1 project_radio:remote_control in MAIN_HAND (screen RemoteScreen)"), run.output);
        String guestScreen = part(run, "@guestscreen");
        // Guest sees Unlock drawn inactive, and the favorite is still listed after Guest's "-".
        assertTrue(guestScreen.contains("Button \"Unlock\" at 270,11 66x16 inactive") && guestScreen.contains("Button \"Hyrule Radio2\""), guestScreen);
        // Guest's break returns false and the sneak-use pairing attempt returns FAIL.
        assertTrue(run.output.contains("break 0, -59, 3: false") && run.output.contains("used MAIN_HAND on 0, -60, 3 north: FAIL"), run.output);
        // Guest's slider 0.2 and favorite edits are not stored: the data still holds the one
        // favorite, locked=1b, owner Dev and volume 0.7.
        assertTrue(part(run, "@guest").matches("(?s).*server: .*\\Q" + two + "\\E.*locked=1b.*ownerName=\"Dev\".*volume=0\\.7f.*"), run.output);
        // Back as Dev, Unlock clears the lock and ownership stays with Dev.
        assertTrue(part(run, "@owner").matches("(?s).*server: .*locked=0b.*ownerName=\"Dev\".*"), run.output);
    }
}
