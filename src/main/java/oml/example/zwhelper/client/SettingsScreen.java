/*
 * Draws a settings screen by hand each frame and hit-tests its own controls during that same
 * render pass, with no widgets. Edits to tab order, hidden tabs, hub mode, UI scale and accent
 * colour go into working lists and staged fields copied from MenuConfig in the constructor.
 * applyAndSave writes them back in one save, while the news toggle and the full reset write to
 * MenuConfig at once. Clicks are found as a rising edge: the mouse event handlers set mouseDown,
 * and extractRenderState compares it with wasMousePressed, which it updates only after the active
 * panel has run. A sidebar picks which of three panel renderers runs, and layout is recomputed
 * every frame so scale changes preview live.
 */
package oml.example.zwhelper.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;

public class SettingsScreen extends Screen {
    /**
     * Screen shown again by onClose; Save instead opens a new ZWHelperScreen.
     */
    private final Screen parent;
    /**
     * Working copies of the saved tab order and hidden tab ids; every Tabs panel edit goes here
     * and reaches MenuConfig only through applyAndSave.
     */
    private final List<String> currentOrder = new ArrayList<>();
    private final List<String> currentHidden = new ArrayList<>();

    // ── Layout ──
    private int sidebarW, panelW, panelH, gap, left, top, panelX;
    /**
     * Height of the panel title bar; every content panel starts 10 px below it.
     */
    private static final int TITLE_H = 26;

    // ── Palette ──
    private static final int C_SIDEBAR = 0xF0121417;
    private static final int C_PANEL = 0xE00E0F12;
    private static final int C_TITLEBAR = 0xF01A1C20;
    /**
     * Colours are ARGB ints with alpha in the top byte, so C_CARD is black at about one third
     * opacity.
     */
    private static final int C_CARD = 0x55000000;
    private static final int C_GREEN = 0xFF4DDB6E;   private static final int C_RED = 0xFFE0796B;
    private static final int C_SUB = 0xFF9A9A9A;     private static final int C_BORDER = 0x33FFFFFF;
    private static final int C_WHITE = 0xFFFFFFFF;
    private static final int C_ACTIVE_DARK = 0x60000000;

    // ── Staged config values (saved on the Save button only) ──
    private int stagedHubMode;
    /**
     * Staged scales start from the saved uiScaleW and uiScaleH; layout reads these rather than the
     * saved values, so the panel resizes while a slider is dragged.
     */
    private float stagedScaleW, stagedScaleH;
    /**
     * Staged accent as 0xRRGGBB with no alpha; the accent helpers at the end still use the saved
     * accent until Save.
     */
    private int stagedAccent;

    private int draggingSlider = -1;     // -1 none, 0 width, 1 height, 2-4 accent R/G/B
    /**
     * Scale slider range: 0.70 maps to the left end of the track and 1.40 to the right.
     */
    private static final float SCALE_MIN = 0.70f, SCALE_MAX = 1.40f;
    /**
     * Track position and width captured when a slider drag starts, so the value mapping stays tied
     * to where the track was at the press even while the width slider resizes the panel.
     */
    private int dragTrackX, dragTrackW;

    /**
     * Index in currentOrder of the row being dragged on the Tabs panel, or -1 when none.
     */
    private int draggingIndex = -1;
    /**
     * Mouse state from the previous frame; a press counts as a click only on the frame where
     * mouseDown is true and this is still false.
     */
    private boolean wasMousePressed = false;
    private boolean mouseDown = false;

