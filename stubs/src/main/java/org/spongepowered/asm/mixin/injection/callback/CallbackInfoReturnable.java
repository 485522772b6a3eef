// Stand-in for Mixin's CallbackInfoReturnable: setReturnValue makes the target return that value.
package org.spongepowered.asm.mixin.injection.callback;

public class CallbackInfoReturnable<R> extends CallbackInfo {
    private R returnValue;

    public CallbackInfoReturnable(String name, boolean cancellable) { super(name, cancellable); }

    public void setReturnValue(R value) {
        returnValue = value;
        cancel();
    }

    public R getReturnValue() { return returnValue; }
}
