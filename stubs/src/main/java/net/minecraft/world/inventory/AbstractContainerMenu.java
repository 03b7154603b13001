// Stand-in for the game's AbstractContainerMenu (the game is not served here). A menu lists its own
// containers' slots first, then the main inventory (inventory 9-35) and the hotbar (inventory
// 0-8); clicked() does what the server does with a click.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public final List<Slot> slots = new ArrayList<>();
    public final int containerId;
    private ItemStack carried = ItemStack.EMPTY;

    protected AbstractContainerMenu(int containerId, Inventory inventory, Container... own) {
        this.containerId = containerId;
        for (Container container : own) {
            for (int i = 0; i < container.getContainerSize(); i++) this.slots.add(new Slot(container, i));
        }
        for (int i = 9; i < 36; i++) this.slots.add(new Slot(inventory, i));
        for (int i = 0; i < 9; i++) this.slots.add(new Slot(inventory, i));
    }

    public Slot getSlot(int index) {
        return this.slots.get(index);
    }

    public ItemStack getCarried() {
        return this.carried;
    }

    public void clicked(int index, int button, ContainerInput input, Inventory inventory) {
        Slot slot = this.getSlot(index);
        ItemStack stack = slot.getItem();
        switch (input) {
            case SWAP -> {
                slot.set(inventory.getItem(button));
                inventory.setItem(button, stack);
            }
            case PICKUP -> {
                if (!this.carried.isEmpty() && ItemStack.isSameItemSameComponents(stack, this.carried)) {
                    moveOnto(this.carried, stack);
                    if (this.carried.isEmpty()) this.carried = ItemStack.EMPTY;
                } else {
                    slot.set(this.carried);
                    this.carried = stack;
                }
            }
            case QUICK_MOVE -> this.quickMove(slot, stack, inventory);
        }
    }

    /** A player slot's stack goes into the menu's own slots, any other into the player's: onto matching stacks first, then into empty slots. */
    private void quickMove(Slot from, ItemStack stack, Inventory inventory) {
        for (int pass = 0; pass < 2 && !stack.isEmpty(); pass++) {
            for (Slot to : this.slots) {
                ItemStack there = to.getItem();
                if ((to.container == inventory) == (from.container == inventory) || stack.isEmpty()) continue;
                if (pass == 0 && ItemStack.isSameItemSameComponents(there, stack) && !there.isEmpty()) {
                    moveOnto(stack, there);
                } else if (pass == 1 && there.isEmpty()) {
                    to.set(new ItemStack(stack.getItem(), stack.getCount()));
                    stack.setCount(0);
                }
            }
        }
        if (stack.isEmpty()) from.set(ItemStack.EMPTY);
    }

    /** Moves as much of from onto the same item's stack as that stack still has room for. */
    private static void moveOnto(ItemStack from, ItemStack onto) {
        int moved = Math.min(from.getCount(), onto.getMaxStackSize() - onto.getCount());
        onto.setCount(onto.getCount() + moved);
        from.setCount(from.getCount() - moved);
    }
}
