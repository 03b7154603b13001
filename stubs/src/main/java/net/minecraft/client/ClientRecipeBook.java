// Stand-in for the game's client recipe book (the game is not served here): the stand-in player
// has learned no recipes.
package net.minecraft.client;

import java.util.List;

import net.minecraft.client.gui.screens.recipebook.RecipeCollection;

public class ClientRecipeBook {
    public List<RecipeCollection> getCollections() {
        return List.of();
    }
}
