// Stand-in for the game's Options (the game is not served here): the attack key the mod holds off.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.resources.Identifier;

public class Options {
    public final KeyMapping keyAttack = new KeyMapping("key.attack", InputConstants.Type.MOUSE, 0,
            KeyMapping.Category.register(Identifier.fromNamespaceAndPath("minecraft", "gameplay")));
}
