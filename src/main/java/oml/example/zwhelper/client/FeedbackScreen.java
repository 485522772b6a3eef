/*
 * Lets the player type a message of up to 500 characters and post it, with their user name, as
 * JSON to a feedback endpoint. init builds the text field, and each render frame draws the panel,
 * counter and status line and handles clicks on the cancel and send buttons. Sending runs the HTTP
 * request on a background task, then switches back to the client thread to update the status text,
 * its color and the field. isSending is set before the request and cleared on either outcome, and
 * it disables the send button, so this screen has at most one request in flight.
 */
package oml.example.zwhelper.client;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CompletableFuture;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;

public class FeedbackScreen extends Screen {
    private final Screen parent;
    private int panelW, panelH, left, top;
    private EditBox textField;

    /**
     * Limit enforced on the text field and shown by the counter; the counter color thresholds
     * derive from it as well.
     */
    private static final int MAX_LEN = 500;

    private static final int C_PANEL    = 0xE00E0F12;
    private static final int C_TITLEBAR = 0xF01A1C20;
    private static final int C_CARD     = 0x55000000;
    private static final int C_WHITE    = 0xFFFFFFFF;
    private static final int C_SUB      = 0xFF9A9A9A;
    private static final int C_GREEN    = 0xFF4DDB6E; // Зеленый для сообщений об успехе
    private static final int C_RED      = 0xFFE0796B; // Красный для ошибок

    /**
     * Previous-frame copy of mouseDown, used to turn a held button into one click per press.
     */
    private boolean wasMousePressed = false;
    private boolean mouseDown = false;