    /**
     * These only flip mouseDown, for any button; the click itself is handled in the next
     * extractRenderState.
     */
    @Override public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) { mouseDown = true; return super.mouseClicked(event, doubleClick); }
    @Override public boolean mouseReleased(MouseButtonEvent event) { mouseDown = false; return super.mouseReleased(event); }
    /**
     * Set by the first Back click when edits are unsaved, turning the label into a warning; any
     * new edit clears it, so the warning has to be shown again.
     */
    private boolean confirmExit = false;
    /**
     * Arms the full reset on the General panel; the second click on that card performs it.
     */
    private boolean confirmResetAll = false;

    private int activeCategory = 0; // 0=General, 1=Appearance, 2=Tabs

    /**
     * Copies the saved values element by element into the working lists and staged fields, so
     * edits here do not touch MenuConfig's lists.
     */
    public SettingsScreen(Screen parent) {
        super(Component.translatable("settings.title"));
        this.parent = parent;
        currentOrder.addAll(MenuConfig.get().tabOrder);
        currentHidden.addAll(MenuConfig.get().hiddenTabs);
        stagedHubMode = MenuConfig.get().hubButtonMode;
        stagedScaleW = MenuConfig.get().uiScaleW;
        stagedScaleH = MenuConfig.get().uiScaleH;
        stagedAccent = MenuConfig.get().accentColor;
    }

    /**
     * Plays the standard UI button click; each control calls it on the frame it fires.
     */
    private void playClick() {
        Minecraft.getInstance().getSoundManager().play(
                SimpleSoundInstance.forUI(
                        SoundEvents.UI_BUTTON_CLICK, 1.0F));
    }

    /** True if any staged setting differs from what's currently saved in MenuConfig. */
    private boolean hasUnsaved() {
        // Lists compare by elements and order and floats by exact value, so moving a tab away and
        // back, or dragging a slider back to its saved step, counts as no change.
        return !currentOrder.equals(MenuConfig.get().tabOrder)
                || !currentHidden.equals(MenuConfig.get().hiddenTabs)
                || stagedHubMode != MenuConfig.get().hubButtonMode
                || stagedScaleW != MenuConfig.get().uiScaleW
                || stagedScaleH != MenuConfig.get().uiScaleH
                || stagedAccent != MenuConfig.get().accentColor;
    }

    /** Persist everything from the staged fields into MenuConfig in one save. */
    private void applyAndSave() {
        // New list copies keep MenuConfig's lists separate from this screen's working lists.
        MenuConfig.get().tabOrder = new ArrayList<>(currentOrder);
        MenuConfig.get().hiddenTabs = new ArrayList<>(currentHidden);
        MenuConfig.get().hubButtonMode = stagedHubMode;
        MenuConfig.get().uiScaleW = stagedScaleW;
        MenuConfig.get().uiScaleH = stagedScaleH;
        MenuConfig.get().accentColor = stagedAccent;
        // One save call persists all staged fields together.
        MenuConfig.get().save();
    }

    @Override
    protected void init() {
        // No widgets are used; every control is drawn and hit-tested by hand in
        // extractRenderState.
        this.clearWidgets();
        layout();
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor ctx, int mouseX, int mouseY, float delta) {
        // Layout is recomputed every frame so a scale slider drag resizes the panel at once,
        // before it is saved.
        layout();
        ctx.fill(left, top, left + sidebarW, top + panelH, C_SIDEBAR);
        ctx.fill(panelX, top, panelX + panelW, top + panelH, C_PANEL);
        ctx.fill(panelX, top, panelX + panelW, top + TITLE_H, C_TITLEBAR);
        // Borders: sidebar top edge and title bar bottom edge
        ctx.fill(left, top, left + sidebarW, top + 1, C_BORDER);                       // sidebar top
        ctx.fill(panelX, top + TITLE_H - 1, panelX + panelW, top + TITLE_H, C_BORDER); // panel title bottom
        // Centres the title in the title bar: half the panel width minus half the text width.
        ctx.text(font, title, panelX + panelW / 2 - font.width(title) / 2, top + 9, C_WHITE, true);

        boolean hasUnsaved = hasUnsaved();
        // Drops a pending exit warning once the staged values match the saved ones again.
        if (!hasUnsaved) confirmExit = false;
        // Snapshot of mouseDown used by every control this frame, so all of them see the same
        // press edge.
        boolean isMousePressed = mouseDown;

        // Sidebar Nav
        String[] cats = {
            I18n.get("settings.cat.general"),
            I18n.get("settings.cat.appearance"),
            I18n.get("settings.cat.tabs")
        };
        for (int i = 0; i < cats.length; i++) {
            // Category rows are 26 px tall on a 30 px pitch starting 10 px below the panel top.
            int tabY = top + 10 + i * 30;
            boolean hover = isHover(mouseX, mouseY, left, tabY, sidebarW, 26);
            if (activeCategory == i) {
                // The active row gets a dark fill and a 2 px accent bar at its left edge.
                ctx.fill(left + 3, tabY, left + sidebarW - 3, tabY + 26, C_ACTIVE_DARK);
                ctx.fill(left + 3, tabY + 6, left + 5, tabY + 20, accent());
            } else if (hover) {
                ctx.fill(left + 3, tabY, left + sidebarW - 3, tabY + 26, 0x30000000);
            }
            // Switching category abandons any row drag and both pending confirmations.
            if (isMousePressed && !wasMousePressed && hover) {
                activeCategory = i;
                draggingIndex = -1;
                confirmExit = false;
                confirmResetAll = false;
                playClick();
            }
            ctx.text(font, Component.literal(cats[i]),
                    left + sidebarW / 2 - font.width(Component.literal(cats[i])) / 2,
                    tabY + 9, (activeCategory == i) ? accent() : C_WHITE, true);
        }

        // Bottom buttons (Save + Back) — Save listed first / on top of Back
        int saveY = top + panelH - 52;
        // Save sits 52 px above the bottom and Back 28 px above it, each 24 px tall with 4 px
        // between.
        boolean hoverSave = isHover(mouseX, mouseY, left, saveY, sidebarW, 24);
        ctx.fill(left, saveY, left + sidebarW, saveY + 24, hoverSave ? accentA(64) : C_CARD);
        ctx.text(font, Component.translatable("settings.save"),
                left + sidebarW / 2 - font.width(Component.translatable("settings.save")) / 2,
                saveY + 8, C_GREEN, true);
        if (isMousePressed && !wasMousePressed && hoverSave) {
            playClick();
            // Save writes the staged values before leaving, then opens a new ZWHelperScreen rather
            // than returning to parent.
            applyAndSave();
            minecraft.setScreenAndShow(new ZWHelperScreen());
        }

        int backY = top + panelH - 28;
        boolean hoverBack = isHover(mouseX, mouseY, left, backY, sidebarW, 24);
        ctx.fill(left, backY, left + sidebarW, backY + 24,
                hoverBack ? C_RED : C_CARD);
        String backText = I18n.get(confirmExit ? "settings.exit_confirm" : "settings.back");
        ctx.text(font, Component.literal(backText),
                left + sidebarW / 2 - font.width(Component.literal(backText)) / 2,
                backY + 8, C_WHITE, true);
        if (isMousePressed && !wasMousePressed && hoverBack) {
            playClick();
            // With unsaved edits the first click only arms the confirmation; the second click, or
            // any click when nothing is staged, leaves through onClose and drops the staged
            // values.
            if (hasUnsaved && !confirmExit) {
                confirmExit = true;
            } else {
                onClose();
            }
        }

        // The active panel renders after the sidebar and handles its clicks on the same press
        // edge.
        if (activeCategory == 0) renderGeneral(ctx, mouseX, mouseY, isMousePressed);
        else if (activeCategory == 1) renderAppearance(ctx, mouseX, mouseY, isMousePressed);
        else if (activeCategory == 2) renderTabsOrder(ctx, mouseX, mouseY, isMousePressed);

        // Ends any slider drag once the button is up; it runs after the panel, so a slider still
        // reads the last held frame.
        if (!isMousePressed) draggingSlider = -1;
        // Updated last so every control this frame compared against the previous frame's state.
        wasMousePressed = isMousePressed;
        super.extractRenderState(ctx, mouseX, mouseY, delta);
    }

    /**
     * Sizes the sidebar and panel from the screen size and staged scales, then centres the pair.
     * Example at 854x480 and scale 1.0: maxW 834, sidebarW 120, room 706 clamps to 420 for panelW;
     * maxH 460 clamps to 380 for panelH; total width 548 gives left 153 and top 50.
     */
    private void layout() {
        gap = 8;
        int maxW = width - 20, maxH = height - 20;
        float sw = stagedScaleW, sh = stagedScaleH;
        // Sidebar width is 120 scaled and kept within 96..160, so scale 1.40 gives 168, clamped to
        // 160, and 0.70 gives 84, raised to 96.
        sidebarW = Mth.clamp(Math.round(120 * sw), 96, 160);
        // panelW: derived from maxW so it always fits; scaled by stagedScaleW (live preview)
        panelW = Mth.clamp(Math.round(Mth.clamp(maxW - sidebarW - gap, 260, 420) * sw),
                Math.min(160, Math.max(120, maxW - sidebarW - gap)),
                Math.max(120, maxW - sidebarW - gap));
        // Height is the usable height clamped to 250..380, scaled, then kept between min(160,
        // maxH) and maxH so it never exceeds the screen height less 20 px.
        panelH = Mth.clamp(Math.round(Mth.clamp(maxH, 250, 380) * sh), Math.min(160, maxH), maxH);
        int totalW = sidebarW + gap + panelW;
        // Integer halving centres the sidebar and panel as one block; panelX starts after the gap.
        left = (width - totalW) / 2;
        top = (height - panelH) / 2;
        panelX = left + sidebarW + gap;
    }

    /**
     * Inclusive on both edges, so a rect of width w matches w + 1 pixel columns.
     */
    private boolean isHover(int mx, int my, int x, int y, int w, int h) {
        return mx >= x && mx <= x + w && my >= y && my <= y + h;
    }

    /**
     * Draws the General cards top to bottom on a 46 px pitch: hub mode, news toasts, the two scale
     * sliders and the full reset.
     */
    private void renderGeneral(GuiGraphicsExtractor ctx, int mouseX, int mouseY, boolean isMousePressed) {
        int currentY = top + TITLE_H + 10;
        String[] hubModes = {
            I18n.get("settings.hub.mode.zw"),
            I18n.get("settings.hub.mode.everywhere"),
            I18n.get("settings.hub.mode.hidden")
        };
        boolean hoverHub = isHover(mouseX, mouseY, panelX + 10, currentY, panelW - 20, 36);
        ctx.fill(panelX + 10, currentY, panelX + panelW - 10, currentY + 36, hoverHub ? accentA(64) : C_CARD);
        ctx.text(font, Component.translatable("settings.hub.title"), panelX + 20, currentY + 8, C_WHITE, true);
        ctx.text(font, Component.translatable("settings.hub.desc"), panelX + 20, currentY + 20, C_SUB, true);
        // Indexes hubModes directly, so the staged mode must be 0, 1 or 2.
        String modeStr = hubModes[stagedHubMode];
        int modeW = font.width(modeStr);
        // The value box is the text width plus 10 px padding each side, right-aligned 10 px inside
        // the card.
        int boxW = modeW + 20;
        int boxX = panelX + panelW - 10 - boxW;
        ctx.fill(boxX, currentY + 8, boxX + boxW, currentY + 28, 0x40000000);
        ctx.text(font, Component.literal(modeStr), boxX + boxW / 2 - font.width(Component.literal(modeStr)) / 2, currentY + 13, 0xFFE8D374, true);
        if (hoverHub && isMousePressed && !wasMousePressed) {
            playClick();
            // A click anywhere on the card cycles 0, 1, 2 and back to 0.
            stagedHubMode = (stagedHubMode + 1) % 3;
            confirmExit = false;
        }

        currentY += 46;

        // News toasts toggle (saved immediately, not staged)
        boolean hoverNews = isHover(mouseX, mouseY, panelX + 10, currentY, panelW - 20, 36);
        ctx.fill(panelX + 10, currentY, panelX + panelW - 10, currentY + 36, hoverNews ? accentA(64) : C_CARD);
        ctx.text(font, Component.translatable("settings.news.title"), panelX + 20, currentY + 8, C_WHITE, true);
        ctx.text(font, Component.translatable("settings.news.desc"), panelX + 20, currentY + 20, C_SUB, true);
        // Read straight from MenuConfig each frame because this toggle bypasses the staged fields.
        boolean newsOn = MenuConfig.get().newsToastsEnabled;
        String newsStr = I18n.get(newsOn ? "settings.toggle.on" : "settings.toggle.off");
        int newsBoxW = font.width(newsStr) + 20;
        int newsBoxX = panelX + panelW - 10 - newsBoxW;
        ctx.fill(newsBoxX, currentY + 8, newsBoxX + newsBoxW, currentY + 28, 0x40000000);
        ctx.text(font, Component.literal(newsStr), newsBoxX + newsBoxW / 2 - font.width(newsStr) / 2,
                currentY + 13, newsOn ? C_GREEN : C_RED, true);
        if (hoverNews && isMousePressed && !wasMousePressed) {
            playClick();
            // Saved immediately, so Back does not undo it and hasUnsaved never sees it.
            MenuConfig.get().newsToastsEnabled = !newsOn;
            MenuConfig.get().save();
        }

        currentY += 46;
        // renderSlider returns either the unchanged value or the dragged one, so assigning it back
        // keeps the staged scale current.
        stagedScaleW = renderSlider(ctx, mouseX, mouseY, isMousePressed, 0, panelX + 10, currentY, panelW - 20,
                "settings.scale.width", stagedScaleW);

        currentY += 46;
        stagedScaleH = renderSlider(ctx, mouseX, mouseY, isMousePressed, 1, panelX + 10, currentY, panelW - 20,
                "settings.scale.height", stagedScaleH);

        currentY += 46;
        boolean hoverReset = isHover(mouseX, mouseY, panelX + 10, currentY, panelW - 20, 36);
        ctx.fill(panelX + 10, currentY, panelX + panelW - 10, currentY + 36, hoverReset ? 0x80E0796B : C_CARD);
        ctx.text(font, Component.translatable("settings.reset.title"), panelX + 20, currentY + 8, confirmResetAll ? C_WHITE : C_RED, true);
        ctx.text(font, Component.translatable(confirmResetAll ? "settings.reset.confirm" : "settings.reset.desc"), panelX + 20, currentY + 20, C_SUB, true);
        if (hoverReset && isMousePressed && !wasMousePressed) {
            playClick();
            // The first click arms the reset and swaps the description text; the second click
            // performs it.
            if (!confirmResetAll) {
                confirmResetAll = true;
            } else {
                // Perform Reset
                MenuConfig.get().tabOrder = new ArrayList<>(List.of("news", "rules", "info", "mods", "commands", "stuff"));
                MenuConfig.get().hiddenTabs = new ArrayList<>();
                // Command collections are cleared in place, while the tab lists get new list
                // objects.
                MenuConfig.get().favoriteCommands.clear();
                MenuConfig.get().customCommands.clear();
                MenuConfig.get().chatOnlyCommands.clear();
                MenuConfig.get().hiddenCommands.clear();
                // Restore every other setting to its default
                MenuConfig.get().newsToastsEnabled = true;
                MenuConfig.get().hasSeenWelcome = false;
                MenuConfig.get().hasSeenTutorial = false;
                MenuConfig.get().hubButtonMode = 0;
                MenuConfig.get().uiScaleW = 1.0f;
                MenuConfig.get().uiScaleH = 1.0f;
                MenuConfig.get().accentColor = 0xC77DFF;
                // Only the staged accent is realigned here; the other staged fields are dropped
                // when the screen is replaced below.
                stagedAccent = 0xC77DFF;
                MenuConfig.get().save();
                // Reopen the main menu
                minecraft.setScreenAndShow(new ZWHelperScreen());
            }
        }
    }

    /**
     * Handles the Tabs panel in three input phases before drawing: a press picks a row to drag or
     * toggles its visibility, a held button moves the dragged row to the slot under the cursor,
     * and a release ends the drag. It then draws the rows and the reset-order button.
     */
    private void renderTabsOrder(GuiGraphicsExtractor ctx, int mouseX, int mouseY, boolean isMousePressed) {
        int startY = top + TITLE_H + 10;
        int x = panelX + 10, itemW = panelW - 20, itemH = 24, spacing = 28;
        ctx.text(font, Component.translatable("settings.tabs.hint"), x + 4, startY, C_SUB, true);
        // Rows start 16 px below the hint on a 28 px pitch, each 24 px tall.
        startY += 16;

        if (isMousePressed && !wasMousePressed) {
            for (int i = 0; i < currentOrder.size(); i++) {
                int y = startY + i * spacing;
                // Drag logic
                if (mouseX >= x && mouseX <= x + itemW - 40 && mouseY >= y && mouseY < y + itemH) {
                    // The part of a row up to 40 px from its right end starts a drag; the break
                    // stops the search at the first row hit.
                    draggingIndex = i;
                    playClick();
                    break;
                }
                // Eye toggle logic
                if (mouseX > x + itemW - 40 && mouseX <= x + itemW && mouseY >= y && mouseY < y + itemH) {
                    // The rightmost 40 px of a row toggles the tab id in currentHidden, removing
                    // it by value when present.
                    playClick();
                    String tab = currentOrder.get(i);
                    if (currentHidden.contains(tab)) currentHidden.remove(tab);
                    else currentHidden.add(tab);
                    confirmExit = false;
                }
            }
        } else if (isMousePressed && wasMousePressed && draggingIndex != -1) {
            // Maps the cursor to the nearest slot by offsetting half a row: with startY 100,
            // mouseY 160 gives (60 + 12) / 28 = 2.
            int newIndex = (mouseY - startY + itemH / 2) / spacing;
            // Clamping keeps the target inside the list when the cursor goes above or below it.
            newIndex = Mth.clamp(newIndex, 0, currentOrder.size() - 1);
            if (newIndex != draggingIndex) {
                // Removing then inserting shifts the rows between the two indexes by one;
                // draggingIndex follows the row so the next frame compares from its new slot.
                String item = currentOrder.remove(draggingIndex);
                currentOrder.add(newIndex, item);
                draggingIndex = newIndex;
                confirmExit = false;
            }
        } else if (!isMousePressed && wasMousePressed) {
            // Ends the row drag on the first frame the button is up.
            draggingIndex = -1;
        }

        for (int i = 0; i < currentOrder.size(); i++) {
            String tab = currentOrder.get(i);
            int baseY = startY + i * spacing;
            int drawY = baseY;

            // The dragged row is drawn under the cursor, but hover and its hit area still use its
            // slot position baseY.
            if (i == draggingIndex) drawY = mouseY - itemH / 2;

            boolean isHidden = currentHidden.contains(tab);
            boolean hoverRow = isHover(mouseX, mouseY, x, baseY, itemW, itemH);
            // The dragged row is always highlighted; hover highlights other rows only while
            // nothing is dragged.
            int bgColor = (i == draggingIndex) ? accentA(64) : (hoverRow && draggingIndex == -1) ? accentA(64) : C_CARD;

            // Drag shadow behind the dragged row
            if (i == draggingIndex) ctx.fill(x - 2, drawY - 2, x + itemW + 2, drawY + itemH + 2, 0x40000000);
            ctx.fill(x, drawY, x + itemW, drawY + itemH, bgColor);

            ctx.text(font, Component.literal("☰"), x + 10, drawY + 10, isHidden ? 0xFF555555 : C_SUB, true);

            int textColor = isHidden ? 0xFF777777 : C_WHITE;
            ctx.text(font, Component.literal(getTabName(tab)), x + 30, drawY + 10, textColor, true);

            // The eye hover box follows drawY, so on the dragged row it moves with the cursor,
            // while clicks use the fixed 40 px zone tested above.
            boolean hoverEye = isHover(mouseX, mouseY, x + itemW - 46, drawY + 4, 42, 20);
            ctx.fill(x + itemW - 46, drawY + 4, x + itemW - 4, drawY + itemH, hoverEye ? C_ACTIVE_DARK : 0x40000000);
            String eyeStr = I18n.get(isHidden ? "settings.tabs.hidden" : "settings.tabs.visible");
            ctx.text(font, Component.literal(eyeStr), x + itemW - 25 - (font.width(Component.literal(eyeStr)) / 2), drawY + 10, C_WHITE, true);
        }
        
        // Reset Order Button
        int resetTabsY = startY + currentOrder.size() * spacing + 10;
        // The reset-order button sits 10 px below the last row, so it moves with the list length.
        boolean hoverResetTabs = isHover(mouseX, mouseY, x, resetTabsY, itemW, 24);
        ctx.fill(x, resetTabsY, x + itemW, resetTabsY + 24, hoverResetTabs ? accentA(64) : C_CARD);
        ctx.text(font, Component.translatable("settings.tabs.reset_order"),
                x + itemW / 2 - font.width(Component.translatable("settings.tabs.reset_order")) / 2, resetTabsY + 8, C_WHITE, true);
        if (hoverResetTabs && isMousePressed && !wasMousePressed) {
            playClick();
            // Restores the default six-tab order and unhides every tab in the working lists only;
            // Save is still needed.
            currentOrder.clear();
            currentOrder.addAll(List.of("news", "rules", "info", "mods", "commands", "stuff"));
            currentHidden.clear();
            confirmExit = false;
        }
    }

    // ── Appearance (accent colour) ──
    private void renderAppearance(GuiGraphicsExtractor ctx, int mouseX, int mouseY, boolean isMousePressed) {
        int currentY = top + TITLE_H + 10;
        // The preview uses the staged accent forced to full alpha, unlike the accent helpers,
        // which show the saved accent.
        int previewColor = 0xFF000000 | (stagedAccent & 0xFFFFFF);

        // Preview card with the current colour
        ctx.fill(panelX + 10, currentY, panelX + panelW - 10, currentY + 36, C_CARD);
        ctx.text(font, Component.translatable("settings.accent.title"), panelX + 20, currentY + 8, C_WHITE, true);
        ctx.text(font, Component.translatable("settings.accent.desc"), panelX + 20, currentY + 20, C_SUB, true);
        // The swatch is a 28x20 white frame with the colour inset by one pixel, right-aligned
        // inside the card.
        int swX = panelX + panelW - 10 - 34;
        ctx.fill(swX, currentY + 8, swX + 28, currentY + 28, C_WHITE);
        ctx.fill(swX + 1, currentY + 9, swX + 27, currentY + 27, previewColor);
        currentY += 46;

        // R, G, B draggable sliders (0..255), shown as plain numbers
        int r = (stagedAccent >> 16) & 0xFF, g = (stagedAccent >> 8) & 0xFF, b = stagedAccent & 0xFF;
        // Each channel split from stagedAccent goes through its own slider, ids 2 to 4, and comes
        // back possibly changed.
        r = renderByteSlider(ctx, mouseX, mouseY, isMousePressed, 2, panelX + 10, currentY, panelW - 20, "settings.accent.r", r, previewColor);
        currentY += 46;
        g = renderByteSlider(ctx, mouseX, mouseY, isMousePressed, 3, panelX + 10, currentY, panelW - 20, "settings.accent.g", g, previewColor);
        currentY += 46;
        b = renderByteSlider(ctx, mouseX, mouseY, isMousePressed, 4, panelX + 10, currentY, panelW - 20, "settings.accent.b", b, previewColor);
        currentY += 46;

        // Masks and shifts rebuild 0xRRGGBB; comparing with stagedAccent avoids clearing
        // confirmExit on frames with no change.
        int newColor = ((r & 0xFF) << 16) | ((g & 0xFF) << 8) | (b & 0xFF);
        if (newColor != stagedAccent) { stagedAccent = newColor; confirmExit = false; }

        // Preset swatches
        ctx.text(font, Component.translatable("settings.accent.presets"), panelX + 10, currentY, C_SUB, true);
        // Preset values carry no alpha; it is added when drawn.
        int[] presets = {0xC77DFF, 0xB57EDC, 0x9B6BFF, 0xFF6FB5, 0x6FB5FF, 0x4DDB6E, 0xFFB347, 0xE0796B};
        int box = 22, sgap = 6;
        int py = currentY + 12;
        for (int i = 0; i < presets.length; i++) {
            int cx = panelX + 10 + i * (box + sgap);
            // Swatches sit on a 28 px pitch; the loop stops at the first one that would cross the
            // card's right edge, so narrow panels show fewer presets.
            if (cx + box > panelX + panelW - 10) break;
            boolean hoverSw = isHover(mouseX, mouseY, cx, py, box, box);
            ctx.fill(cx, py, cx + box, py + box, hoverSw ? C_WHITE : 0xFF000000);
            ctx.fill(cx + 1, py + 1, cx + box - 1, py + box - 1, 0xFF000000 | presets[i]);
            if (hoverSw && isMousePressed && !wasMousePressed) {
                playClick();
                // A preset sets stagedAccent after the sliders ran this frame, so the sliders show
                // it from the next frame.
                stagedAccent = presets[i] & 0xFFFFFF;
                confirmExit = false;
            }
        }
    }

    /** Draggable 0..255 slider (same drag logic as the scale sliders). Shows the number. */
    private int renderByteSlider(GuiGraphicsExtractor ctx, int mouseX, int mouseY, boolean isMousePressed,
                                 int sliderId, int x, int y, int w, String labelKey, int value, int fillColor) {
        // The knob sits at value/255 of the track, so 255 puts it at trackX + trackW.
        int h = 36;
        ctx.fill(x, y, x + w, y + h, C_CARD);
        ctx.text(font, Component.translatable(labelKey), x + 10, y + 7, C_WHITE, true);
        String valStr = Integer.toString(value);
        ctx.text(font, Component.literal(valStr), x + w - 10 - font.width(Component.literal(valStr)), y + 7, C_WHITE, true);

        int trackX = x + 12, trackW = w - 24, trackY = y + 25;
        ctx.fill(trackX, trackY, trackX + trackW, trackY + 2, 0x40FFFFFF);
        float frac = Mth.clamp(value / 255f, 0f, 1f);
        int knobX = trackX + Math.round(frac * trackW);
        ctx.fill(trackX, trackY, knobX, trackY + 2, fillColor);

        boolean overTrack = mouseX >= trackX - 4 && mouseX <= trackX + trackW + 4 && mouseY >= trackY - 6 && mouseY <= trackY + 8;
        boolean active = draggingSlider == sliderId;
        ctx.fill(knobX - 3, trackY - 4, knobX + 4, trackY + 6, (active || overTrack) ? C_WHITE : fillColor);

        if (isMousePressed && !wasMousePressed && overTrack) {
            // The press records the track geometry that later frames of this drag use.
            draggingSlider = sliderId; dragTrackX = trackX; dragTrackW = trackW; playClick();
        }
        if (draggingSlider == sliderId && isMousePressed) {
            // Example: on a 200 px track with the cursor 50 px in, f is 0.25 and 0.25 * 255 =
            // 63.75 rounds to 64.
            float f = Mth.clamp((float) (mouseX - dragTrackX) / dragTrackW, 0f, 1f);
            value = Math.round(f * 255);
            confirmExit = false;
        }
        return value;
    }

    /** Draggable scale slider; sliderId 0=width, 1=height. Returns the new staged scale. */
    private float renderSlider(GuiGraphicsExtractor ctx, int mouseX, int mouseY, boolean isMousePressed,
                              int sliderId, int x, int y, int w, String labelKey, float value) {
        int h = 36;
        ctx.fill(x, y, x + w, y + h, C_CARD);
        ctx.text(font, Component.translatable(labelKey), x + 10, y + 7, C_WHITE, true);
        // The label shows the scale as a rounded percent, so 0.9 shows 90%.
        int pct = Math.round(value * 100);
        String pctStr = pct + "%";
        ctx.text(font, Component.literal(pctStr), x + w - 10 - font.width(Component.literal(pctStr)), y + 7, accent(), true);

        int trackX = x + 12, trackW = w - 24, trackY = y + 25;
        ctx.fill(trackX, trackY, trackX + trackW, trackY + 2, 0x40FFFFFF);
        // The knob fraction is the value's place in 0.70..1.40; 1.05 gives 0.5.
        float frac = Mth.clamp((value - SCALE_MIN) / (SCALE_MAX - SCALE_MIN), 0f, 1f);
        int knobX = trackX + Math.round(frac * trackW);
        ctx.fill(trackX, trackY, knobX, trackY + 2, accent());

        boolean overTrack = mouseX >= trackX - 4 && mouseX <= trackX + trackW + 4 && mouseY >= trackY - 6 && mouseY <= trackY + 8;
        boolean active = draggingSlider == sliderId;
        ctx.fill(knobX - 3, trackY - 4, knobX + 4, trackY + 6, (active || overTrack) ? C_WHITE : accentLight());

        if (isMousePressed && !wasMousePressed && overTrack) {
            draggingSlider = sliderId; dragTrackX = trackX; dragTrackW = trackW; playClick();
        }
        if (draggingSlider == sliderId && isMousePressed) {
            float f = Mth.clamp((float) (mouseX - dragTrackX) / dragTrackW, 0f, 1f);
            float v = SCALE_MIN + f * (SCALE_MAX - SCALE_MIN);
            // Example: the cursor at 30% of the track gives 0.70 + 0.21 = 0.91, and 0.91 / 0.05 =
            // 18.2 rounds to 18, so 18 * 0.05 gives 0.90.
            v = Math.round(v / 0.05f) * 0.05f; // snap to 5% steps
            // Clamping keeps the snapped result inside 0.70..1.40.
            value = Mth.clamp(v, SCALE_MIN, SCALE_MAX);
            confirmExit = false;
        }
        return value;
    }

    private String getTabName(String id) {
        // Ids not matched here are shown as the raw id.
        return switch (id) {
            case "news" -> I18n.get("menu.zwhelper.news");
            case "rules" -> I18n.get("menu.zwhelper.rules");
            case "commands" -> I18n.get("menu.zwhelper.commands");
            case "mods" -> I18n.get("menu.zwhelper.mods");
            case "info" -> I18n.get("menu.zwhelper.info");
            case "history" -> I18n.get("menu.zwhelper.history");
            case "stuff" -> I18n.get("menu.zwhelper.stuff");
            default -> id;
        };
    }

    /**
     * Returns to the screen that opened this one; staged edits are simply dropped.
     */
    @Override public void onClose() { if (minecraft != null) minecraft.setScreenAndShow(parent); }

    // ── Accent helpers (read the saved accent from MenuConfig) ──
    private static int accent() { return 0xFF000000 | (MenuConfig.get().accentColor & 0xFFFFFF); }
    /**
     * Puts alpha in the top byte over the saved RGB; accentA(64) gives an 0x40 alpha tint.
     */
    private static int accentA(int alpha) { return (alpha << 24) | (MenuConfig.get().accentColor & 0xFFFFFF); }
    /**
     * Moves each saved channel 45% of the way toward 255 with integer division: red 199 becomes
     * 199 + 56 * 45 / 100 = 224.
     */
    private static int accentLight() {
        int c = MenuConfig.get().accentColor & 0xFFFFFF;
        int rr = (c >> 16) & 0xFF, gg = (c >> 8) & 0xFF, bb = c & 0xFF;
        rr += (255 - rr) * 45 / 100;
        gg += (255 - gg) * 45 / 100;
        bb += (255 - bb) * 45 / 100;
        return 0xFF000000 | (rr << 16) | (gg << 8) | bb;
    }
}
