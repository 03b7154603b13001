// Stand-in for the game's Gui (the game is not served here): the chat it holds.
package net.minecraft.client.gui;

import net.minecraft.client.gui.components.ChatComponent;

public class Gui {
    private final ChatComponent chat = new ChatComponent();

    public ChatComponent getChat() {
        return this.chat;
    }
}
