// Stand-in for the game's Screen: widgets, focus, input routing and the widget pass of a frame.
package net.minecraft.client.gui.screens;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public class Screen implements GuiEventListener {
    protected final Component title;
    protected Minecraft minecraft;
    protected Font font;
    public int width, height;
    private final List<AbstractWidget> widgets = new ArrayList<>();
    private GuiEventListener focused;

    protected Screen(Component title) { this.title = title; }

    /** Host side: called when the screen opens. */
    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        clearWidgets();
        init();
    }

    protected void init() {}

    /**
     * A flat translucent fill here, not the game's blurred or panorama background.
     */
    public void extractBackground(GuiGraphicsExtractor ctx, int mouseX, int mouseY, float delta) {
        ctx.fill(0, 0, width, height, 0x80101010);
    }

    public void extractRenderState(GuiGraphicsExtractor ctx, int mouseX, int mouseY, float delta) {
        for (AbstractWidget w : new ArrayList<>(widgets)) w.extractRenderState(ctx, mouseX, mouseY, delta);
    }

    public List<? extends GuiEventListener> children() { return widgets; }

    protected <T extends AbstractWidget> T addRenderableWidget(T widget) {
        widgets.add(widget);
        return widget;
    }

    protected void clearWidgets() {
        widgets.clear();
        focused = null;
    }

    public void setFocused(GuiEventListener listener) {
        if (focused != null && focused != listener) focused.setFocused(false);
        focused = listener;
        if (listener != null) listener.setFocused(true);
    }

    /**
     * Dragging is not tracked: this does nothing, and mouseClicked never sets it, where the game
     * marks a drag when a child takes a left-click.
     */
    public void setDragging(boolean dragging) {}

    protected void setInitialFocus(GuiEventListener listener) { setFocused(listener); }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        for (GuiEventListener child : new ArrayList<>(widgets)) {
            if (child.mouseClicked(event, doubleClick)) { setFocused(child); return true; }
        }
        return false;
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        setDragging(false);
        return focused != null && focused.mouseReleased(event);
    }

    /**
     * Escape always closes here; the game first asks shouldCloseOnEsc, which this stub lacks. Tab
     * focus navigation is also absent.
     */
    @Override
    public boolean keyPressed(int key) {
        if (key == InputConstants.KEY_ESCAPE) { onClose(); return true; }
        return focused != null && focused.keyPressed(key);
    }

    @Override
    public boolean charTyped(char c) { return focused != null && focused.charTyped(c); }

    public void onClose() { minecraft.setScreenAndShow(null); }

    public boolean isPauseScreen() { return true; }

    public void removed() {}
}
