// Stand-in for the game's User.
package net.minecraft.client;

public record User(String name) {
    public String getName() { return name; }
}
