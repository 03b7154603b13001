// Stand-in for the game's stonecutter menu (the game is not served here): input slot 0, result
// slot 1. The stand-in game knows no stonecutting recipes, so none is visible or selected.
package net.minecraft.world.inventory;

import java.util.List;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.crafting.SelectableRecipe;
import net.minecraft.world.item.crafting.StonecutterRecipe;

public class StonecutterMenu extends AbstractContainerMenu {
    public StonecutterMenu(int containerId, Inventory inventory) {
        super(containerId, inventory, new SimpleContainer(2));
    }

    public SelectableRecipe.SingleInputSet<StonecutterRecipe> getVisibleRecipes() {
        return new SelectableRecipe.SingleInputSet<>(List.of());
    }

    public int getSelectedRecipeIndex() {
        return -1;
    }
}