    /**
     * Status line text and color, drawn above the buttons when non-empty and replaced when a send
     * starts and when its result arrives.
     */
    private String statusMessage = "";
    private int statusColor = C_SUB;
    /**
     * True from the start of a send until its result is applied on the client thread; the send
     * button is disabled meanwhile.
     */
    private boolean isSending = false;

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        mouseDown = true;
        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        mouseDown = false;
        return super.mouseReleased(event);
    }

    public FeedbackScreen(Screen parent) {
        super(Component.translatable("feedback.title"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        // Panel capped at 360 by 214 with a 10-pixel margin to the window; the field spans the
        // panel width minus 20 on each side.
        panelW = Math.min(360, width - 20);
        panelH = Math.min(214, height - 20);
        left   = (width  - panelW) / 2;
        top    = (height - panelH) / 2;

        int fieldX = left + 20;
        int fieldW = panelW - 40;
        int ebY    = top  + 82;
        int ebH    = 22;

        // A rebuild, as after a resize, keeps the text typed so far.
        String typed = textField == null ? "" : textField.getValue();
        textField = new EditBox(font, fieldX, ebY, fieldW, ebH, Component.literal(""));
        textField.setMaxLength(MAX_LEN);
        textField.setValue(typed);
        textField.setTextColor(C_WHITE);
        textField.setHint(Component.translatable("feedback.placeholder"));
        addRenderableWidget(textField);
        setInitialFocus(textField);
    }

    private void playClick() {
        Minecraft.getInstance().getSoundManager()
                .play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0F));
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor ctx, int mouseX, int mouseY, float delta) {
        super.extractRenderState(ctx, mouseX, mouseY, delta);
        int cx = left + panelW / 2;

        ctx.fill(left, top, left + panelW, top + panelH, C_PANEL);

        // Title
        ctx.fill(left, top, left + panelW, top + 26, C_TITLEBAR);
        ctx.fill(left, top + 25, left + panelW, top + 26, 0x33FFFFFF);
        drawCenter(ctx, Component.translatable("feedback.title"), cx, top + 9, C_WHITE);

        drawCenter(ctx, Component.translatable("feedback.subtitle"), cx, top + 40, C_SUB);

        // Пишем имя, от которого оставляется отзыв
        String name = Minecraft.getInstance().getUser().getName();
        drawCenter(ctx, Component.translatable("feedback.as", name), cx, top + 56, accentLight());

        boolean isMousePressed = mouseDown;

        // These must match the values in init, since the counter is placed against the field's
        // bottom-right corner.
        int fieldX = left + 20;
        int fieldW = panelW - 40;
        int ebY = top + 82;
        int ebH = 22;

        drawLeft(ctx, Component.translatable("feedback.label"), fieldX, top + 70, C_SUB);

        // Счетчик символов
        int len = textField.getValue().length();
        Component counter = Component.literal(len + " / " + MAX_LEN);
        // Grey up to 450 characters, amber from 451 to 499, red at 500; for example, 460 typed
        // characters give amber.
        int counterCol = len >= MAX_LEN ? C_RED : (len > MAX_LEN - 50 ? 0xFFE0B050 : C_SUB);
        drawLeft(ctx, counter, fieldX + fieldW - font.width(counter), ebY + ebH + 5, counterCol);

        // Подсказка
        drawCenter(ctx, Component.translatable("feedback.tip"), cx, top + 122, 0xFF6E7075);

        // Status Message
        if (!statusMessage.isEmpty()) {
            drawCenter(ctx, Component.literal(statusMessage), cx, top + panelH - 52, statusColor);
        }

        // --- Кнопки ---
        int gap = 12;
        // Two equal buttons with a 12-pixel gap inside 20-pixel margins; with panelW 360, bw is
        // 154, cancel starts at left+20 and send at left+186, ending at left+340.
        int bw = (panelW - 40 - gap) / 2;
        int btnH = 24;
        int cancelX = left + 20;
        int sendX   = left + 20 + bw + gap;
        int btnY    = top  + panelH - 34;

        // Cancel
        boolean hoverCancel = isHover(mouseX, mouseY, cancelX, btnY, bw, btnH);
        ctx.fill(cancelX, btnY, cancelX + bw, btnY + btnH, hoverCancel ? 0x44FFFFFF : C_CARD);
        drawCenter(ctx, Component.translatable("feedback.cancel"), cancelX + bw / 2, btnY + 8, C_WHITE);
        // Closing triggers only on a fresh press over the button, the same rule the send check
        // below uses.
        if (hoverCancel && isMousePressed && !wasMousePressed) { playClick(); onClose(); }

        // Send
        boolean canSend = !textField.getValue().trim().isEmpty() && !isSending;
        // Folding canSend into hover means a disabled button neither highlights nor reacts to
        // clicks.
        boolean hoverSend = isHover(mouseX, mouseY, sendX, btnY, bw, btnH) && canSend;
        int sendBg = hoverSend ? accentA(0x40) : C_CARD;
        ctx.fill(sendX, btnY, sendX + bw, btnY + btnH, sendBg);
        drawCenter(ctx, Component.translatable(isSending ? "feedback.sending" : "feedback.send"), sendX + bw / 2, btnY + 8, canSend ? accentLight() : 0xFF888888);

        // Click logic
        if (hoverSend && isMousePressed && !wasMousePressed) {
            playClick();
            sendFeedback();
        }
        // Updated after both checks so they see the same previous value and a held button does not
        // fire again on the next frame.
        wasMousePressed = isMousePressed;
    }

    private void drawCenter(GuiGraphicsExtractor ctx, Component c, int cx, int y, int col) {
        ctx.text(font, c, cx - font.width(c) / 2, y, col, true);
    }

    private void drawLeft(GuiGraphicsExtractor ctx, Component c, int x, int y, int col) {
        ctx.text(font, c, x, y, col, true);
    }

    private void drawBorder(GuiGraphicsExtractor ctx, int x, int y, int w, int h, int col) {
        ctx.fill(x, y, x+w, y+1, col); ctx.fill(x, y+h-1, x+w, y+h, col);
        ctx.fill(x, y, x+1, y+h, col); ctx.fill(x+w-1, y, x+w, y+h, col);
    }

    /**
     * Inclusive bounds make the hit area one pixel larger than the drawn rectangle in each
     * direction.
     */
    private boolean isHover(int mx, int my, int x, int y, int w, int h) {
        return mx >= x && mx <= x + w && my >= y && my <= y + h;
    }

    private void sendFeedback() {
        // The trimmed text is what gets sent; the field itself keeps the untrimmed value.
        String text = textField.getValue().trim();
        if (text.isEmpty()) return;

        // Set before the task starts so the very next frame already shows the button disabled.
        isSending = true;
        statusMessage = I18n.get("feedback.sending");
        statusColor = C_SUB;

        // Read here on the client thread and captured, so the background task does not query the
        // client for it.
        String playerName = Minecraft.getInstance().getUser().getName();

        // runAsync without an executor uses the common fork-join pool, which keeps the blocking
        // send off the render thread.
        CompletableFuture.runAsync(() -> {
            try {
                // Экранируем спецсимволы в тексте, чтобы JSON не сломался при кавычках (")
                String safeText = text.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", " ");
                String safeName = playerName.replace("\\", "\\\\").replace("\"", "\\\"");

                // "action":"add" — запрос на добавление отзыва
                String json = String.format("{\"action\":\"add\", \"text\":\"%s\", \"sender\":\"%s\"}", safeText, safeName);

                HttpRequest request = HttpRequest.newBuilder()
                        .uri(URI.create(System.getProperty("zwhelper.feedback.url", "https://feedback.example/api/feedback")))
                        .header("Content-Type", "application/json")
                        .POST(HttpRequest.BodyPublishers.ofString(json, StandardCharsets.UTF_8))
                        .build();

                // A new client is made for each send, and send blocks this background thread until
                // the response arrives or fails.
                HttpResponse<String> response = HttpClient.newHttpClient()
                        .send(request, HttpResponse.BodyHandlers.ofString());

                // Возвращаемся в главный поток игры, чтобы изменить UI
                Minecraft.getInstance().execute(() -> {
                    isSending = false;
                    // Only 200 and 201 count as success; any other code, such as 204 or 400, is
                    // put into the error message.
                    if (response.statusCode() == 200 || response.statusCode() == 201) {
                        statusMessage = I18n.get("feedback.success");
                        statusColor = C_GREEN;
                        textField.setValue(""); // Очищаем поле
                    } else {
                        statusMessage = I18n.get("feedback.error_server", response.statusCode());
                        statusColor = C_RED;
                    }
                });

            } catch (Exception e) {
                Minecraft.getInstance().execute(() -> {
                    isSending = false;
                    statusMessage = I18n.get("feedback.error_network");
                    statusColor = C_RED;
                });
            }
        });
    }

    @Override
    public void onClose() {
        if (minecraft != null) minecraft.setScreenAndShow(parent);
    }

    private static int accent()      { return 0xFF000000 | (MenuConfig.get().accentColor & 0x00FFFFFF); }
    /**
     * Puts a into the alpha byte over the accent RGB; accentA(0x40) with the default accent gives
     * 0x40C77DFF, about a quarter opacity.
     */
    private static int accentA(int a){ return (a << 24) | (MenuConfig.get().accentColor & 0x00FFFFFF); }
    /**
     * Moves each channel 45% of the way to 255 with integer division; the default 0xC77DFF gives
     * red 199+25=224, green 125+58=183 and blue 255, so 0xFFE0B7FF.
     */
    private static int accentLight() {
        int c=MenuConfig.get().accentColor & 0x00FFFFFF;
        int r=(c>>16)&0xFF,g=(c>>8)&0xFF,b=c&0xFF;
        r+=(255-r)*45/100; g+=(255-g)*45/100; b+=(255-b)*45/100;
        return 0xFF000000 | (r<<16) | (g<<8) | b;
    }
}
