// Stand-in for the game's crafting table menu (the game is not served here): result slot 0, grid 1-9.
package net.minecraft.world.inventory;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;

public class CraftingMenu extends AbstractContainerMenu {
    public CraftingMenu(int containerId, Inventory inventory) {
        super(containerId, inventory, new SimpleContainer(1), new SimpleContainer(9));
    }
}
