// Stand-in for the game's Items: the items the mod names and a few more.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public final class Items {
    public static final Item AIR = register("air");
    public static final Item STONE = register("stone");
    public static final Item BEDROCK = register("bedrock");
    public static final Item OAK_PLANKS = register("oak_planks");
    public static final Item CHEST = register("chest");
    public static final Item COMMAND_BLOCK = register("command_block");
    public static final Item BARRIER = register("barrier");
    public static final Item REDSTONE = register("redstone");
    public static final Item TORCH = register("torch");
    public static final Item DIAMOND = register("diamond");
    public static final Item IRON_INGOT = register("iron_ingot");
    public static final Item AMETHYST_SHARD = register("amethyst_shard");
    public static final Item APPLE = register("apple");
    public static final Item BREAD = register("bread");
    public static final Item PAPER = register("paper");
    public static final Item BOOK = register("book");
    public static final Item WRITABLE_BOOK = register("writable_book");
    public static final Item MAP = register("map");
    public static final Item ITEM_FRAME = register("item_frame");
    public static final Item DEBUG_STICK = register("debug_stick");

    private Items() {}

    /**
     * Every item is a plain Item with no properties, unlike the game, where many are subclasses
     * such as BlockItem.
     */
    private static Item register(String path) {
        return BuiltInRegistries.ITEM.register(Identifier.fromNamespaceAndPath("minecraft", path), new Item());
    }
}
