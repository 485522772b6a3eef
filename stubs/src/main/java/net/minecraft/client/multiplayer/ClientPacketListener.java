// Stand-in for the game's connection: commands sent are printed by the host.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;

public class ClientPacketListener {
    public void sendCommand(String command) { Minecraft.getInstance().print("command: " + command); }
}
