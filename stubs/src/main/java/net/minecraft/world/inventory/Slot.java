// Stand-in for the game's menu Slot (the game is not served here): one slot of a container.
package net.minecraft.world.inventory;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Slot {
    public final Container container;
    private final int index;

    public Slot(Container container, int index) {
        this.container = container;
        this.index = index;
    }

    public ItemStack getItem() {
        return this.container.getItem(this.index);
    }

    public void set(ItemStack stack) {
        this.container.setItem(this.index, stack);
    }

    public boolean hasItem() {
        return !this.getItem().isEmpty();
    }

    public boolean mayPickup(LocalPlayer player) {
        return true;
    }
}
