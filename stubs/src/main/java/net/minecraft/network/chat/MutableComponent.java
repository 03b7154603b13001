// Stand-in for the game's MutableComponent (the game is not served here).
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public class MutableComponent extends Component {
    private final String text;
    private ChatFormatting color;

    MutableComponent(String text) {
        this.text = text;
    }

    /**
     * Any format, even a non-colour one, replaces the colour here.
     */
    public MutableComponent withStyle(ChatFormatting format) {
        this.color = format;
        return this;
    }

    @Override
    public String getString() {
        return this.text;
    }

    @Override
    public ChatFormatting getColor() {
        return this.color;
    }
}
