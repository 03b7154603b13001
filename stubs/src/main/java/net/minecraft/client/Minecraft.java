// Stand-in for the game client (the game is not served here): the player's world, the open
// screen, the queued tasks and the client tick that the host launcher drives.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import java.util.ArrayDeque;
import java.util.Queue;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    public final Options options = new Options();
    public final Gui gui = new Gui();
    public LocalPlayer player;
    public MultiPlayerGameMode gameMode;
    public ClientLevel level;
    public Screen screen;
    private ClientPacketListener connection;
    private Window window;
    private final Queue<Runnable> tasks = new ArrayDeque<>();

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    /** Runs the task on the next client tick. */
    public void execute(Runnable task) {
        this.tasks.add(task);
    }

    /** The GUI is 427 by 240, the game's default window at GUI scale 2. */
    public void setScreen(Screen screen) {
        this.screen = screen;
        if (screen != null) screen.init(this, 427, 240);
    }

    public ClientPacketListener getConnection() {
        return this.connection;
    }

    public Window getWindow() {
        if (this.window == null) this.window = new Window();
        return this.window;
    }

    /** Puts the player in a new world with an empty inventory and hotbar slot 1 selected. */
    public void joinWorld() {
        this.player = new LocalPlayer();
        this.gameMode = new MultiPlayerGameMode();
        this.level = new ClientLevel();
        this.connection = new ClientPacketListener();
        this.screen = null;
    }

    /** One client tick: the queued tasks, then END_CLIENT_TICK. */
    public void tick() {
        for (int n = this.tasks.size(); n > 0; n--) this.tasks.poll().run();
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }
}
