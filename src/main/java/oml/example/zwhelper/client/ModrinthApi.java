/*
 * Looks up a Modrinth project by slug on a new daemon thread and delivers its title, description
 * and icon to a ProjectCallback on the client thread. fetchProject reads the project JSON and uses
 * has to fall back to the slug or to empty text when a field is absent or null, then asks
 * downloadIcon for the icon. downloadIcon calls tryDownload on the icon URL and, if that yields
 * nothing, once more through a resizing image proxy. tryDownload decodes the bytes and queues
 * texture registration on the client thread. All requests share one HttpClient and send the same
 * User-Agent.
 */
package oml.example.zwhelper.client;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.platform.NativeImage;

import java.io.ByteArrayInputStream;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.Identifier;

public final class ModrinthApi {

    private static final HttpClient CLIENT = HttpClient.newHttpClient();
    private static final String USER_AGENT = "zwhelper";

    private ModrinthApi() {}

    /**
     * iconSize is the decoded icon's width in pixels; an icon served by the proxy is requested at
     * 64x64.
     */
    public interface ProjectCallback {
        void accept(String title, String description, Identifier iconId, int iconSize);
    }

    /** Загружает данные проекта Modrinth по слагу и вызывает callback на главном потоке. */
    public static void fetchProject(String slug, ProjectCallback onLoaded) {
        Thread thread = new Thread(() -> {
            try {
                HttpRequest request = HttpRequest.newBuilder()
                        .uri(URI.create(System.getProperty("zwhelper.modrinth.url", "https://api.modrinth.com/v2/project/") + slug))
                        .header("User-Agent", USER_AGENT)
                        .GET()
                        .build();
                HttpResponse<String> response = CLIENT.send(request, HttpResponse.BodyHandlers.ofString());
                // Any status other than 200 returns without calling onLoaded.
                if (response.statusCode() != 200) return;
                JsonObject json = JsonParser.parseString(response.body()).getAsJsonObject();
                String title = has(json, "title") ? json.get("title").getAsString() : slug;
                String description = has(json, "description") ? json.get("description").getAsString() : "";
                String iconUrl = has(json, "icon_url") ? json.get("icon_url").getAsString() : null;
                Icon icon = iconUrl != null ? downloadIcon(slug, iconUrl) : null;
                Identifier iconId = icon != null ? icon.id : null;
                int iconSize = icon != null ? icon.size : 0;
                // The callback is queued on the client thread; iconId is null and iconSize 0 when
                // no icon could be loaded.
                Minecraft.getInstance().execute(() -> onLoaded.accept(title, description, iconId, iconSize));
            } catch (Exception ignored) {
                // При ошибке callback не вызывается.
            }
        }, "zwhelper-modrinth-" + slug);
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Treats a key holding JSON null like a missing key, so getAsString is never called on a null
     * element.
     */
    private static boolean has(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull();
    }

    private record Icon(Identifier id, int size) {}

    // Если прямая загрузка не удалась, пробуем через прокси wsrv.nl (PNG 64x64);
    // исходный URL кодируется в UTF-8.
    private static Icon downloadIcon(String slug, String iconUrl) {
        Icon icon = tryDownload(slug, iconUrl);
        if (icon != null) return icon;
        try {
            String proxied = "https://wsrv.nl/?url="
                    + URLEncoder.encode(iconUrl, StandardCharsets.UTF_8)
                    + "&output=png&w=64&h=64&fit=cover";
            return tryDownload(slug, proxied);
        } catch (Exception e) {
            return null;
        }
    }

    private static Icon tryDownload(String slug, String url) {
        try {
            HttpRequest req = HttpRequest.newBuilder()
                    .uri(URI.create(url))
                    .header("User-Agent", USER_AGENT)
                    .GET()
                    .build();
            HttpResponse<byte[]> resp = CLIENT.send(req, HttpResponse.BodyHandlers.ofByteArray());
            if (resp.statusCode() != 200) return null;
            NativeImage image = NativeImage.read(new ByteArrayInputStream(resp.body()));
            // Only the width is read, and the callback receives it as the icon size even when the
            // image is not square.
            int size = image.getWidth();
            // Resource paths reject uppercase letters, hence the lowercasing; every fetch of the
            // same slug reuses this id.
            Identifier id = Identifier.fromNamespaceAndPath("zwhelper", "modicon/" + slug.toLowerCase());
            // Registration runs later on the client thread, but it is queued before fetchProject
            // queues the callback that hands this id out.
            Minecraft.getInstance().execute(() ->
                    Minecraft.getInstance().getTextureManager()
                            .register(id, new DynamicTexture(() -> "zwhelper/" + slug, image)));
            return new Icon(id, size);
        } catch (Exception e) {
            return null;
        }
    }
}
