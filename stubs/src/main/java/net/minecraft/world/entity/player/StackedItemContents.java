// Stand-in for the game's StackedItemContents (the game is not served here): counts the items it
// was shown, so a recipe's ingredients can be checked against them.
package net.minecraft.world.entity.player;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;

public class StackedItemContents {
    private final Map<Item, Integer> counts = new HashMap<>();

    public void accountStack(ItemStack stack) {
        if (!stack.isEmpty()) this.counts.merge(stack.getItem(), stack.getCount(), Integer::sum);
    }

    /** True when each ingredient can take one accounted item of its own. */
    public boolean canCraft(List<Ingredient> ingredients) {
        Map<Item, Integer> left = new HashMap<>(this.counts);
        for (Ingredient ingredient : ingredients) {
            Item found = left.keySet().stream().filter(item -> left.get(item) > 0 && ingredient.acceptsItem(item.builtInRegistryHolder())).findFirst().orElse(null);
            if (found == null) return false;
            left.merge(found, -1, Integer::sum);
        }
        return true;
    }
}
