// Stand-in for the game's connection and the server behind it (neither is served here): it records
// each command; "wb" opens a crafting table and "stonecutter" a stonecutter, other commands change nothing.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.inventory.StonecutterMenu;

public class ClientPacketListener {
    public final List<String> commands = new ArrayList<>();

    public void sendCommand(String command) {
        this.commands.add(command);
        LocalPlayer player = Minecraft.getInstance().player;
        if (command.equals("wb")) player.openMenu(id -> new CraftingMenu(id, player.getInventory()), "Crafting");
        if (command.equals("stonecutter")) player.openMenu(id -> new StonecutterMenu(id, player.getInventory()), "Stonecutter");
    }
}
