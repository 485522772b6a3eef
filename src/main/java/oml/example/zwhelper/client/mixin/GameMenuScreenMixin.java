/*
 * Adds a 20x20 hub button to the pause menu once it has been built; clicking it sends the "hub"
 * command and clears the current screen. The hubButtonMode setting decides whether the button
 * appears: 1 always, 0 only when the current server address contains a fixed host substring, and
 * any other value never. The button is stored in StuffState.hubButton so the pause-screen render
 * hook can draw an icon on top of it.
 */
package oml.example.zwhelper.client.mixin;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import oml.example.zwhelper.client.MenuConfig;
import oml.example.zwhelper.client.StuffState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(PauseScreen.class)
public class GameMenuScreenMixin extends Screen {
    protected GameMenuScreenMixin(Component title) {
        super(title);
    }

    @Inject(at = @At("RETURN"), method = "createPauseMenu()V")
    private void initWidgetsMixin(CallbackInfo ci) {
        // Reset first so a button left over from an earlier pause menu is not drawn when this menu
        // gets none.
        StuffState.hubButton=null;
        int hubMode = MenuConfig.get().hubButtonMode;
        boolean showButton = false;
        if (hubMode == 1) showButton = true;
        else if (hubMode == 0) {
            if (this.minecraft != null && this.minecraft.getCurrentServer() != null) {
                String ip = this.minecraft.getCurrentServer().ip.toLowerCase();
                if (ip.contains("hubserver.example")) showButton = true;
            }
        }
        if (showButton) {
            // Fallback row when no matching widget is found; with height 240 this gives 60 + 72 -
            // 16 = 116.
            int targetY = this.height / 4 + 72 - 16;

            // Align with the row holding the mods/options button, if present
            for (GuiEventListener element : this.children()) {
                if (element instanceof AbstractWidget widget) {
                    String msg = widget.getMessage().getString().toLowerCase();
                    // Labels are matched lowercased in Russian or English, and the first match
                    // fixes the row.
                    if (msg.contains("моды") || msg.contains("mods") || msg.contains("настройки") || msg.contains("options")) {
                        targetY = widget.getY();
                        break;
                    }
                }
            }
            // 102 + 24 leaves the 20-wide button ending 4 px left of x = centre - 102; with width
            // 320 it spans 34 to 54.
            int targetX = this.width / 2 - 102 - 24;
            // The label is empty because the icon is drawn separately by the render hook.
            Button hubButton = Button.builder(Component.empty(),
                            button -> {
                                // Without a player, such as outside a world, the click does
                                // nothing.
                                if (this.minecraft != null && this.minecraft.player != null) {
                                    this.minecraft.player.connection.sendCommand("hub");
                                    this.minecraft.setScreenAndShow(null);
                                }
                            })
                    .bounds(targetX, targetY, 20, 20)
                    .build();
            addRenderableWidget(hubButton);

            StuffState.hubButton = hubButton;
        }
    }
}
