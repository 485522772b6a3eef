// Stand-in for Fabric Loader's FabricLoader: the game directory and the loaded mod ids.
package net.fabricmc.loader.api;

import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.jar.JarFile;
import java.util.stream.Stream;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();
    /** Set by the host before any mod class loads. */
    public static Path gameDir = Path.of("run");
    private Set<String> modIds;

    public static FabricLoader getInstance() { return INSTANCE; }

    public Path getConfigDir() { return gameDir.resolve("config"); }

    /** True for the ids of the fabric.mod.json files on the class path and in the jars of mods/. */
    public synchronized boolean isModLoaded(String id) {
        if (modIds == null) {
            modIds = new HashSet<>();
            try {
                Enumeration<URL> found = FabricLoader.class.getClassLoader().getResources("fabric.mod.json");
                while (found.hasMoreElements()) try (InputStream in = found.nextElement().openStream()) { modIds.add(readId(in)); }
            } catch (IOException ignored) {}
            try (Stream<Path> jars = Files.list(gameDir.resolve("mods"))) {
                for (Path jar : (Iterable<Path>) jars::iterator) {
                    try (JarFile file = new JarFile(jar.toFile())) {
                        var entry = file.getEntry("fabric.mod.json");
                        if (entry != null) try (InputStream in = file.getInputStream(entry)) { modIds.add(readId(in)); }
                    } catch (Exception ignored) {}
                }
            } catch (IOException ignored) {}
        }
        return modIds.contains(id);
    }

    private static String readId(InputStream in) {
        return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject().get("id").getAsString();
    }
}
