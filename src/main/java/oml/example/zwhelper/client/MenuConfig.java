/*
 * Keeps the player's menu settings in one shared instance, read lazily from zwhelper.json in the
 * Fabric config directory with Gson and written back as pretty-printed JSON. get loads the
 * settings on first use. load repairs null collections, retired tab names and out-of-range values,
 * and falls back to defaults when the file is absent, empty or unreadable. The command methods
 * change the favorite, custom, chat-only and hidden sets and save at once when something changed.
 */
package oml.example.zwhelper.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.fabricmc.loader.api.FabricLoader;

public final class MenuConfig {
    private static final Path PATH =
            FabricLoader.getInstance().getConfigDir().resolve("zwhelper.json");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * Created by the first get call and kept for the rest of the session; nothing here reloads it.
     */
    private static MenuConfig instance;

    public Set<String> favoriteCommands = new LinkedHashSet<>();
    public List<String> customCommands = new ArrayList<>();
    public Set<String> chatOnlyCommands = new LinkedHashSet<>();
    public boolean newsToastsEnabled = true;
    public boolean hasSeenWelcome = false;
    public boolean hasSeenTutorial = false;
    public List<String> tabOrder = new ArrayList<>(List.of("news", "rules", "info", "mods", "commands", "stuff"));
    public List<String> hiddenTabs = new ArrayList<>();
    public List<String> hiddenCommands = new ArrayList<>();
    public int hubButtonMode = 0;
    public float uiScaleW = 1.0f;
    public float uiScaleH = 1.0f;
    /**
     * RGB only; load strips any alpha byte, and callers add their own.
     */
    public int accentColor = 0xC77DFF;

    public static MenuConfig get() {
        if (instance == null) instance = load();
        return instance;
    }

    private static MenuConfig load() {
        try {
            if (Files.exists(PATH)) {
                // An empty file parses to null and falls through to the defaults.
                MenuConfig c = GSON.fromJson(Files.readString(PATH), MenuConfig.class);
                if (c != null) {
                    if (c.favoriteCommands == null) c.favoriteCommands = new LinkedHashSet<>();
                    if (c.customCommands  == null) c.customCommands  = new ArrayList<>();
                    if (c.chatOnlyCommands == null) c.chatOnlyCommands = new LinkedHashSet<>();
                    // A missing or empty order is reset; otherwise the three retired names are
                    // dropped and stuff is appended at the end if absent, leaving the user's order
                    // of the rest intact.
                    if (c.tabOrder == null || c.tabOrder.isEmpty()) {
                        c.tabOrder = new ArrayList<>(List.of("news", "rules", "info", "mods", "commands", "stuff"));
                    } else {
                        c.tabOrder.remove("features");
                        c.tabOrder.remove("casino");
                        c.tabOrder.remove("bank");
                        if (!c.tabOrder.contains("stuff")) c.tabOrder.add("stuff");
                    }
                    if (c.hiddenTabs == null) c.hiddenTabs = new ArrayList<>();
                    else {
                        c.hiddenTabs.remove("features");
                        c.hiddenTabs.remove("casino");
                        c.hiddenTabs.remove("bank");
                    }
                    if (c.hiddenCommands == null) c.hiddenCommands = new ArrayList<>();
                    // The negated range test also resets NaN, since every comparison with NaN is
                    // false; 1.5 or 0.5 becomes 1.0.
                    if (!(c.uiScaleW >= 0.7f && c.uiScaleW <= 1.4f)) c.uiScaleW = 1.0f;
                    if (!(c.uiScaleH >= 0.7f && c.uiScaleH <= 1.4f)) c.uiScaleH = 1.0f;
                    // A stored 0 is treated as unset; any other value loses its alpha byte, so
                    // 0xFF112233 becomes 0x112233.
                    if (c.accentColor == 0) c.accentColor = 0xC77DFF;
                    else c.accentColor &= 0x00FFFFFF;
                    return c;
                }
            }
        } catch (Exception e) {
            // A file that can't be read is kept aside, since the next save replaces it with the
            // defaults.
            try { Files.copy(PATH, PATH.resolveSibling("zwhelper.json.bak"), StandardCopyOption.REPLACE_EXISTING); } catch (IOException ignored) {}
        }
        // Defaults are returned without saving, so no file is written until a mutator calls save.
        return new MenuConfig();
    }

    public void save() {
        // Write errors are dropped, and the in-memory settings stay as they are.
        try {
            Files.createDirectories(PATH.getParent());
            Files.writeString(PATH, GSON.toJson(this));
        } catch (IOException ignored) {}
    }

    public boolean isFavorite(String command) { return favoriteCommands.contains(command); }

    public void toggleFavorite(String command) {
        // remove returns false when the command is absent, so one call flips membership; the file
        // is saved on every call.
        if (!favoriteCommands.remove(command)) favoriteCommands.add(command);
        save();
    }

    public boolean isCustom(String command) { return customCommands.contains(command); }
    public void addCommand(String command) { addCommand(command, false); }
    public void addCommand(String command, boolean chatOnly) {
        // A command already present is ignored entirely, including its chatOnly flag, and nothing
        // is saved.
        if (!customCommands.contains(command)) {
            customCommands.add(command);
            if (chatOnly) chatOnlyCommands.add(command);
            save();
        }
    }
    public boolean isChatOnly(String command) { return chatOnlyCommands.contains(command); }

    public boolean isHidden(String command) {return hiddenCommands.contains(command);}

    public void removeCommand(String command) {
        // A command that was not custom is treated as built-in and recorded in hiddenCommands
        // instead; removing it again changes nothing and does not save.
        boolean changed = customCommands.remove(command);
        chatOnlyCommands.remove(command);
        if (!changed && !hiddenCommands.contains(command)) {
            hiddenCommands.add(command);
            changed = true;
        }
        // Favorites lose the command only when something changed, which is also the only time the
        // file is written.
        if (changed) { favoriteCommands.remove(command); save(); }
    }
}
