// Stand-in for the game's ItemStack.
package net.minecraft.world.item;

import net.minecraft.network.chat.Component;

public class ItemStack {
    private final Item item;

    public ItemStack(Item item) { this.item = item; }

    public Item getItem() { return item; }

    public boolean is(Item other) { return item == other; }

    /** "writable_book" shows as "Writable Book". */
    public Component getHoverName() {
        // The game translates the item's key instead, so names can differ.
        StringBuilder name = new StringBuilder();
        for (String word : item.toString().split("_")) {
            if (name.length() > 0) name.append(' ');
            name.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return Component.literal(name.toString());
    }
}
