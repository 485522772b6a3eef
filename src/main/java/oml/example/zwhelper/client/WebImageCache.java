package oml.example.zwhelper.client;

import com.mojang.blaze3d.platform.NativeImage;

import java.io.ByteArrayInputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.Identifier;

/**
 * Images from the web as textures, downloaded once per address off the main thread, the way
 * ModrinthApi loads icons.
 */
public final class WebImageCache {
    /**
     * One client serves every download, and it is shared across threads.
     */
    private static final HttpClient CLIENT = HttpClient.newHttpClient();
    private static final String USER_AGENT = "zwhelper";
    private static final AtomicInteger NEXT_ID = new AtomicInteger();

    /**
     * Holds every address ever asked for, including failed ones. A URL is therefore downloaded at
     * most once per session and is never retried.
     */
    private static final Set<String> REQUESTED = ConcurrentHashMap.newKeySet();
    /**
     * Addresses whose download ended with a non-200 status or an exception. They stay here for the
     * session.
     */
    private static final Set<String> FAILED = ConcurrentHashMap.newKeySet();
    // Filled on the client thread once the texture is registered, so a returned id is always drawable.
    private static final Map<String, TextureData> LOADED = new ConcurrentHashMap<>();

    private WebImageCache() {}

    /**
     * Width and height are the pixel size of the decoded image.
     */
    public static class TextureData {
        public final Identifier id;
        public final int width;
        public final int height;

        TextureData(Identifier id, int width, int height) {
            this.id = id;
            this.width = width;
            this.height = height;
        }
    }

    /** The texture once loaded; null while it downloads. The first call starts the download. */
    public static TextureData getTexture(String url) {
        TextureData data = LOADED.get(url);
        // add is atomic, so when calls race only the first one starts a download.
        if (data == null && REQUESTED.add(url)) download(url);
        return data;
    }

    public static boolean hasFailed(String url) { return FAILED.contains(url); }

    private static void download(String url) {
        Thread thread = new Thread(() -> {
            try {
                HttpRequest req = HttpRequest.newBuilder()
                        .uri(URI.create(url))
                        .header("User-Agent", USER_AGENT)
                        .GET()
                        .build();
                HttpResponse<byte[]> resp = CLIENT.send(req, HttpResponse.BodyHandlers.ofByteArray());
                // The default HttpClient does not follow redirects, so a 3xx status also counts as
                // a failure here.
                if (resp.statusCode() != 200) { FAILED.add(url); return; }
                // Decoding runs on the download thread. A body that is not a readable image throws
                // and ends up in FAILED.
                NativeImage image = NativeImage.read(new ByteArrayInputStream(resp.body()));
                // Ids are numbered because a URL holds characters an Identifier path may not.
                Identifier id = Identifier.fromNamespaceAndPath("zwhelper", "webimage/" + NEXT_ID.incrementAndGet());
                // The texture is registered on the client thread. LOADED is filled after register,
                // so a caller never sees an id before it exists.
                Minecraft.getInstance().execute(() -> {
                    Minecraft.getInstance().getTextureManager().register(id, new DynamicTexture(() -> "zwhelper/" + id.getPath(), image));
                    LOADED.put(url, new TextureData(id, image.getWidth(), image.getHeight()));
                });
            } catch (Exception e) {
                FAILED.add(url);
            }
        }, "zwhelper-image");
        // Daemon, so a hanging request cannot keep the JVM alive at exit.
        thread.setDaemon(true);
        thread.start();
    }
}
