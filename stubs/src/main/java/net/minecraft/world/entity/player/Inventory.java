// Stand-in for the game's player Inventory (the game is not served here): the hotbar is 0-8 and
// the main inventory 9-35.
package net.minecraft.world.entity.player;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.SimpleContainer;

public class Inventory extends SimpleContainer {
    public final LocalPlayer player;
    private int selectedSlot;

    public Inventory(LocalPlayer player) {
        super(36);
        this.player = player;
    }

    public int getSelectedSlot() {
        return this.selectedSlot;
    }

    public void setSelectedSlot(int slot) {
        this.selectedSlot = slot;
    }
}
