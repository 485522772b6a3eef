package oml.example.zwhelper.client;

import static oml.example.zwhelper.client.Game.FIRST_TAB;
import static oml.example.zwhelper.client.Game.has;
import static oml.example.zwhelper.client.Game.lacks;

import java.nio.file.Path;
import java.util.Collections;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RulesTest {
    @TempDir Path dir;

    @Test
    void filtersAndSearchOverNumberTextAndPunishment() throws Exception {
        Game game = new Game(dir).config("\"tabOrder\":[\"rules\"]");
        String[] out = game.play(FIRST_TAB, "texts", "--", "click 374 76", "wait 50", "texts", "--",
                "click 258 76", "click 376 96", "type punishment 135", "wait 50", "texts", "--",
                Collections.nCopies(14, "key BACKSPACE"), "type 2.12.", "wait 50", "texts", "--",
                "type x", "wait 50", "texts").split("--\n");
        has(out[0], "110 #E0B7FF Section 1\n", "297 #FFFFFF 1.3. Rule text 10\n");
        has(out[1], "110 #E0B7FF Section 107\n", " 1.1. Rule text 110\n");
        lacks(out[1], " Section 1\n", " Rule text 13\n");
        has(out[2], "110 #FFFFFF 1.1. Rule text 135\n", "#E0796B Punishment: Punishment 135\n");
        lacks(out[2], " Section", " Rule text 13\n");
        has(out[3], " 2.12. Rule text 33\n");
        has(out[4], " No rules match your search.\n");
    }

    @Test
    void bannedScanMarksInstalledModsAndPacksInRed() throws Exception {
        Game clean = new Game(dir.resolve("clean")).config("\"tabOrder\":[\"rules\"]").write("mods/sodium-0.6.jar", "");
        has(clean.play(FIRST_TAB, "click 490 76", "scroll 376 200 -20", "wait 400", "texts"), " No banned mods or resource packs found.\n");

        Game game = new Game(dir).config("\"tabOrder\":[\"rules\"]").write("mods/Wurst-Client-7.0.jar", "")
                .write("resourcepacks/x_ray pack.zip", "");
        String out = game.play(FIRST_TAB, "click 490 76", "wait 50", "texts", "scroll 376 200 -20", "wait 400", "texts");
        has(out, "#FF5555 Wurst\n", "#FF5555 X-Ray\n", " You have banned mods or resource packs installed");
        lacks(out, "#FF5555 Meteor");
    }
}
