// Stand-in for the game's SingleRecipeInput (the game is not served here).
package net.minecraft.world.item.crafting;

import net.minecraft.world.item.ItemStack;

public record SingleRecipeInput(ItemStack item) {
}
