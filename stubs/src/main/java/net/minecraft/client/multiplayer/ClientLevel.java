// Stand-in for the game's client world (the game is not served here); the mod only checks it is there.
package net.minecraft.client.multiplayer;

public class ClientLevel {
}
