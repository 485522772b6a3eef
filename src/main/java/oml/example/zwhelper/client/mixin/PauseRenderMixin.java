/*
 * Runs at the end of every Screen's render-state extraction but acts only on the pause screen. It
 * draws a paper item over the stored hub button whenever that button exists and is visible.
 */
package oml.example.zwhelper.client.mixin;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import oml.example.zwhelper.client.StuffState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Screen.class)
public class PauseRenderMixin {
    @Inject(at = @At("TAIL"), method = "extractRenderState")
    private void zwRenderHubIcon(GuiGraphicsExtractor ctx, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        // The mixin targets Screen, so the cast through Object is needed for the instanceof check
        // against PauseScreen.
        if ((Object)this instanceof PauseScreen){
            if(StuffState.hubButton!=null && StuffState.hubButton.visible) {
                // The 2 px offset centres a 16 px item inside the 20 px button.
                ctx.item(new ItemStack(Items.PAPER),StuffState.hubButton.getX() + 2, StuffState.hubButton.getY() + 2);
            }
        }
    }
}
