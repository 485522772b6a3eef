/*
 * Tests the Mods tab against the server the host starts: a project answer and icon fetched by
 * slug, the installed mark taken from a jar in the mods folder, tag tooltips, link opening, tag
 * filters and search.
 */
package oml.example.zwhelper.client;

import static oml.example.zwhelper.client.Game.FIRST_TAB;
import static oml.example.zwhelper.client.Game.has;
import static oml.example.zwhelper.client.Game.lacks;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ModsTest {
    @TempDir Path dir;

    /**
     * Both tests start from this: the Mods tab first, a red 40 x 40 icon the server can serve, and
     * a jar whose fabric.mod.json holds only a mod id, enough for that mod's card to read
     * installed.
     */
    private Game game() throws IOException {
        Game game = new Game(dir).config("\"tabOrder\":[\"mods\"]").image("server/files/icon.png", 0xFFFF0000);
        Files.createDirectories(dir.resolve("mods"));
        // Closing the zip stream writes its central directory, so the jar is complete before play
        // starts the host.
        try (OutputStream file = Files.newOutputStream(dir.resolve("mods/sodium-fabric.jar")); ZipOutputStream jar = new ZipOutputStream(file)) {
            jar.putNextEntry(new ZipEntry("fabric.mod.json"));
            jar.write("{\"id\":\"sodium\"}".getBytes(StandardCharsets.UTF_8));
        }
        return game;
    }

    @Test
    void cardsShowIconsTheInstalledMarkAndTagTooltipsAndOpenModrinth() throws Exception {
        Game game = game();
        // The project answer names an icon on the replacement server, whose address is known once the host runs.
        Runnable project = game.writeLater("server/projects/plasmo-voice.json",
                "{\"title\":\"PlasmoVoice\",\"description\":\"Voice\",\"icon_url\":\"SERVER/files/icon.png\"}");
        // The 800 ms wait lets the project answer and its icon arrive; the hover at 511 150 brings
        // up the Required tooltip at 522 137.
        String[] out = game.play(project, FIRST_TAB, "wait 800", "move 511 150", "wait 50", "texts",
                "shot " + game.dir.resolve("mods.png"), "--", "click 376 170", "click 240 166", "--",
                "scroll 376 200 -2", "wait 300", "texts").split("--\n");
        has(out[0], "116 #FFFFFF Required\n", " PlasmoVoice\n", "522 137 #FFFFFF Required\n");
        lacks(out[0], "PlasmoVoice (installed)");
        // The installed card lies lower and shows only after the scroll.
        has(out[2], " Sodium (installed)\n");
        // The icon arrived for the known slug; the unknown one keeps the paper.
        assertEquals(List.of(0xFFFF0000, 0xFF8B8B8B), List.of(game.pixel("mods.png", 245, 155), game.pixel("mods.png", 245, 205)));
        has(out[1], "screen: ConfirmLinkScreen", "open: https://modrinth.com/mod/plasmo-voice");
    }

    @Test
    void tagFiltersAndSearchKeepOnlyMatchingCardsAndTheirHeaders() throws Exception {
        Game game = game();
        String[] out = game.play(FIRST_TAB, "click 484 76", "wait 50", "texts", "--",
                "click 265 76", "click 376 96", "type voice", "wait 50", "texts", "--", "click 484 76", "wait 50", "texts").split("--\n");
        has(out[0], " [ETF] Entity Texture Features\n", " CIT Resewn\n");
        lacks(out[0], " PlasmoVoice\n", " Sodium", "116 #FFFFFF Required\n");
        // The header's x is fixed at 227 but its y varies, so a regex that spans lines looks for
        // that whole line.
        assertTrue(out[0].matches("(?s).*\n227 \\d+ #FFFFFF Recommended\n.*"), out[0]);
        has(out[1], "116 #FFFFFF Required\n", " PlasmoVoice\n");
        lacks(out[1], " EmoteCraft\n");
        // After the search for voice no card is left under Recommended, so its header goes too.
        assertFalse(out[1].matches("(?s).*\n227 \\d+ #FFFFFF Recommended\n.*"), out[1]);
        // A filter builds a new, empty search box, and the old query goes with it.
        has(out[2], " [ETF] Entity Texture Features\n");
    }
}
