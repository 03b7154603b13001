// Stand-in for the game's KeyMapping (the game is not served here): a named key that counts
// presses until they are consumed, and whether it is held.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.resources.Identifier;

public class KeyMapping {
    private final String name;
    private int clicks;
    private boolean down;

    public KeyMapping(String name, InputConstants.Type type, int key, Category category) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    /** A press, as the keyboard gives it. */
    public void click() {
        this.clicks++;
    }

    public boolean consumeClick() {
        if (this.clicks == 0) return false;
        this.clicks--;
        return true;
    }

    public void setDown(boolean down) {
        this.down = down;
    }

    public boolean isDown() {
        return this.down;
    }

    public record Category(Identifier id) {
        public static Category register(Identifier id) {
            return new Category(id);
        }
    }
}
