// Stand-in for the game's Screen (the game is not served here): a title and widgets, counted each
// time they are built, so the host can tell a rebuilt screen.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    protected final Component title;
    public int width;
    public int height;
    protected Font font;
    protected Minecraft minecraft;
    private final List<AbstractWidget> widgets = new ArrayList<>();
    private int builds;

    protected Screen(Component title) {
        this.title = title;
    }

    public Component getTitle() {
        return this.title;
    }

    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.width = width;
        this.height = height;
        this.font = new Font();
        this.widgets.clear();
        this.builds++;
        this.init();
    }

    protected void init() {
    }

    protected void clearWidgets() {
        this.widgets.clear();
        this.builds++;
    }

    protected <T extends AbstractWidget> T addRenderableWidget(T widget) {
        this.widgets.add(widget);
        return widget;
    }

    public List<AbstractWidget> getWidgets() {
        return this.widgets;
    }

    public int getBuilds() {
        return this.builds;
    }

    /**
     * The game's Screen passes a scroll to the child under the mouse; this stub ignores it and
     * returns false, so a screen must override it to react.
     */
    public boolean mouseScrolled(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        return false;
    }

    public void onClose() {
        this.minecraft.setScreen(null);
    }
}
