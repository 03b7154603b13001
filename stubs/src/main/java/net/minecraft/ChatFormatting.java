// Stand-in for the game's ChatFormatting (the game is not served here): the colours the mod uses.
package net.minecraft;

public enum ChatFormatting {
    RED,
    YELLOW,
    GREEN,
    WHITE,
    AQUA,
    GRAY,
    LIGHT_PURPLE,
    DARK_GRAY
}
