package oml.example.zwhelper.client;

import static oml.example.zwhelper.client.Game.has;
import static oml.example.zwhelper.client.Game.lacks;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PauseMenuTest {
    @TempDir Path dir;

    /** Pause menu on a server: the picture's pixel in the middle of the hub button spot, then a click there. */
    private String pause(int mode, String server) throws Exception {
        Game game = new Game(dir.resolve(mode + server)).config("\"hubButtonMode\":" + mode);
        Path shot = game.dir.resolve("pause.png");
        String out = game.play("connect " + server, "key ESCAPE", "wait 50", "shot " + shot, "click 204 132");
        return Integer.toHexString(ImageIO.read(shot.toFile()).getRGB(204, 132)) + "\n" + out;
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
