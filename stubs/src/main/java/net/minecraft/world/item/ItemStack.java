// Stand-in for the game's ItemStack (the game is not served here): an item and a count.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;

public class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(BuiltInRegistries.AIR, 0);
    private final Item item;
    private int count;

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public boolean isEmpty() {
        return this.item == BuiltInRegistries.AIR || this.count <= 0;
    }

    public int getCount() {
        return this.isEmpty() ? 0 : this.count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public Item getItem() {
        return this.isEmpty() ? BuiltInRegistries.AIR : this.item;
    }

    public int getMaxStackSize() {
        return this.item.getMaxStackSize();
    }

    /**
     * Compares only the items, unlike the game, which also compares the stacks' data components;
     * this stub keeps no components.
     */
    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        return a.getItem() == b.getItem();
    }

    @Override
    public String toString() {
        return BuiltInRegistries.ITEM.getKey(this.getItem()).path() + " x" + this.getCount();
    }
}
