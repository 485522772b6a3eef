// Stand-in for the game's I18n: reads every assets/*/lang/en_us.json on the class path.
package net.minecraft.client.resources.language;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.IllegalFormatException;
import java.util.Map;
import java.util.jar.JarFile;

public final class I18n {
    private static Map<String, String> table;

    private I18n() {}

    public static String get(String key, Object... args) {
        String value = language().getOrDefault(key, key);
        try {
            // The game formats even without arguments, so a "%%" there becomes "%"; here the value
            // stays as written.
            return args.length == 0 ? value : String.format(value, args);
        } catch (IllegalFormatException e) {
            // The game returns a format-error message here, where this stub returns the raw value.
            return value;
        }
    }

    private static synchronized Map<String, String> language() {
        if (table != null) return table;
        table = new HashMap<>();
        try {
            Enumeration<URL> roots = I18n.class.getClassLoader().getResources("assets");
            while (roots.hasMoreElements()) {
                URL root = roots.nextElement();
                if (root.getProtocol().equals("jar")) {
                    JarFile jar = ((JarURLConnection) root.openConnection()).getJarFile();
                    for (var e : java.util.Collections.list(jar.entries())) {
                        if (e.getName().matches("assets/[^/]+/lang/en_us\\.json")) read(jar.getInputStream(e));
                    }
                } else {
                    File[] spaces = new File(root.toURI()).listFiles();
                    if (spaces == null) continue;
                    for (File ns : spaces) {
                        File lang = new File(ns, "lang/en_us.json");
                        if (lang.isFile()) read(lang.toURI().toURL().openStream());
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot read the language files", e);
        }
        return table;
    }

    private static void read(InputStream in) throws java.io.IOException {
        try (var reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            Map<String, String> entries = new Gson().fromJson(reader, new TypeToken<Map<String, String>>() {}.getType());
            // Keys read later overwrite earlier ones in class-path and jar-entry order, not in
            // resource-pack order as in the game.
            if (entries != null) table.putAll(entries);
        }
    }
}
