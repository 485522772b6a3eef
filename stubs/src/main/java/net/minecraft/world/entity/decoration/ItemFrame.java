// Stand-in for the game's ItemFrame: an entity holding one item.
package net.minecraft.world.entity.decoration;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;

public class ItemFrame extends Entity {
    private final ItemStack item;

    public ItemFrame(ItemStack item) { this.item = item; }

    public ItemStack getItem() { return item; }
}
