// Stand-in for the game's recipe Ingredient (the game is not served here): the items it accepts.
package net.minecraft.world.item.crafting;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.world.item.Item;

public record Ingredient(List<Item> items) {
    public boolean acceptsItem(Holder<Item> item) {
        return this.items.contains(item.value());
    }
}
