package com.elravel;

import com.elravel.client.config.ElraVelConfig;
import com.elravel.client.config.ElraVelConfigManager;
import com.google.gson.Gson;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.main.Main;

/**
 * Plays the game through the host launcher: the mod is loaded once per test JVM, and each test
 * starts with a fresh config and a new world.
 */
public final class Game {
    public static final Path CONFIG = FabricLoader.getInstance().getConfigDir().resolve("elravel.json");

    public static void start() throws IOException {
        Files.deleteIfExists(CONFIG);
        ElraVelConfigManager.load();
        Main.start();
        // The mod stays loaded between tests: its wing cooldowns from the last test run out here.
        run("tick 400");
    }

    /** Each line as a player types it into the launcher; returns what the launcher printed. */
    public static String run(String... lines) {
        StringBuilder out = new StringBuilder();
        for (String line : lines) out.append(Main.run(line));
        return out.toString();
    }

    /** Whether the current screen shows a widget with this label. */
    public static boolean shows(String label) {
        return count(label) > 0;
    }

    private static long count(String label) {
        Screen screen = Minecraft.getInstance().screen;
        return screen == null ? 0 : screen.getWidgets().stream().filter(w -> w.visible && w.getMessage().getString().equals(label)).count();
    }

    /** Scrolls down, as a player would, until n widgets with the label show. */
    public static void reveal(String label, int n) {
        for (int i = 0; i < 60 && count(label) < n; i++) run("scroll down");
        if (count(label) < n) throw new AssertionError(label + " never shows " + n + " times");
    }

    public static ElraVelConfig saved() throws IOException {
        return new Gson().fromJson(Files.readString(CONFIG), ElraVelConfig.class);
    }

    public static ElraVelConfig.Profile savedProfile() throws IOException {
        ElraVelConfig config = saved();
        return config.profiles.get(config.activeProfile);
    }
}
