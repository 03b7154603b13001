// Stand-in for the game's InputConstants (the game is not served here): the GLFW key codes used.
package com.mojang.blaze3d.platform;

import org.lwjgl.glfw.GLFW;

public class InputConstants {
    public static final int KEY_O = GLFW.GLFW_KEY_O;
    public static final int KEY_P = GLFW.GLFW_KEY_P;
    public static final int KEY_L = GLFW.GLFW_KEY_L;

    public enum Type {
        KEYSYM,
        MOUSE
    }
}
