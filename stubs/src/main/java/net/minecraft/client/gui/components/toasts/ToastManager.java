// Stand-in for the game's ToastManager: shown at the top right until a toast asks to hide.
package net.minecraft.client.gui.components.toasts;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.util.Util;

public class ToastManager {
    private final List<Toast> toasts = new ArrayList<>();
    private final List<Toast> announced = new ArrayList<>();

    public void addToast(Toast toast) { toasts.add(toast); }

    /** Host side: draws the toasts; the first time one is drawn its text is printed as "toast: ...". */
    public void render(GuiGraphicsExtractor ctx, int screenWidth) {
        int y = 0;
        for (Toast toast : new ArrayList<>(toasts)) {
            toast.update(this, Util.getMillis());
            if (toast.getWantedVisibility() == Toast.Visibility.HIDE) { toasts.remove(toast); continue; }
            int before = ctx.texts().size();
            ctx.translate(screenWidth - toast.width(), y);
            toast.extractRenderState(ctx, Minecraft.getInstance().font, 0);
            ctx.flush();
            ctx.translate(toast.width() - screenWidth, -y);
            if (!announced.contains(toast)) {
                announced.add(toast);
                StringBuilder text = new StringBuilder();
                for (String line : ctx.texts().subList(before, ctx.texts().size())) text.append(text.length() > 0 ? " | " : "").append(line.split(" ", 4)[3]);
                Minecraft.getInstance().print("toast: " + text);
            }
            y += toast.height();
        }
    }
}
