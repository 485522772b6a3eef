package oml.example.zwhelper.client;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.Reader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import net.fabricmc.loader.impl.launch.Launcher;

/** The mod run through the stand-in host's start, as the start command runs it, in a game directory of its own. */
final class Game {
    static final String[] URL_SETTINGS = {"zwhelper.news.url", "zwhelper.feedback.url", "zwhelper.modrinth.url"};
    final Path dir;
    private final Map<String, String> settings = new HashMap<>();

    Game(Path dir) { this.dir = dir; }

    Game write(String path, String text) throws IOException {
        Path file = dir.resolve(path);
        Files.createDirectories(file.getParent());
        Files.writeString(file, text);
        return this;
    }

    String read(String path) throws IOException { return Files.readString(dir.resolve(path)); }

    /** A config that has passed the welcome page and the tutorial, with the given fields. */
    Game config(String fields) throws IOException {
        return write("config/zwhelper.json", "{\"hasSeenWelcome\":true,\"hasSeenTutorial\":true" + (fields.isEmpty() ? "" : "," + fields) + "}");
    }

    Game setting(String key, String value) { settings.put(key, value); return this; }

    /** Steps are typed commands, or actions run when the host reaches them; returns what the host printed. */
    String play(Object... steps) throws Exception {
        for (String key : URL_SETTINGS) System.clearProperty(key);
        settings.forEach(System::setProperty);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        BufferedReader in = new BufferedReader(Reader.nullReader()) {
            int next = 0;

            @Override
            public String readLine() {
                while (next < steps.length && steps[next] instanceof Runnable action) { next++; action.run(); }
                return next < steps.length ? (String) steps[next++] : null;
            }
        };
        Launcher.run(dir, in, new PrintStream(out, true, StandardCharsets.UTF_8));
        return out.toString(StandardCharsets.UTF_8);
    }

    /** A class as the game loads it, in a fresh loader whose game directory is this one. */
    Class<?> gameClass(String name) throws Exception {
        ClassLoader loader = Launcher.newGameLoader();
        loader.loadClass("net.fabricmc.loader.api.FabricLoader").getField("gameDir").set(null, dir);
        return loader.loadClass(name);
    }

    static Object call(Object target, String method, Object... args) throws Exception {
        for (Method m : target.getClass().getMethods()) {
            if (m.getName().equals(method) && m.getParameterCount() == args.length) return m.invoke(target, args);
        }
        throw new NoSuchMethodException(method);
    }

    static Object field(Object target, String name) throws Exception { return target.getClass().getField(name).get(target); }
}
