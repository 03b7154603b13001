// Stand-in for the game's Item (the game is not served here): one per id in BuiltInRegistries.ITEM.
package net.minecraft.world.item;

import net.minecraft.core.Holder;

public class Item {
    private final int maxStackSize;

    public Item(int maxStackSize) {
        this.maxStackSize = maxStackSize;
    }

    public Holder<Item> builtInRegistryHolder() {
        return () -> this;
    }

    public int getMaxStackSize() {
        return this.maxStackSize;
    }
}
