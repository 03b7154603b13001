// Stand-in for the game's LocalPlayer (the game is not served here): the inventory, the open menu
// and the action-bar texts sent to the player.
package net.minecraft.client.player;

import java.util.ArrayList;
import java.util.List;
import java.util.function.IntFunction;

import net.minecraft.client.ClientRecipeBook;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class LocalPlayer {
    private final Inventory inventory = new Inventory(this);
    /** Container id 0; its slots 0-8 stand for the crafting grid and armour. */
    public final AbstractContainerMenu inventoryMenu = new AbstractContainerMenu(0, this.inventory, new SimpleContainer(9)) {
    };
    public AbstractContainerMenu containerMenu = this.inventoryMenu;
    public final List<Component> overlayMessages = new ArrayList<>();
    private final ClientRecipeBook recipeBook = new ClientRecipeBook();
    private int lastContainerId;

    public Inventory getInventory() {
        return this.inventory;
    }

    /** Opens a menu with the next container id (1 to 100) and its screen, as the server does. */
    public void openMenu(IntFunction<AbstractContainerMenu> menu, String title) {
        this.lastContainerId = this.lastContainerId % 100 + 1;
        this.containerMenu = menu.apply(this.lastContainerId);
        Minecraft.getInstance().setScreen(new AbstractContainerScreen<>(this.containerMenu, Component.literal(title)) {
        });
    }

    public void closeContainer() {
        this.containerMenu = this.inventoryMenu;
        Minecraft.getInstance().setScreen(null);
    }

    public void sendOverlayMessage(Component message) {
        this.overlayMessages.add(message);
    }

    public ClientRecipeBook getRecipeBook() {
        return this.recipeBook;
    }
}
