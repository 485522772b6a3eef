/*
 * Registers a key mapping, H by default, that opens ZWHelperScreen, and polls a news endpoint once
 * at start-up and then every 60 client ticks. Each successful poll replaces NEWS_LIST with the
 * parsed array and compares the first item's id, as a number, with the id from the previous poll.
 * A larger id queues a NewsToast if MenuConfig allows news toasts. isFetching keeps polls from
 * overlapping, and the first successful poll only records a baseline id.
 */
package oml.example.zwhelper.client;

import com.google.gson.Gson;
import com.mojang.blaze3d.platform.InputConstants;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.toasts.Toast;
import net.minecraft.client.gui.components.toasts.ToastManager;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public class ZWHelperClient implements ClientModInitializer {
    private static KeyMapping openMenuKey;
    private static final KeyMapping.Category CATEGORY =
            KeyMapping.Category.register(Identifier.fromNamespaceAndPath("zwhelper", "general"));

    // Класс для хранения новости
    public static class NewsItem {
        public String id;
        public String title;
        public String text;
        public String date;
        public String imageUrl;
        public String category;
        public List<String> images;
    }

    // Глобальный кэш для наших новостей
    public static volatile List<NewsItem> NEWS_LIST = new ArrayList<>();
    /**
     * Id of the first item from the last non-empty poll. A non-numeric id makes the comparison
     * throw, which leaves this value unchanged.
     */
    private static String lastNewsId = null;
    private static boolean isFirstFetch = true;
    private static int tickTimer = 0;
    private static volatile boolean isFetching = false;

    @Override
    public void onInitializeClient() {
        openMenuKey = KeyMappingHelper.registerKeyMapping(
                new KeyMapping("key.zwhelper.open", InputConstants.Type.KEYSYM, InputConstants.KEY_H, CATEGORY)
        );

        // Runs on the client thread at the end of every tick. consumeClick is looped so that all
        // presses queued this tick are drained rather than carried over to later ticks.
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            while (openMenuKey.consumeClick()) client.setScreenAndShow(new ZWHelperScreen());
            
            // Фоновая проверка новостей
            tickTimer++;
            if (tickTimer >= 60) { // 3 секунды = 60 тиков
                tickTimer = 0;
                fetchNews(client);
            }
        });

        // Polls once at start-up with no client. This is always the first poll, so it can only set
        // the baseline, and the missing client never suppresses a toast.
        fetchNews(null);
    }

    private static void fetchNews(Minecraft client) {
        // Skips a poll while the previous one is still running; the flag is volatile, as the worker
        // clears it for the tick thread.
        if (isFetching) return;
        isFetching = true;

        CompletableFuture.runAsync(() -> {
            try {
                // Запрашиваем список новостей
                String url = System.getProperty("zwhelper.news.url", "https://newsfeed.example/api/news");
                HttpRequest request = HttpRequest.newBuilder().uri(URI.create(url)).GET().build();
                HttpResponse<String> response = HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString());
                
                if (response.statusCode() == 200) {
                    NewsItem[] parsed = new Gson().fromJson(response.body(), NewsItem[].class);
                    // Gson returns null for an empty body, which leaves NEWS_LIST as it was.
                    if (parsed != null && parsed.length > 0) {
                        List<NewsItem> newList = new ArrayList<>(List.of(parsed));
                        // The list is fully built before this volatile write, so readers on other
                        // threads see either the old list or the complete new one.
                        NEWS_LIST = newList; // Обновляем данные

                        String latestId = parsed[0].id;

                        // Если появилась новая запись
                        if (!isFirstFetch && lastNewsId != null) {
                            long currentId = Long.parseLong(latestId);
                            long previousId = Long.parseLong(lastNewsId);

                            // An equal or smaller id only moves the baseline and raises no toast.
                            if (currentId > previousId) {
                                if (client != null && MenuConfig.get().newsToastsEnabled) {
                                    // The toast manager is used only on the client thread; the
                                    // toast shows the title of parsed[0].
                                    client.execute(() -> {
                                        client.gui.toastManager().addToast(
                                                new NewsToast(Component.literal("ZWHelper"), Component.literal(parsed[0].title))
                                        );
                                    });
                                }
                            }
                        }
                        lastNewsId = latestId;
                        isFirstFetch = false;
                    } else if (parsed != null && parsed.length == 0) {
                        // Clears the list but keeps lastNewsId, so the next non-empty poll is
                        // compared with the id seen before the list emptied.
                        NEWS_LIST = new ArrayList<>(); // Если постов не осталось вообще
                    }
                }
            } catch (Exception e) {
                // Ошибки сети игнорируем
            } finally {
                // Released in finally so that a failed request or parse does not stop all later
                // polls.
                isFetching = false;
            }
        });
    }

    // Кастомный тост для уведомлений в игре
    public static class NewsToast implements Toast {
        private final Component title;
        private final Component description;
        /**
         * Zero means update has not run yet. After the first update it holds the manager time of
         * that update.
         */
        private long startTime = 0;
        private Visibility visibility = Visibility.SHOW;
        private static final long DURATION = 5000; // 5 секунд

        public NewsToast(Component title, Component description) {
            this.title = title;
            this.description = description;
        }

        @Override
        public int width() { return 190; }
        @Override
        public int height() { return 32; }

        @Override
        public void extractRenderState(GuiGraphicsExtractor context, Font font, long visibilityTime) {
            int width = width();
            int height = height();
            int accent = MenuConfig.get().accentColor & 0x00FFFFFF;
            int accentFull = 0xFF000000 | accent;
            // Each channel moves 45% of the way toward 255. For accent 0x336699 the channels 51,
            // 102 and 153 become 142, 170 and 198, giving 0xFF8EAAC6.
            int rr = (accent >> 16) & 0xFF, gg = (accent >> 8) & 0xFF, bb = accent & 0xFF;
            int accentLight = 0xFF000000
                    | (rr + (255 - rr) * 45 / 100) << 16
                    | (gg + (255 - gg) * 45 / 100) << 8
                    | (bb + (255 - bb) * 45 / 100);

            // Фон тоста + акцентная полоска слева
            context.fill(0, 0, width, height, 0xF0141518);
            context.fill(0, 0, 2, height, accentFull);

            // Рисуем заголовок и описание в цветах в стиле меню ZWHelper
            context.text(font, this.title, 10, 5, accentLight, false);
            
            // Обрезаем описание, если текст длиннее ширины тоста
            String descStr = this.description.getString().replace('\n', ' ');
            int maxDescWidth = width - 16;
            // Drops one character at a time until the text plus the ellipsis fits in 174 pixels
            // (190 - 16); an empty string also ends the loop.
            if (font.width(descStr) > maxDescWidth) {
                String ellipsis = "...";
                int ellipsisWidth = font.width(ellipsis);
                while (descStr.length() > 0 && font.width(descStr) > maxDescWidth - ellipsisWidth) {
                    descStr = descStr.substring(0, descStr.length() - 1);
                }
                descStr = descStr + ellipsis;
            }
            context.text(font, Component.literal(descStr), 10, 17, 0xFFC8C8CD, false);

            // Рисуем анимированную полоску времени внизу
            // Measured on the manager's clock, the same one update() takes its start from.
            long elapsed = startTime == 0 ? 0 : visibilityTime - startTime;
            // The bar shrinks from full to empty over DURATION: 2500 ms elapsed gives a progress
            // of 0.5, which is a 94-pixel bar out of the 188 available.
            float progress = 1.0f - Math.min(elapsed, DURATION) / (float) DURATION;
            int barWidth = (int) ((width - 2) * progress);
            context.fill(1, height - 1, 1 + barWidth, height, accentFull);
        }

        @Override
        public Visibility getWantedVisibility() {
            return visibility;
        }

        @Override
        public void update(ToastManager manager, long time) {
            if (startTime == 0) startTime = time;
            // Once 5000 ms of manager time have passed since the first update, the toast asks to
            // be hidden; visibility never returns to SHOW.
            if (time - startTime >= DURATION) {
                visibility = Visibility.HIDE;
            }
        }
    }
}
