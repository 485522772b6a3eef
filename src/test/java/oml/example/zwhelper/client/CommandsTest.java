/*
 * Drives the Commands tab through the host and checks the printed screen text and the saved
 * config: adding, starring, copying and running commands, chat-only commands, and deleting.
 */
package oml.example.zwhelper.client;

import static oml.example.zwhelper.client.Game.FIRST_TAB;
import static oml.example.zwhelper.client.Game.has;
import static oml.example.zwhelper.client.Game.lacks;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CommandsTest {
    @TempDir Path dir;

    @Test
    void addFavouriteCopyAndRunCommands() throws Exception {
        Game game = new Game(dir).config("\"tabOrder\":[\"commands\"]");
        // Each "--" step prints a marker, so splitting on it gives one output slice per stage; the
        // typed word spawn is stored with a leading slash.
        String[] out = game.play(FIRST_TAB, "click 300 76", "type spawn", "click 493 76", "wait 50", "texts", "--",
                "click 242 262", "wait 50", "texts", "click 484 112", "--", "click 410 112", "wait 50", "--",
                "connect mc.server.example", "click 410 162", "--", FIRST_TAB, "click 300 76", "type home", "click 493 76",
                "scroll 376 200 -5", "wait 400", "click 419 80", "wait 50", "texts").split("--\n");
        // The new /spawn card comes last, at 257, after the built-in /hub at 198.
        has(out[0], "98 #4DDB6E /help\n", "114 #9A9A9A List the server's commands\n", "148 #4DDB6E /streak\n",
                "198 #4DDB6E /hub\n", "257 #4DDB6E /spawn\n");
        // The click at 242 262 stars /spawn, which moves it to the top card at 107 and pushes
        // /help down to 148; the copy click at 484 112 then lands on /spawn.
        has(out[1], "107 #4DDB6E /spawn\n", " ★\n", "148 #4DDB6E /help\n", "clipboard: /spawn");
        // Not connected: running sends nothing and the menu stays.
        lacks(out[2], "command:", "screen:");
        // Once connected, the Run click at 410 162 hits /help's card, sends the command without
        // its slash and closes the menu.
        has(out[3], "command: help\nscreen: none");
        // Scrolled down, /help's card is half under the input row; its Run button stays hidden, so the click is the toggle's.
        has(out[4], "420 72 #FFFFFF Chat\n");
        has(game.read("config/zwhelper.json"), "\"customCommands\": [\n    \"/spawn\"", "\"favoriteCommands\": [\n    \"/spawn\"");
    }

    @Test
    void chatOnlyCommandsOpenTheChatAndDeleteRemovesCustomOrHidesBuiltIn() throws Exception {
        Game game = new Game(dir).config("\"tabOrder\":[\"commands\"]");
        String[] out = game.play(FIRST_TAB, "click 431 76", "click 300 76", "type /tpa Alex", "click 493 76", "wait 50", "texts",
                "connect mc.server.example", "click 410 262", "wait 50", "texts", "--", "key ESCAPE", FIRST_TAB,
                "move 300 262", "wait 800", "click 510 262", "move 300 112", "wait 800", "click 510 112", "wait 50", "texts").split("--\n");
        // A command added while the chat toggle at 431 76 is on opens the chat with its text
        // instead of being sent.
        has(out[0], " Chat\n", "257 #4DDB6E /tpa Alex\n", "screen: ChatScreen", " /tpa Alex\n");
        lacks(out[0], "command:");
        lacks(out[1], "/tpa Alex", "/help");
        has(out[1], " /streak\n");
        String config = game.read("config/zwhelper.json");
        has(config, "\"customCommands\": []", "\"chatOnlyCommands\": []", "\"hiddenCommands\": [\n    \"/help\"");
    }
}
