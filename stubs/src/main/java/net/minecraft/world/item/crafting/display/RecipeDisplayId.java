// Stand-in for the game's RecipeDisplayId (the game is not served here).
package net.minecraft.world.item.crafting.display;

public record RecipeDisplayId(int index) {
}
