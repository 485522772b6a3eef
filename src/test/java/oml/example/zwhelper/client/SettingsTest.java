package oml.example.zwhelper.client;

import static oml.example.zwhelper.client.Game.has;
import static oml.example.zwhelper.client.Game.lacks;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SettingsTest {
    @TempDir Path dir;

    private static final List<String> SETTINGS = List.of("key H", "wait 100", "click 517 50", "wait 50");
    private static final List<String> CHANGE_GENERAL = List.of("click 384 64", "click 384 110", "drag 357 163 580 163", "wait 50");

    @Test
    void saveStoresTheStagedGeneralSettingsAndReopensTheMenu() throws Exception {
        Game game = new Game(dir).config("");
        String[] out = game.play(SETTINGS, CHANGE_GENERAL, "texts", "--", "click 106 310", "wait 50", "--",
                "click 601 50", "wait 50", "click 106 334").split("--\n");
        has(out[0], "screen: SettingsScreen", " Everywhere\n", "#E0796B Off\n", " 140%\n");
        has(out[1], "screen: ZWHelperScreen");
        // The menu is wider now; with nothing unsaved, Back closes at once.
        has(out[2], "screen: SettingsScreen\nscreen: ZWHelperScreen");
        has(game.read("config/zwhelper.json"), "\"hubButtonMode\": 1", "\"uiScaleW\": 1.4", "\"newsToastsEnabled\": false");
    }

    @Test
    void backAsksOnceBeforeDroppingUnsavedChangesButTheToastToggleIsSavedAtOnce() throws Exception {
        Game game = new Game(dir).config("");
        String[] out = game.play(SETTINGS, "--", CHANGE_GENERAL, "click 106 334", "wait 50", "texts", "--", "click 106 334").split("--\n");
        has(out[1], " Discard changes?\n");
        lacks(out[1], "screen:");
        has(out[2], "screen: ZWHelperScreen");
        has(game.read("config/zwhelper.json"), "\"hubButtonMode\": 0", "\"uiScaleW\": 1.0", "\"newsToastsEnabled\": false");
        // Escape leaves the settings with no release in the menu, and the menu's next click still counts.
        has(game.play(SETTINGS, "key ESCAPE", "wait 50", "click 517 50"), "screen: SettingsScreen\nscreen: ZWHelperScreen\nscreen: SettingsScreen");
    }

    @Test
    void appearanceAndTabsAreStagedUntilSaveAndTabOrderResets() throws Exception {
        Game game = new Game(dir).config("");
        String out = game.play(SETTINGS, "click 106 63", "click 279 253", "wait 50", "texts", "drag 572 117 150 117",
                "click 106 93", "drag 300 74 300 120", "click 564 158", "wait 50", "texts", "click 106 310", "wait 50", "texts");
        has(out, " 255\n", " 111\n", " 181\n", "156 #FFFFFF Hidden\n", "89 #FFFFFF Rules\n", "119 #FFFFFF Info\n", "149 #FFFFFF News\n");
        String config = game.read("config/zwhelper.json");
        has(config, "\"accentColor\": 28597", "\"tabOrder\": [\n    \"rules\",\n    \"info\",\n    \"news\",\n    \"mods\"",
                "\"hiddenTabs\": [\n    \"mods\"");

        game.play(SETTINGS, "click 106 93", "click 384 252", "click 106 310");
        has(game.read("config/zwhelper.json"), "\"tabOrder\": [\n    \"news\",\n    \"rules\",\n    \"info\"", "\"hiddenTabs\": []");
    }

    @Test
    void resetEverythingNeedsASecondClick() throws Exception {
        Game game = new Game(dir).config("\"customCommands\":[\"/spawn\"],\"hiddenCommands\":[\"/help\"],\"accentColor\":255,\"hubButtonMode\":2");
        String[] out = game.play(SETTINGS, "click 384 248", "wait 50", "texts", "--", "click 384 248", "wait 50", "texts").split("--\n");
        has(out[0], " Click again to confirm\n");
        has(out[1], "screen: ZWHelperScreen", " OK\n");
        has(game.read("config/zwhelper.json"), "\"customCommands\": []", "\"hiddenCommands\": []", "\"accentColor\": 13073919", "\"hubButtonMode\": 0",
                "\"hasSeenWelcome\": false");
    }
}
