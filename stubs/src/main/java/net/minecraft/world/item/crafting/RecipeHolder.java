// Stand-in for the game's RecipeHolder (the game is not served here).
package net.minecraft.world.item.crafting;

public record RecipeHolder<T>(T value) {
}
