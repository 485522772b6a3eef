/*
 * Tests the feedback screen reached from the Info tab: a send the server stores, refused and
 * unreachable sends, blank text, and the length counter.
 */
package oml.example.zwhelper.client;

import static oml.example.zwhelper.client.Game.FIRST_TAB;
import static oml.example.zwhelper.client.Game.has;
import static oml.example.zwhelper.client.Game.lacks;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FeedbackTest {
    @TempDir Path dir;

    /** Info tab, scrolled to the feedback card, which opens the feedback screen with the box focused. */
    private static final List<Object> FEEDBACK = List.of(FIRST_TAB, "scroll 376 200 -5", "wait 400", "click 376 286");

    @Test
    void sentFeedbackIsStoredByTheServerAndTheBoxClears() throws Exception {
        Game game = new Game(dir).config("\"tabOrder\":[\"info\"]");
        String[] out = game.play(FEEDBACK, "type Great \"server\"", "wait 50", "texts", "--", "click 403 265", "wait 600", "texts").split("--\n");
        // The counter counts characters: Great, a space and "server" with its two quotes make 5 +
        // 1 + 8 = 14.
        has(out[0], "screen: FeedbackScreen", " Sending as Player\n", " Great \"server\"\n", " 14 / 500\n");
        has(out[1], "#4DDB6E Thank you! Your feedback was sent.\n", " 0 / 500\n");
        lacks(out[1], "Great");
        // The quotes arrive escaped in the stored JSON.
        has(game.read("server/feedback.json"), "\"text\": \"Great \\\"server\\\"\"", "\"sender\": \"Player\"");
    }

    @Test
    void refusedAndUnreachableSendsShowTheirMessageAndKeepTheText() throws Exception {
        Game game = new Game(dir).config("\"tabOrder\":[\"info\"]");
        // Game.server() reads a property the host sets when it starts, so these URLs are set
        // inside actions run during play; play clears them again at its next start.
        Runnable refusing = () -> System.setProperty("zwhelper.feedback.url", Game.server() + "/files/none");
        Runnable unreachable = () -> System.setProperty("zwhelper.feedback.url", "http://127.0.0.1:1/api/feedback");
        String[] out = game.play(FEEDBACK, "type Hello", refusing, "click 403 265", "wait 600", "texts", "--",
                unreachable, "click 403 265", "wait 600", "texts").split("--\n");
        // Pointing at a missing file gives a 404, shown with its code; nothing answers at port 1
        // on the loopback address, which gives the reach error instead.
        has(out[0], "#E0796B The server refused it (code 404)\n", " Hello\n");
        has(out[1], "#E0796B Could not reach the server\n", " Hello\n");
        assertFalse(Files.exists(dir.resolve("server/feedback.json")));
    }

    @Test
    void blankTextIsNotSentAndTheCounterWarnsNearTheLimit() throws Exception {
        Game game = new Game(dir).config("\"tabOrder\":[\"info\"]");
        // The first step types three spaces, which are not sent and stay in the box, so after 448
        // letters the counter reads 3 + 448 = 451, in the warning colour.
        String[] out = game.play(FEEDBACK, "type    ", "click 403 265", "wait 300", "texts", "--",
                "click 320 166", "type " + "a".repeat(448), "wait 50", "texts", "--", "type " + "a".repeat(60), "wait 50", "texts").split("--\n");
        lacks(out[0], "Sending...", "Thank you");
        has(out[1], "#E0B050 451 / 500\n");
        // Sixty more letters would make 511, but the count stops at 500 and takes the error
        // colour.
        has(out[2], "#E0796B 500 / 500\n");
        assertFalse(Files.exists(dir.resolve("server/feedback.json")));
    }
}
