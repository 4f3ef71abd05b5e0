/*
 * Runs the game client on scripted command lines and checks the frame records it prints with
 * regular expressions. stage() places a spotlight, fog machine, radio and speaker, sets them up
 * through their screens and captures one frame. That output is cached in a static field and shared
 * by the first two tests, so the client starts once for both. The Veil test makes three runs of
 * its own. Each run takes a different class path or system property and is checked before and
 * after its devices are broken.
 */
package be.telnoren.project_radio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/** What the client's frames draw (the "frame" command) for stage devices, radio and speaker, and Veil's lights. */
class StageVisualsTest {
    /**
     * Cached output of the stage run; null until the first stage() call fills it.
     */
    private static String stage;

    /**
     * Runs the client in the directory MusicLibraryTest.dir gives for name, passing options to the
     * launch and lines as the script, and returns only the printed output.
     */
    static String run(String name, List<String> options, String... lines) throws Exception {
        return ClientRun.client(MusicLibraryTest.dir(name), options, lines).output;
    }

    /** A spotlight set to red, level and wide from the stage screen, a fog machine beside it, a radio at half volume, a speaker on 7. */
    static synchronized String stage() throws Exception {
        // The first use of each item places it on the ground at y -61, so later uses at y -60 open
        // the placed block's screen. The lamp is at 1,-60,0, the fog machine at 0,-60,1, the radio
        // at 3,-60,3 and the speaker at -3,-60,3. "block 1 -60 0" prints the lamp's server data
        // for the colour check, and "frame" prints the draw record every test reads.
        if (stage == null) stage = run("stage-visuals", List.of(), "give project_radio:spotlight", "give project_radio:fog_machine",
                "give project_radio:radio_block", "give project_radio:speaker", "hold 0", "use 1 -61 0 up", "hold 1", "use 0 -61 1 up",
                "hold 2", "use 3 -61 3 up", "hold 3", "use -3 -61 3 up", "use 1 -60 0 up", "click RGB", "click Red", "click Aim",
                "slide 0.5 Tilt", "click Beam", "slide 1 Beam angle", "slide 0 Edge", "click Apply", "key escape",
                "use -3 -60 3 north", "click Wireless channel", "key backspace", "type 7", "click Save channel",
                "use 3 -60 3 north", "slide 0.5 Volume", "key escape", "wait 60", "block 1 -60 0", "frame", "quit");
        return stage;
    }

    @Test
    void fogMachinePutsOutCloudsTintedByTheLampCone() throws Exception {
        Matcher fog = Pattern.compile("frame particle:PROJECT_RADIO_SOFT_FOG ShaderInstance\\[project_radio:soft_fog]: \\d+ vertices, colours .*")
                .matcher(stage());
        // With lamp colour ff3048, green 0x30 gives (0.65 + 0.35·48/255)·255 ≈ 182 = b6 and blue
        // 0x48 gives ≈ 190 = be. The trailing * belongs to the colour*count format.
        assertTrue(fog.find() && fog.group().contains("ffb6be*"), stage); // red lamp: each channel mapped into .65..1
    }

    @Test
    void lampHousingBeamRadioFaceAndSpeakerAreDrawn() throws Exception {
        Matcher colour = Pattern.compile("server: Block\\{project_radio:spotlight}.* color=(\\d+),").matcher(stage());
        assertTrue(colour.find(), stage);
        // The block data holds the colour as a decimal int; formatting it as six zero-padded hex
        // digits lets it be compared and spliced into the frame patterns.
        String rgb = String.format("%06x", Integer.parseInt(colour.group(1)));
        assertEquals("ff3048", rgb);
        // stage() has already filled the field, so stage is read directly. The beam must be a
        // single colour entry, entirely in the lamp colour.
        assertTrue(Pattern.compile("frame project_radio_light: \\d+ vertices, colours \\[" + rgb + "\\*\\d+]").matcher(stage).find(), stage);
        // The three colours must appear in this order within one entity_cutout_no_cull line, with
        // exactly 384 vertices of d8d8d8.
        assertTrue(Pattern.compile("frame entity_cutout_no_cull: .*d8d8d8\\*384.*2a2d33\\*.*" + rgb).matcher(stage).find(), stage);
        // Each text must be a whole "frame string:" line, so the trailing newline is part of the
        // match; VOL 50% follows from "slide 0.5 Volume" and CHANNEL 0007 from the typed 7.
        for (String line : List.of("PROJECT RADIO", "Hyrule Radio", "CH 0000  VOL 50%", "UNLOCKED", "hyruleradio.fr", "CHANNEL 0007"))
            assertTrue(stage.contains("frame string: " + line + "\n"), line + "\n" + stage);
    }

    @Test
    void veilGivesDevicesLightsOnlyWhenPresentAndOn() throws Exception {
        // The last -cp wins: the class path plus the folder whose mods.toml declares Veil 4.5.2.
        String veil = System.getProperty("java.class.path") + File.pathSeparator + Path.of("src/test/resources-veil").toAbsolutePath();
        // Three runs: Veil on the class path, Veil plus nativeLighting=true, and neither.
        for (List<String> options : List.of(List.of("-cp", veil), List.of("-cp", veil, "-Dproject_radio.nativeLighting=true"), List.<String>of())) {
            // Naming the directory by option count gives veil-2, veil-3 and veil-0, so no two runs
            // share one.
            String out = run("veil-" + options.size(), options, "give project_radio:spotlight", "give project_radio:rgb_lightbar",
                    "give project_radio:dj_decks", "hold 0", "use 0 -61 3 up", "hold 1", "use 2 -61 3 up", "hold 2", "use -2 -61 3 up",
                    "wait 3", "frame", "break 0 -60 3", "break 2 -60 3", "break -2 -60 3", "wait 3", "frame", "quit");
            // The echoed first break splits the output into the frame before breaking and the one
            // after; without that marker halves has one element and halves[1] throws.
            String[] halves = out.split("> break 0, -60, 3");
            // Sorting makes the comparison independent of the order in which lights were drawn.
            List<String> lights = Pattern.compile("frame light: (\\w+)").matcher(halves[0]).results().map(r -> r.group(1)).sorted().toList();
            // Only the two-option run, with Veil present and the property unset, may show the
            // three light types; the run with nativeLighting=true and the run without Veil must
            // show none.
            assertEquals(options.size() == 2 ? List.of("AreaLightData", "PointLightData", "SpotLightData") : List.of(), lights, out);
            assertFalse(halves[1].contains("frame light:"), out);
        }
    }
}
