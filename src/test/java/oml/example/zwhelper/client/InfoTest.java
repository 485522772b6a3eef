/*
 * Tests the Info tab's cards and the logo's hidden credits screen through the host's printed
 * output.
 */
package oml.example.zwhelper.client;

import static oml.example.zwhelper.client.Game.FIRST_TAB;
import static oml.example.zwhelper.client.Game.has;
import static oml.example.zwhelper.client.Game.lacks;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class InfoTest {
    @TempDir Path dir;

    @Test
    void infoCardsCopyTheAddressOpenLinksAfterConfirmingAndOpenHistoryAndFeedback() throws Exception {
        Game game = new Game(dir).config("\"tabOrder\":[\"info\"]");
        String[] out = game.play(FIRST_TAB, "click 376 94", "--", "click 376 144", "wait 50", "texts", "click 240 166", "--",
                "click 376 294", "click 400 166", "--", "scroll 376 200 -5", "wait 400", "click 376 286", "--",
                "key ESCAPE", FIRST_TAB, "click 376 244", "wait 50", "texts").split("--\n");
        has(out[0], "clipboard: mc.server.example");
        // Yes at 240 166 prints the opened address and returns to the menu screen.
        has(out[1], "screen: ConfirmLinkScreen", " https://wiki.server.example\n", "open: https://wiki.server.example\nscreen: ZWHelperScreen");
        // No returns to the menu without opening the link.
        has(out[2], "screen: ConfirmLinkScreen\nscreen: ZWHelperScreen");
        lacks(out[2], "open:");
        // The feedback card lies below the visible area, hence the scroll before its click.
        has(out[3], "screen: FeedbackScreen");
        has(out[4], "45 #FFFFFF History\n", " History paragraph 1\n", " History paragraph 10\n");
    }

    @Test
    void twoLogoClicksWithinASecondOpenTheCreditsAndBackReturns() throws Exception {
        Game game = new Game(dir).config("");
        // The first two logo clicks are 1100 ms apart, too slow to count; the third comes right
        // after the second, well within a second, and opens the credits.
        String[] out = game.play("key H", "wait 100", "click 161 57", "wait 1100", "click 161 57", "--", "click 161 57",
                "wait 50", "texts", "click 320 261").split("--\n");
        lacks(out[0], "screen: CreditsScreen");
        // The back click at 320 261 returns to the menu screen.
        has(out[1], "screen: CreditsScreen", " Aurelwick\n", " Brindlefox_\n", "screen: ZWHelperScreen");
    }
}
