/*
 * Tests the news feed from the server the host starts: ordering, the NEW mark, the markdown forms,
 * category filtering, images with expand and zoom, and the toast raised when a larger post id
 * appears.
 */
package oml.example.zwhelper.client;

import static oml.example.zwhelper.client.Game.has;
import static oml.example.zwhelper.client.Game.lacks;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class NewsTest {
    @TempDir Path dir;

    /**
     * The fresh post's id is the current time in milliseconds less 3,600,000, one hour, which
     * earns it the NEW mark, while the old post gets none.
     */
    private static final String POSTS = "[{\"id\":\"1600000000000\",\"title\":\"Old post\",\"date\":\"2020-09-13\",\"category\":\"news\","
            + "\"text\":\"# Heading\\n> a quoted line\\n- first bullet\\n**bold** *italic* __under__ ~~strike~~ `/spawn` [site](https://example.org) ||secret|| <@m:Alex> <#123456>\"},"
            + "{\"id\":\"" + (System.currentTimeMillis() - 3_600_000) + "\",\"title\":\"Fresh post\",\"category\":\"events\",\"text\":\"Event text\"}]";

    @Test
    void postsShowNewestFirstWithTheNewMarkAndMarkdown() throws Exception {
        Game game = new Game(dir).config("").write("server/news.json", POSTS);
        String[] out = game.play("wait 300", "key H", "wait 100", "texts", "--", "click 430 194", "wait 50", "texts", "--",
                "click 365 194", "click 405 194", "click 240 166", "--", "click 240 205", "wait 50", "texts").split("--\n");
        // Newest comes first, Fresh post at 72 above Old post at 126; each markdown form is drawn
        // without its markers, and the member and channel tags become @ and # names.
        has(out[0], "72 #FF5555 NEW \n", "72 #E0B7FF Fresh post\n", "126 #E0B7FF Old post\n", " 2020-09-13\n",
                "150 #E0B7FF Heading\n", "165 #9A9A9A quoted\n", "179 #FFFFFF first\n", "#4FB0FF site\n", "#E0B7FF @Alex\n", "#4FB0FF #channel\n");
        // The spoiler stays hidden until the click at 430 194 reveals it.
        lacks(out[0], "secret", "NEW Old", "**", "`");
        has(out[1], " secret\n");
        // The code span copies its text, and the link passes through the confirm screen first.
        has(out[2], "clipboard: /spawn", "screen: ConfirmLinkScreen", "open: https://example.org");
        // Clicking the channel tag at 240 205 shows an address built from its number.
        has(out[3], " https://discord.com/channels/GUILD_ID/123456\n");
    }

    @Test
    void categoryDrawerFiltersThePosts() throws Exception {
        Game game = new Game(dir).config("").write("server/news.json", POSTS);
        String[] out = game.play("wait 300", "key H", "wait 100", "click 240 48", "wait 300", "texts", "click 280 202", "wait 300", "texts", "--",
                "click 240 48", "wait 300", "click 280 154", "wait 300", "texts").split("--\n");
        has(out[0], " Sections\n", " Kingdoms\n", " Fresh post\n");
        // Only text from the last Sections heading on is checked, and there the old post must be
        // absent after the choice at 280 202.
        lacks(out[0].substring(out[0].lastIndexOf(" Sections\n")), " Old post\n");
        // The choice at 280 154 matches neither post.
        has(out[1], " No news yet.\n");
    }

    @Test
    void imagesLoadExpandAndZoomAndAFailedOneIsMarked() throws Exception {
        Game game = new Game(dir).config("").image("server/files/red.png", 0xFFFF0000);
        // Both image forms are tried: a single imageUrl, and an images list whose only entry does
        // not exist on the server.
        String news = "[{\"id\":\"2\",\"title\":\"Picture\",\"imageUrl\":\"SERVER/files/red.png\"},"
                + "{\"id\":\"1\",\"title\":\"Broken\",\"images\":[\"SERVER/files/missing.png\"]}]";
        String[] out = game.play(game.writeLater("server/news.json", news), "wait 3300", "key H", "wait 300", "move 300 120", "wait 50", "texts", "--",
                "click 507 99", "wait 600", "shot " + game.dir.resolve("before.png"), "scroll 300 120 5", "wait 100", "shot " + game.dir.resolve("after.png")).split("--\n");
        has(out[0], " Picture\n", " ⛶\n", " Broken\n", "#E0796B Image failed to load\n");
        assertEquals(0xFFFF0000, game.pixel("before.png", 320, 180));
        // Scrolling up over the expanded image zooms it, so a point just outside the red square
        // turns red.
        assertEquals(List.of(false, true), List.of(game.pixel("before.png", 350, 180) == 0xFFFF0000, game.pixel("after.png", 350, 180) == 0xFFFF0000));
    }

    @Test
    void aLargerIdRaisesAToastThatHidesAfterFiveSeconds() throws Exception {
        Game game = new Game(dir).write("server/news.json", "[{\"id\":\"100\",\"title\":\"Old\"}]");
        // The first fetch, which sets the baseline, has time to end before the feed changes, even in a cold JVM.
        String[] out = game.play("wait 1500", game.writeLater("server/news.json", "[{\"id\":\"101\",\"title\":\"Brand new\"},{\"id\":\"100\",\"title\":\"Old\"}]"),
                "wait 3300", "texts", "shot " + game.dir.resolve("toast.png"), "--", "wait 5200", "texts").split("--\n", -1);
        // The -1 limit in the split keeps a trailing empty slice, so out[1] exists even when
        // nothing is printed after the marker.
        has(out[0], "toast: ZWHelper | Brand new", " ZWHelper\n");
        // Shown for well under 5 s, the time bar at the toast's bottom edge still runs from its left end.
        assertEquals(0xFFC77DFF, game.pixel("toast.png", 460, 31));
        // After 5.2 s more the toast is gone.
        lacks(out[1], " ZWHelper\n");
    }

    @Test
    void noToastForAnIdThatIsNotANumberOrNotLargerOrWhenSwitchedOff() throws Exception {
        Game game = new Game(dir).write("server/news.json", "[{\"id\":\"7\",\"title\":\"Seven\"}]");
        // After the baseline of 7, neither x nor 6 raises a toast; 8 does, being larger than both.
        String out = game.play("wait 1500", game.writeLater("server/news.json", "[{\"id\":\"x\",\"title\":\"Not a number\"}]"), "wait 3300",
                game.writeLater("server/news.json", "[{\"id\":\"6\",\"title\":\"Smaller\"}]"), "wait 3100", "--",
                game.writeLater("server/news.json", "[{\"id\":\"8\",\"title\":\"Eight\"}]"), "wait 3100");
        lacks(out.split("--\n")[0], "toast:");
        has(out, "toast: ZWHelper | Eight");

        Game off = new Game(dir.resolve("off")).config("\"newsToastsEnabled\":false").write("server/news.json", "[{\"id\":\"1\"}]");
        // With toasts switched off, a larger id raises none.
        lacks(off.play("wait 300", off.writeLater("server/news.json", "[{\"id\":\"2\",\"title\":\"Two\"}]"), "wait 3300"), "toast:");
    }
}
