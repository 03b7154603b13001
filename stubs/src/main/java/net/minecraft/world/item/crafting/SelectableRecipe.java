// Stand-in for the game's SelectableRecipe (the game is not served here): a recipe a workstation
// button can select, and the list such a menu shows.
package net.minecraft.world.item.crafting;

import java.util.List;
import java.util.Optional;

public record SelectableRecipe<T>(Optional<RecipeHolder<T>> recipe) {
    public record SingleInputEntry<T>(Ingredient input, SelectableRecipe<T> recipe) {
    }

    public record SingleInputSet<T>(List<SingleInputEntry<T>> entries) {
    }
}
