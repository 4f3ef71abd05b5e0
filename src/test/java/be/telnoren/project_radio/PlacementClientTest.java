/*
 * Runs a scripted client that places radio/speaker towers at eight headings, builds a truss line
 * with a connector, hangs a spotlight from it, mounts a PAR light on it and sets up a lighting
 * stand. It then breaks one half of two towers and a truss segment and checks the block states and
 * drops that the server reports. Output is cut into sections by "> @label" echo lines using part.
 * dir gives every run a fresh folder under target/runs, and run appends quit; other test classes
 * reuse all three helpers.
 */
package be.telnoren.project_radio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

/** Towers, fixtures, stand and truss placed by a player through the client main. */
class PlacementClientTest {
    /** The output between "> label" and the next "> @" label. */
    static String part(ClientRun run, String label) {
        // Skips past "> label" and its newline, which is the label length plus 3; a missing label
        // does not throw here, since indexOf's -1 makes the cut start at label.length() + 2.
        String rest = run.output.substring(run.output.indexOf("> " + label + "\n") + label.length() + 3);
        // A section ends at the next line starting with "> @", so labels need the @ to bound each
        // other; the last section runs to the end of the output.
        return rest.contains("> @") ? rest.substring(0, rest.indexOf("> @")) : rest;
    }

