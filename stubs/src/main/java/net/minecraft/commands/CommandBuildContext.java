// Stand-in for the game's CommandBuildContext (the game is not served here); the mod only passes it on.
package net.minecraft.commands;

public class CommandBuildContext {
}
