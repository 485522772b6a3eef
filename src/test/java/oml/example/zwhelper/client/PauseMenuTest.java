package oml.example.zwhelper.client;

import static oml.example.zwhelper.client.Game.has;
import static oml.example.zwhelper.client.Game.lacks;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PauseMenuTest {
    @TempDir Path dir;

    /** Pause menu on a server: the picture's pixel in the middle of the hub button spot, then a click there. */
    private String pause(int mode, String server) throws Exception {
        Game game = new Game(dir.resolve(mode + server)).config("\"hubButtonMode\":" + mode);
        String out = game.play("connect " + server, "key ESCAPE", "wait 50", "shot " + game.dir.resolve("pause.png"), "click 204 132");
        return Integer.toHexString(game.pixel("pause.png", 204, 132)) + "\n" + out;
    }

    @Test
    void hubButtonBesideOptionsWithThePaperIconSendsHubAndCloses() throws Exception {
        String out = pause(0, "play.hubserver.example");
        assertEquals("ff8b8b8b", out.lines().findFirst().get());
        has(out, "screen: PauseScreen", "command: hub\nscreen: none");
    }

    @Test
    void hubButtonModesDecideWhereItShows() throws Exception {
        lacks(pause(0, "other.example"), "command: hub");
        has(pause(1, "other.example"), "command: hub");
        lacks(pause(2, "play.hubserver.example"), "command: hub");
    }
}
