// Stand-in for the game's ContainerInput (the game is not served here): the clicks the mod sends.
package net.minecraft.world.inventory;

public enum ContainerInput {
    PICKUP,
    QUICK_MOVE,
    SWAP
}
