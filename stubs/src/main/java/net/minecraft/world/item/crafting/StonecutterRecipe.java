// Stand-in for the game's StonecutterRecipe (the game is not served here).
package net.minecraft.world.item.crafting;

import net.minecraft.world.item.ItemStack;

public record StonecutterRecipe(Ingredient input, ItemStack result) {
    public ItemStack assemble(SingleRecipeInput input) {
        return this.input.acceptsItem(input.item().getItem().builtInRegistryHolder())
                ? new ItemStack(this.result.getItem(), this.result.getCount()) : ItemStack.EMPTY;
    }
}
