// Stand-in for the game's SlotDisplay (the game is not served here): what a recipe slot shows.
package net.minecraft.world.item.crafting.display;

import net.minecraft.core.Holder;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public interface SlotDisplay {
    record ItemSlotDisplay(Holder<Item> item) implements SlotDisplay {
    }

    record ItemStackSlotDisplay(Template stack) implements SlotDisplay {
    }

    record Template(Holder<Item> item, int count) {
        public ItemStack create() {
            return new ItemStack(this.item.value(), this.count);
        }
    }
}
