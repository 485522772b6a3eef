package oml.example.zwhelper.client;

import static oml.example.zwhelper.client.Game.FIRST_TAB;
import static oml.example.zwhelper.client.Game.has;
import static oml.example.zwhelper.client.Game.lacks;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StuffTest {
    @TempDir Path dir;

    private static final List<Object> STUFF = List.of("connect mc.server.example", FIRST_TAB);

    @Test
    void itemFrameSearchMakesFramesHoldingThePickedItemGlowUntilStop() throws Exception {
        Game game = new Game(dir).config("\"tabOrder\":[\"stuff\"]");
        String[] out = game.play(STUFF, "frame paper", "frame stone", "click 376 97", "click 300 76", "type paper",
                "click 239 104", "wait 50", "texts", "--", "click 336 198", "wait 50", "texts", "frames", "--",
                "click 486 168", "wait 50", "texts", "frames").split("--\n");
        has(out[0], " paper\n", " Search for this item?\n", " Yes\n", " No\n");
        has(out[1], " Searching:\n", " Stop\n", "frame: paper glowing=true", "frame: stone glowing=false");
        has(out[2], "frame: paper glowing=false", "frame: stone glowing=false");
        lacks(out[2], " Searching:\n");
    }

    @Test
    void searchGridFiltersByNameOrIdAndNoLeavesNothingPicked() throws Exception {
        Game game = new Game(dir).config("\"tabOrder\":[\"stuff\"]");
        String out = game.play(STUFF, "frame book", "click 376 97", "click 300 76", "type writable",
                "click 239 104", "click 411 198", "wait 50", "frames", "--", "click 336 198", "wait 50", "frames", "click 300 76",
                "key BACKSPACE", "key BACKSPACE", "key BACKSPACE", "key BACKSPACE", "key BACKSPACE", "key BACKSPACE",
                "key BACKSPACE", "key BACKSPACE", "type oak_", "click 239 104", "click 336 198", "frame oak_planks", "frames");
        String[] parts = out.split("--\n");
        has(parts[0], "frame: book glowing=false");
        // After No, a click on the Yes spot is nothing; then "oak_" (an id, not a name) finds the planks.
        has(parts[1], "frame: book glowing=false", "frame: oak_planks glowing=true");
    }

    @Test
    void stackCalculatorSplitsIntoStacksAndRejectsBadInput() throws Exception {
        Game game = new Game(dir).config("\"tabOrder\":[\"stuff\"]");
        String back3 = "key BACKSPACE\nkey BACKSPACE\nkey BACKSPACE";
        String[] out = game.play(STUFF, "click 376 133", "click 300 76",
                "type 130", "wait 50", "texts", "--", List.of(back3.split("\n")), "type 128", "wait 50", "texts", "--",
                List.of(back3.split("\n")), "type 40", "wait 50", "texts", "--", "key BACKSPACE", "key BACKSPACE",
                "type -5", "wait 50", "texts", "--", "type x", "wait 50", "texts", "--",
                List.of(back3.split("\n")), "wait 50", "texts").split("--\n");
        has(out[0], " Stacks: 2, pieces: 2\n");
        has(out[1], " Stacks: 2\n");
        has(out[2], " Pieces: 40\n");
        has(out[3], " The amount cannot be negative\n");
        has(out[4], " Enter a whole number\n");
        lacks(out[5], "Pieces:", "Stacks:", " number\n", " negative\n");
    }
}
