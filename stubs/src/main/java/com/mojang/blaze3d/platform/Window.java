// Stand-in for the game's Window (the game is not served here): a real GLFW window, kept hidden,
// so that reading the mouse buttons through GLFW works as in the game. It needs an X display.
package com.mojang.blaze3d.platform;

import org.lwjgl.glfw.GLFW;

public class Window {
    private final long handle;

    public Window() {
        GLFW.glfwInitHint(GLFW.GLFW_PLATFORM, GLFW.GLFW_PLATFORM_X11);
        if (!GLFW.glfwInit()) throw new IllegalStateException("GLFW could not start: is there an X display?");
        GLFW.glfwWindowHint(GLFW.GLFW_VISIBLE, GLFW.GLFW_FALSE);
        GLFW.glfwWindowHint(GLFW.GLFW_CLIENT_API, GLFW.GLFW_NO_API);
        this.handle = GLFW.glfwCreateWindow(854, 480, "ElraVel host", 0L, 0L);
        if (this.handle == 0L) throw new IllegalStateException("GLFW could not open a window");
    }

    public long handle() {
        return this.handle;
    }
}
