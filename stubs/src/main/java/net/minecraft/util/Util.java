// Stand-in for the game's Util: the clock and the system's link opener (printed by the host).
package net.minecraft.util;

import java.net.URI;

import net.minecraft.client.Minecraft;

public final class Util {
    private static final OS PLATFORM = new OS();

    private Util() {}

    public static long getMillis() { return System.nanoTime() / 1_000_000L; }

    public static OS getPlatform() { return PLATFORM; }

    public static final class OS {
        public void openUri(URI uri) { Minecraft.getInstance().print("open: " + uri); }
    }
}
