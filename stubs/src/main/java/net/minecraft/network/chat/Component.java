// Stand-in for the game's chat Component (the game is not served here): plain text with a colour.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public abstract class Component {
    public static MutableComponent literal(String text) {
        return new MutableComponent(text);
    }

    public abstract String getString();

    /** The colour given with withStyle, or null. */
    public abstract ChatFormatting getColor();
}
