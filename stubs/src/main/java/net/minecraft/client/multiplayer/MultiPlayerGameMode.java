// Stand-in for the game's MultiPlayerGameMode and the server's answers (neither is served here).
package net.minecraft.client.multiplayer;

import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.display.RecipeDisplayId;

public class MultiPlayerGameMode {
    /** Each shulker box stack keeps its own 27 slots. */
    private final Map<ItemStack, SimpleContainer> boxes = new IdentityHashMap<>();

    /** A held shulker box opens its contents; any other item opens nothing. */
    public void useItem(LocalPlayer player, InteractionHand hand) {
        ItemStack held = player.getInventory().getItem(player.getInventory().getSelectedSlot());
        if (held.isEmpty() || !BuiltInRegistries.ITEM.getKey(held.getItem()).path().endsWith("shulker_box")) return;
        SimpleContainer box = this.boxes.computeIfAbsent(held, stack -> new SimpleContainer(27));
        player.openMenu(id -> new AbstractContainerMenu(id, player.getInventory(), box) {
        }, "Shulker Box");
    }

    /** A click in a menu that is not the open one is ignored, as the server does. */
    public void handleContainerInput(int containerId, int slot, int button, ContainerInput input, LocalPlayer player) {
        if (player.containerMenu.containerId == containerId) player.containerMenu.clicked(slot, button, input, player.getInventory());
    }

    /** The stand-in stonecutter lists no recipes, so there is no button to press. */
    public void handleInventoryButtonClick(int containerId, int buttonId) {
    }

    /** The stand-in recipe book is empty, so there is no recipe to place. */
    public void handlePlaceRecipe(int containerId, RecipeDisplayId recipe, boolean useMaxItems) {
    }
}
