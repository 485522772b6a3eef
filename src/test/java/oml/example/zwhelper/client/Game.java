package oml.example.zwhelper.client;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.fabricmc.loader.impl.launch.Launcher;

/** The mod run through the stand-in host's start, as the start command runs it, in a game directory of its own. */
final class Game {
    /**
     * play clears these before each run, so an address set by an earlier run or a Runnable does
     * not carry over.
     */
    static final String[] URL_SETTINGS = {"zwhelper.news.url", "zwhelper.feedback.url", "zwhelper.modrinth.url"};
    final Path dir;
    /**
     * Applied as system properties at the start of every play.
     */
    private final Map<String, String> settings = new HashMap<>();

    Game(Path dir) { this.dir = dir; }

    Game write(String path, String text) throws IOException {
        Path file = dir.resolve(path);
        Files.createDirectories(file.getParent());
        Files.writeString(file, text);
        return this;
    }

    /** An action that writes a file once the host runs, with SERVER replaced by the replacement server's address. */
    Runnable writeLater(String path, String text) {
        return () -> {
            try {
                write(path, text.replace("SERVER", server()));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        };
    }

    /** A 40 x 40 PNG of one colour. */
    Game image(String path, int argb) throws IOException {
        BufferedImage image = new BufferedImage(40, 40, BufferedImage.TYPE_INT_ARGB);
        for (int x = 0; x < 40; x++) for (int y = 0; y < 40; y++) image.setRGB(x, y, argb);
        Files.createDirectories(dir.resolve(path).getParent());
        ImageIO.write(image, "png", dir.resolve(path).toFile());
        return this;
    }

    /** The colour of a pixel of a picture the host saved. */
    int pixel(String shot, int x, int y) throws IOException { return ImageIO.read(dir.resolve(shot).toFile()).getRGB(x, y); }

    String read(String path) throws IOException { return Files.readString(dir.resolve(path)); }

    /** A config that has passed the welcome page and the tutorial, with the given fields. */
    Game config(String fields) throws IOException {
        // Empty fields give only the two flags. Otherwise the fields go after a comma, so they
        // must be JSON members without braces.
        return write("config/zwhelper.json", "{\"hasSeenWelcome\":true,\"hasSeenTutorial\":true" + (fields.isEmpty() ? "" : "," + fields) + "}");
    }

    Game setting(String key, String value) { settings.put(key, value); return this; }

    /**
     * Steps are typed commands, lists of them, or actions run when the host reaches them; a "--"
     * step only marks the output, so that it can be split there. Returns what the host printed.
     */
    String play(Object... steps) throws Exception {
        // Clearing comes first, so a setting for one of these keys still applies.
        for (String key : URL_SETTINGS) System.clearProperty(key);
        settings.forEach(System::setProperty);
        List<Object> queue = new ArrayList<>();
        flatten(List.of(steps), queue);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream print = new PrintStream(out, true, StandardCharsets.UTF_8);
        // The host reads its commands here, one line at a time. Runnables run on the reading
        // thread at their place in the queue. "--" is printed rather than returned, and null marks
        // the end of input.
        BufferedReader in = new BufferedReader(Reader.nullReader()) {
            @Override
            public String readLine() {
                while (!queue.isEmpty()) {
                    Object step = queue.remove(0);
                    if (step instanceof Runnable action) action.run();
                    else if (step.equals("--")) print.println("--");
                    else return (String) step;
                }
                return null;
            }
        };
        Launcher.run(dir, in, print);
        // UTF-8 on both ends keeps characters like ★ and ▼ intact in the output.
        return out.toString(StandardCharsets.UTF_8);
    }

    private static void flatten(List<?> steps, List<Object> into) {
        for (Object step : steps) {
            // Nested lists are flattened at any depth, so FIRST_TAB or nCopies can sit among plain
            // steps.
            if (step instanceof List<?> list) flatten(list, into);
            else into.add(step);
        }
    }

    /** The address of the replacement server, once the host has started it. */
    static String server() { return System.getProperty("zwhelper.news.url").replace("/api/news", ""); }

    /** A class as the game loads it, in a fresh loader whose game directory is this one. */
    Class<?> gameClass(String name) throws Exception {
        // A fresh loader gives the class fresh static state. gameDir is set in that loader, not in
        // the test's own.
        ClassLoader loader = Launcher.newGameLoader();
        loader.loadClass("net.fabricmc.loader.api.FabricLoader").getField("gameDir").set(null, dir);
        return loader.loadClass(name);
    }

    static final List<String> OPEN = List.of("key H", "wait 100");
    /** Opens the menu and its first tab. */
    static final List<String> FIRST_TAB = List.of("key H", "wait 100", "click 161 93");

    static void has(String out, String... texts) {
        for (String t : texts) assertTrue(out.contains(t), () -> "no \"" + t + "\" in:\n" + out);
    }

    static void lacks(String out, String... texts) {
        for (String t : texts) assertFalse(out.contains(t), () -> "\"" + t + "\" in:\n" + out);
    }

    static Object call(Object target, String method, Object... args) throws Exception {
        for (Method m : target.getClass().getMethods()) {
            // This picks the first public method with the right name and argument count. Argument
            // types are not checked.
            if (m.getName().equals(method) && m.getParameterCount() == args.length) return m.invoke(target, args);
        }
        throw new NoSuchMethodException(method);
    }

    /**
     * Public fields only.
     */
    static Object field(Object target, String name) throws Exception { return target.getClass().getField(name).get(target); }
}
