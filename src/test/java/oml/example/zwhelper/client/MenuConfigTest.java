/*
 * Loads MenuConfig straight from a config file and checks how it mends bad values and how command
 * edits change and save its lists.
 */
package oml.example.zwhelper.client;

import static oml.example.zwhelper.client.Game.call;
import static oml.example.zwhelper.client.Game.field;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MenuConfigTest {
    @TempDir Path dir;

    private Object load(String json) throws Exception {
        Game game = new Game(dir).write("config/zwhelper.json", json);
        // Each load goes through a new loader pointed at this directory, so classes and static
        // state from an earlier load are not shared.
        return game.gameClass("oml.example.zwhelper.client.MenuConfig").getMethod("get").invoke(null);
    }

    @Test
    void loadingMendsOldAndBrokenFiles() throws Exception {
        Object c = load("{\"tabOrder\":[\"bank\",\"news\",\"casino\",\"features\"],\"hiddenTabs\":[\"casino\",\"rules\"],"
                + "\"favoriteCommands\":null,\"uiScaleW\":2.0,\"uiScaleH\":0.5,\"accentColor\":0}");
        // The four listed tabs come back as just news and stuff; casino also leaves the hidden
        // list, while rules stays in it.
        assertEquals(List.of("news", "stuff"), field(c, "tabOrder"));
        assertEquals(List.of("rules"), field(c, "hiddenTabs"));
        assertEquals(Set.of(), field(c, "favoriteCommands"));
        assertEquals(List.of(), field(c, "customCommands"));
        assertEquals(List.of(), field(c, "hiddenCommands"));
        // Scales of 2.0 and 0.5 both fall back to 1.0, and a colour of 0 to 0xC77DFF.
        assertEquals(1.0f, field(c, "uiScaleW"));
        assertEquals(1.0f, field(c, "uiScaleH"));
        assertEquals(0xC77DFF, field(c, "accentColor"));

        c = load("{\"tabOrder\":[],\"uiScaleW\":1.4,\"accentColor\":-1}");
        // An empty tab order gets all six tabs; a scale of 1.4 is kept, and a colour of -1 comes
        // back as 0xFFFFFF.
        assertEquals(List.of("news", "rules", "info", "mods", "commands", "stuff"), field(c, "tabOrder"));
        assertEquals(1.4f, field(c, "uiScaleW"));
        assertEquals(0xFFFFFF, field(c, "accentColor"));

        c = load("not json");
        // Text that is not JSON still gives a config, with the welcome unseen.
        assertEquals(false, field(c, "hasSeenWelcome"));
    }

    @Test
    void commandsAreAddedRemovedHiddenAndFavouritedAndSaved() throws Exception {
        Object c = load("{}");
        call(c, "addCommand", "/spawn", true);
        call(c, "addCommand", "/spawn", false);
        // Adding /spawn again without the chat flag leaves it chat-only.
        assertTrue((boolean) call(c, "isChatOnly", "/spawn"));
        call(c, "toggleFavorite", "/spawn");
        call(c, "toggleFavorite", "/help");
        call(c, "toggleFavorite", "/help");
        assertFalse((boolean) call(c, "isFavorite", "/help"));

        // No save is called, so the adds and toggles must already have written the file; load
        // rewrites the same text before reading it.
        Object saved = load(new Game(dir).read("config/zwhelper.json"));
        assertEquals(List.of("/spawn"), field(saved, "customCommands"));
        assertEquals(Set.of("/spawn"), field(saved, "favoriteCommands"));

        call(c, "removeCommand", "/spawn");
        call(c, "removeCommand", "/help");
        assertEquals(List.of(), field(c, "customCommands"));
        assertFalse((boolean) call(c, "isChatOnly", "/spawn"));
        assertFalse((boolean) call(c, "isFavorite", "/spawn"));
        // Removing a command that was never added, such as the built-in /help, hides it instead.
        assertEquals(List.of("/help"), field(c, "hiddenCommands"));
        assertTrue((boolean) call(c, "isHidden", "/help"));
    }
}
