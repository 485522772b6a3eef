/*
 * Makes item frames that hold the item chosen in the Stuff tab draw with the glow outline, by
 * answering true early from Minecraft's glow check for those frames.
 */
package oml.example.zwhelper.client.mixin;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.decoration.ItemFrame;

import oml.example.zwhelper.client.StuffState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Minecraft.class)
public class ItemFrameGlowMixin {
    /**
     * Cancellable at HEAD, so setting a return value ends the method before the game's own check
     * runs.
     */
    @Inject(at = @At("HEAD"), method = "shouldEntityAppearGlowing", cancellable = true)
    private void zwGlowTargetFrame(Entity entity, CallbackInfoReturnable<Boolean> cir) {
        // Only frames holding the item picked in the Stuff tab glow; every other entity keeps the
        // game's answer.
        if (StuffState.targetItemFrameItem != null && entity instanceof ItemFrame frame
                && frame.getItem().is(StuffState.targetItemFrameItem)) {
            cir.setReturnValue(true);
        }
    }
}
