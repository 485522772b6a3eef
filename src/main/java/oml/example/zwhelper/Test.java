/*
 * Registers a Fabric mod entry point whose initialization does nothing.
 */
package oml.example.zwhelper;

import net.fabricmc.api.ModInitializer;

public class Test implements ModInitializer {
    @Override
    public void onInitialize() {}
}
