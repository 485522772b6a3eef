// Replacement for the outside servers the mod calls (news feed, feedback, Modrinth API, image files): serves a folder on 127.0.0.1.
package net.fabricmc.loader.impl.launch;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public final class ReplacementServer {
    private final HttpServer http;
    private final Path root;

    private ReplacementServer(HttpServer http, Path root) {
        this.http = http;
        this.root = root;
    }

    public static ReplacementServer start(Path root) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        ReplacementServer server = new ReplacementServer(http, root);
        http.createContext("/api/news", ex -> {
            Path news = root.resolve("news.json");
            server.answer(ex, 200, Files.exists(news) ? Files.readAllBytes(news) : "[]".getBytes(StandardCharsets.UTF_8));
        });
        http.createContext("/api/feedback", server::feedback);
        http.createContext("/v2/project/", ex -> server.file(ex, root.resolve("projects").resolve(tail(ex, "/v2/project/") + ".json")));
        http.createContext("/files/", ex -> server.file(ex, root.resolve("files").resolve(tail(ex, "/files/"))));
        http.start();
        return server;
    }

    public String address() { return "http://127.0.0.1:" + http.getAddress().getPort(); }

    public void stop() { http.stop(0); }

    private static String tail(HttpExchange ex, String prefix) { return ex.getRequestURI().getPath().substring(prefix.length()); }

    private void file(HttpExchange ex, Path file) throws IOException {
        if (Files.isRegularFile(file)) answer(ex, 200, Files.readAllBytes(file));
        else answer(ex, 404, new byte[0]);
    }

    /** Action add with a non-empty text is appended to feedback.json; anything else is refused. */
    private synchronized void feedback(HttpExchange ex) throws IOException {
        try {
            JsonObject body = JsonParser.parseString(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            if (!ex.getRequestMethod().equals("POST") || !body.has("action") || !body.get("action").getAsString().equals("add")
                    || !body.has("text") || body.get("text").getAsString().isEmpty()) throw new IllegalArgumentException();
            Path store = root.resolve("feedback.json");
            JsonArray all = Files.exists(store) ? JsonParser.parseString(Files.readString(store)).getAsJsonArray() : new JsonArray();
            JsonObject entry = new JsonObject();
            entry.add("text", body.get("text"));
            entry.add("sender", body.get("sender"));
            all.add(entry);
            Files.createDirectories(root);
            Files.writeString(store, new GsonBuilder().setPrettyPrinting().create().toJson(all));
            answer(ex, 201, "{}".getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            answer(ex, 400, "{}".getBytes(StandardCharsets.UTF_8));
        }
    }

    private void answer(HttpExchange ex, int status, byte[] body) throws IOException {
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) ex.getResponseBody().write(body);
        ex.close();
    }
}
