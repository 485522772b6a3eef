/*
 * Tests the menu screen through the host: the news shown on open, the one-time welcome and
 * tutorial, the sidebar's More list, and scrolling of long tabs.
 */
package oml.example.zwhelper.client;

import static oml.example.zwhelper.client.Game.OPEN;
import static oml.example.zwhelper.client.Game.has;
import static oml.example.zwhelper.client.Game.lacks;

import java.nio.file.Path;
import java.util.Collections;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MenuTest {
    @TempDir Path dir;

    @Test
    void loadRegistersTheKeyAndFillsTheNewsWithoutAToast() throws Exception {
        Game game = new Game(dir).config("").write("server/news.json", "[{\"id\":\"5\",\"title\":\"First post\",\"text\":\"Hello\"}]");
        // The wait gives the first news fetch time to finish before H opens the menu.
        String out = game.play("wait 300", OPEN, "texts");
        has(out, "screen: ZWHelperScreen", " First post\n", " Hello\n");
        lacks(out, "toast:");
    }

    @Test
    void welcomeThenTutorialAreShownOnceAndSaved() throws Exception {
        Game game = new Game(dir);
        // With no config the welcome comes first; OK at 320 304 starts the tutorial, and seven
        // Next clicks go from its News page to its Stuff page.
        String[] out = game.play(OPEN, "texts", "--", "click 320 304", "wait 50", "texts", "--",
                Collections.nCopies(7, "click 395 304"), "texts", "--", "click 395 304", "wait 50", "texts").split("--\n");
        has(out[0], " OK\n");
        has(out[1], " Tutorial: News\n", " Next\n", " Skip\n");
        has(out[2], " Tutorial: Stuff\n", " Open\n");
        // One more click ends the tutorial and leaves the Close label on screen.
        has(out[3], " Close\n");
        has(game.read("config/zwhelper.json"), "\"hasSeenWelcome\": true", "\"hasSeenTutorial\": true");
        // A second run in the same directory skips both, since the flags were saved.
        has(game.play(OPEN, "texts"), " Close\n");

        Game skipped = new Game(dir.resolve("skip")).write("config/zwhelper.json", "{\"hasSeenWelcome\":true}");
        // Skip at 245 304 ends the tutorial at once and still saves it as seen.
        has(skipped.play(OPEN, "click 245 304", "wait 50", "texts"), " Close\n");
        has(skipped.read("config/zwhelper.json"), "\"hasSeenTutorial\": true");
    }

    @Test
    void sidebarShowsThreeTabsAndMoreExpandsTheRestInTheConfiguredOrder() throws Exception {
        Game game = new Game(dir).config("\"tabOrder\":[\"rules\",\"news\",\"info\",\"mods\",\"commands\",\"stuff\"],\"hiddenTabs\":[\"mods\"]");
        String[] out = game.play(OPEN, "texts", "--", "click 161 183", "wait 400", "texts", "--",
                "click 161 213", "wait 50", "texts", "--", "click 161 308").split("--\n");
        // Only the first three visible tabs sit in the sidebar, 30 apart, and the rest wait behind
        // More.
        has(out[0], "89 #FFFFFF Rules\n", "119 #FFFFFF News\n", "149 #FFFFFF Info\n", " More ▼\n");
        lacks(out[0], " Commands\n", " Stuff\n");
        // Hidden Mods is skipped, so Commands takes the fourth slot at 179.
        has(out[1], "179 #FFFFFF Commands\n", "209 #FFFFFF Stuff\n", " Less ▲\n");
        lacks(out[1], " Mods\n");
        has(out[2], "45 #FFFFFF Stuff\n", " Find item frames\n");
        // The click at 161 308 closes the menu.
        has(out[3], "screen: none");
    }

    @Test
    void longTabsScrollByWheelScrollbarAndBackToTop() throws Exception {
        Game game = new Game(dir).config("\"tabOrder\":[\"rules\"]");
        // Dragging the scrollbar from 120 to 330 reaches the end of the tab, where the ▲ button
        // shows; clicking it at 511 306 scrolls back to Section 1.
        String[] out = game.play(OPEN, "texts", "--", "scroll 376 200 -2", "wait 300", "texts", "--",
                "drag 523 120 523 330", "wait 100", "texts", "--", "click 511 306", "wait 500", "texts").split("--\n");
        has(out[0], "110 #E0B7FF Section 1\n");
        lacks(out[1], " Section 1\n");
        has(out[1], "117 #FFFFFF R. Rule text 5\n");
        has(out[2], " No banned mods or resource packs found.\n", " ▲\n");
        has(out[3], "110 #E0B7FF Section 1\n");
        // On the Mods tab the Streamotes card lies under the button; the click is the button's alone.
        Game mods = new Game(dir.resolve("mods")).config("\"tabOrder\":[\"mods\"]");
        lacks(mods.play(Game.FIRST_TAB, "scroll 376 200 -30", "wait 600", "click 511 306", "wait 50"), "screen: ConfirmLinkScreen");
    }
}
