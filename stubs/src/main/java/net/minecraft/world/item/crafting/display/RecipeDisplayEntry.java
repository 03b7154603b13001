// Stand-in for the game's recipe book entry (the game is not served here).
package net.minecraft.world.item.crafting.display;

import java.util.List;
import java.util.Optional;

import net.minecraft.world.entity.player.StackedItemContents;
import net.minecraft.world.item.crafting.Ingredient;

public record RecipeDisplayEntry(RecipeDisplayId id, Display display, Optional<List<Ingredient>> craftingRequirements) {
    public boolean canCraft(StackedItemContents contents) {
        return contents.canCraft(this.craftingRequirements.orElse(List.of()));
    }

    public record Display(SlotDisplay result) {
    }
}
