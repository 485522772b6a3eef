// Stand-in for the game's BuiltInRegistries: the item registry only.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

public final class BuiltInRegistries {
    public static final Registry<Item> ITEM = new Registry<>();

    static {
        // Registers the items whichever of the two classes is used first.
        Object first = Items.AIR;
    }

    private BuiltInRegistries() {}
}
