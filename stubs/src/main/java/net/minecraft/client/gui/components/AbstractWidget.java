// Stand-in for the game's AbstractWidget (the game is not served here): a labelled box on a screen.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public abstract class AbstractWidget {
    private final int y;
    private final int height;
    private final Component message;
    public boolean visible = true;
    public boolean active = true;

    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.y = y;
        this.height = height;
        this.message = message;
    }

    public int getY() {
        return this.y;
    }

    public int getBottom() {
        return this.y + this.height;
    }

    public Component getMessage() {
        return this.message;
    }
}
