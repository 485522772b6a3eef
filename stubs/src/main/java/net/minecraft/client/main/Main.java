// Stand-in for the game's start: creates the client, calls the mods' main then client entrypoints, runs the client.
package net.minecraft.client.main;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;

public final class Main {
    private Main() {}

    public static void start(Path gameDir, BufferedReader in, PrintStream out) throws Exception {
        FabricLoader.gameDir = gameDir;
        Minecraft client = new Minecraft(gameDir.toFile(), out);
        List<JsonObject> mods = new ArrayList<>();
        for (URL url : Collections.list(Main.class.getClassLoader().getResources("fabric.mod.json"))) {
            try (var reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                mods.add(JsonParser.parseReader(reader).getAsJsonObject());
            }
        }
        // Only plain class-name strings are handled. The object form with an adapter, which Fabric
        // accepts, makes getAsString throw here.
        for (String name : entrypoints(mods, "main")) ((ModInitializer) create(name)).onInitialize();
        for (String name : entrypoints(mods, "client")) ((ClientModInitializer) create(name)).onInitializeClient();
        client.run(in);
    }

    private static List<String> entrypoints(List<JsonObject> mods, String kind) {
        List<String> names = new ArrayList<>();
        for (JsonObject mod : mods) {
            JsonObject points = mod.getAsJsonObject("entrypoints");
            if (points != null && points.has(kind)) for (JsonElement e : points.getAsJsonArray(kind)) names.add(e.getAsString());
        }
        return names;
    }

    private static Object create(String name) throws ReflectiveOperationException {
        return Class.forName(name, true, Main.class.getClassLoader()).getDeclaredConstructor().newInstance();
    }
}
