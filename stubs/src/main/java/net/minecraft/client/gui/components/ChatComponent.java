// Stand-in for the game's chat (the game is not served here): the lines shown, in order.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public class ChatComponent {
    public final List<Component> messages = new ArrayList<>();

    public void addClientSystemMessage(Component message) {
        this.messages.add(message);
    }
}
