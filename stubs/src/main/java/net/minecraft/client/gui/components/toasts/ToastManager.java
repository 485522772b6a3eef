// Stand-in for the game's ToastManager: shown at the top right until a toast asks to hide.
package net.minecraft.client.gui.components.toasts;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.util.Util;

public class ToastManager {
    private final List<Toast> toasts = new ArrayList<>();
    private final Map<Toast, Long> shownAt = new HashMap<>();

    public void addToast(Toast toast) { toasts.add(toast); }

    /**
     * Host side: draws the toasts, handing each, as the game does, the time in ms it has been shown;
     * the first time one is drawn its text is printed as "toast: ...".
     */
    public void render(GuiGraphicsExtractor ctx, int screenWidth) {
        // All toasts show at once, stacked from the top; the game caps the visible slots and
        // slides them in.
        int y = 0;
        for (Toast toast : new ArrayList<>(toasts)) {
            long now = Util.getMillis();
            Long shown = shownAt.putIfAbsent(toast, now);
            long visibleFor = shown == null ? 0 : now - shown;
            toast.update(this, visibleFor);
            if (toast.getWantedVisibility() == Toast.Visibility.HIDE) { toasts.remove(toast); shownAt.remove(toast); continue; }
            int before = ctx.texts().size();
            ctx.translate(screenWidth - toast.width(), y);
            toast.extractRenderState(ctx, Minecraft.getInstance().font, visibleFor);
            ctx.flush();
            ctx.translate(toast.width() - screenWidth, -y);
            if (shown == null) {
                StringBuilder text = new StringBuilder();
                for (String line : ctx.texts().subList(before, ctx.texts().size())) text.append(text.length() > 0 ? " | " : "").append(line.split(" ", 4)[3]);
                Minecraft.getInstance().print("toast: " + text);
            }
            y += toast.height();
        }
    }
}
