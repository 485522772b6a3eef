// Stand-in for the game's Entity.
package net.minecraft.world.entity;

public class Entity {
    /**
     * This is always false here; the game reports the entity's glowing state.
     */
    public boolean isCurrentlyGlowing() { return false; }
}