    /** An empty game folder for one run. */
    static Path dir(String name) throws Exception {
        Path dir = Path.of("target/runs/" + name).toAbsolutePath();
        // Reverse order puts children before their parents, so each directory is already empty
        // when it is deleted; failed deletes are ignored.
        if (Files.exists(dir)) try (Stream<Path> all = Files.walk(dir)) { all.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete()); }
        // Returns the absolute folder that createDirectories hands back.
        return Files.createDirectories(dir);
    }

    static ClientRun run(Path dir, List<String> lines) throws Exception {
        List<String> all = new ArrayList<>(lines);
        // Appending quit makes every script end the client.
        all.add("quit");
        return ClientRun.client(dir, List.of(), all.toArray(String[]::new));
    }

    @Test
    void towersFixturesAndTrussArePlacedAsThePlayerAims() throws Exception {
        List<String> lines = new ArrayList<>(List.of("give project_radio:radio_block 5", "give project_radio:speaker 4",
                "give project_radio:lighting_truss 9", "give project_radio:truss_connector", "give project_radio:spotlight",
                "give project_radio:par_light", "give project_radio:lighting_stand"));
        // Eight towers, one per 45-degree heading, radios and speakers in turn.
        for (int i = 0; i < 8; i++)
            lines.addAll(List.of("hold " + i % 2, "tp " + (2 * i - 7.5) + " -60 1.5 " + 45 * i + " 0", "use " + (2 * i - 8) + " -61 4 up"));
        // Hotbar slots follow the give order: 0 radio, 1 speaker, 2 truss, 3 connector, 4
        // spotlight, 5 PAR, 6 stand, with slot 7 left for breaking.
        lines.addAll(List.of("hold 2", "tp 3.5 -60 3.5 90 0", "use 5 -61 5 up", "use 5 -60 5 up", "use 5 -59 5 east", "use 6 -59 5 east",
                "hold 3", "use 7 -59 5 east", "hold 2", "use 8 -59 5 east", "tp 3.5 -60 3.5 45 0", "use 9 -59 5 north",
                "hold 0", "use 6 -61 5 up", "hold 4", "use 6 -59 5 down", "tp 3.5 -60 3.5 0 0", "hold 5", "use 5 -60 5 north", "hold 6", "use 9 -61 1 up",
                "wait 2", "echo @placed"));
        // Dumps both halves of each tower, at y -60 and -59, into the @placed section.
        for (int i = 0; i < 8; i++) lines.addAll(List.of("block " + (2 * i - 8) + " -60 4", "block " + (2 * i - 8) + " -59 4"));
        // Also dumps the connector, the spotlight cell, the PAR and the stand; then breaks tower
        // 0's upper half, tower 1's lower half and the truss at (6,-59,5), and rechecks the other
        // halves and the spotlight.
        lines.addAll(List.of("block 8 -59 5", "block 6 -60 5", "block 5 -60 4", "block 9 -60 1", "block 9 -59 1",
                "hold 7", "break -8 -59 4", "break -6 -60 4", "break 6 -59 5", "wait 2", "echo @broken", "block -8 -60 4", "block -6 -59 4",
                "block 6 -60 5", "stats"));
        ClientRun run = run(dir("placement"), lines);
        String placed = part(run, "@placed"), broken = part(run, "@broken");
        // Heading 45·i maps to facings[i], with the diagonal flag set on odd i; for example,
        // headings 0 and 45 both face north, and 45 is marked diagonal.
        String[] facings = {"north", "north", "east", "east", "south", "south", "west", "west"};
        for (int i = 0; i < 8; i++) {
            String block = i % 2 == 0 ? "radio_block" : "speaker", state = "[diagonal=" + (i % 2 == 1) + ",facing=" + facings[i];
            assertTrue(placed.contains("server: Block{project_radio:" + block + "}" + state + ",half=lower]"), i + placed);
            assertTrue(placed.contains("server: Block{project_radio:" + block + "}" + state + ",half=upper]"), i + placed);
        }
        // A Hi-Fi under the truss has no headroom, so the spotlight hung from the truss took the cell.
        assertTrue(run.output.contains("used MAIN_HAND on 6, -61, 5 up: FAIL"), run.output);
        // The connector at (8,-59,5) has truss to its west (7,-59,5), east (9,-59,5) and northeast
        // (9,-59,4), so exactly those three flags are true.
        assertTrue(placed.contains("server: Block{project_radio:truss_connector}[down=false,east=true,ne=true,north=false,nw=false,se=false,south=false,sw=false,up=false,west=true]"), placed);
        // The offline-mode player UUID, derived from "OfflinePlayer:" plus the name.
        UUID dev = UUID.nameUUIDFromBytes("OfflinePlayer:Dev".getBytes(StandardCharsets.UTF_8));
        // Written as NBT stores a UUID: four ints, the high then low 32 bits of the most
        // significant and then the least significant half.
        String owner = "owner=[" + (int) (dev.getMostSignificantBits() >> 32) + ", " + (int) dev.getMostSignificantBits() + ", "
                + (int) (dev.getLeastSignificantBits() >> 32) + ", " + (int) dev.getLeastSignificantBits() + "]";
        // The spotlight was placed at heading 45, so yaw 225 = 45 + 180 turns it back toward the
        // player.
        assertTrue(placed.matches("(?s).*server: Block\\{project_radio:spotlight}\\[diagonal=true,facing=north,hanging=true,light=\\d+,mount_face=down,truss_mount=true] .*"
                + Pattern.quote(owner) + ".*pitch=60\\.0f.*yaw=225\\.0f.*"), placed);
        // The PAR was placed at heading 0, giving yaw 180 by the same rule.
        assertTrue(placed.matches("(?s).*server: Block\\{project_radio:par_light}\\[diagonal=false,facing=north,hanging=false,light=\\d+,mount_face=north,truss_mount=true] .*"
                + Pattern.quote(owner) + ".*pitch=0\\.0f.*yaw=180\\.0f.*"), placed);
        assertTrue(placed.contains("server: Block{project_radio:lighting_stand}[diagonal=false,facing=north,half=lower]"), placed);
        assertTrue(placed.contains("server: Block{project_radio:lighting_stand}[diagonal=false,facing=north,half=upper]"), placed);
        // Either half broken takes the whole tower and drops one item; the spotlight follows its lost truss.
        assertEquals(2, broken.split("server: Block\\{minecraft:air}", -1).length - 1, broken);
        assertTrue(broken.contains("mount_face=down,truss_mount=false]"), broken);
        // One item each for the two towers plus the broken truss segment.
        assertTrue(broken.contains("items on the ground: [1 project_radio:radio_block, 1 project_radio:speaker, 1 project_radio:lighting_truss]"), broken);
    }
}
