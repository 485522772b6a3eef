// Stand-in for the game's Item; its display name comes from its id.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;

public class Item {
    @Override public String toString() { return BuiltInRegistries.ITEM.getKey(this).getPath(); }
}
