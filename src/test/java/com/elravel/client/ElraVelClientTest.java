/*
 * Drives the mod's client entry points through the launcher and checks both what it prints and
 * what lands in the saved file: the on and off chat commands under both aliases, the options
 * command and key, the toggle key, and going back from the mod-menu screen. Game.start deletes the
 * file and reloads before each test, so every test begins from the defaults.
 */
package com.elravel.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elravel.Game;
import com.elravel.client.screen.ElraVelConfigScreen;

import java.io.IOException;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ElraVelClientTest {
    private final Minecraft client = Minecraft.getInstance();

    @BeforeEach
    void start() throws IOException {
        Game.start();
    }

    @Test
    void onAndOffCommandsSaveEnabledAndSayIt() throws IOException {
        for (String command : new String[] {"/elravel", "/wd"}) {
            // Each alias must report the change in chat and persist it, read back from disk rather
            // than from memory.
            assertTrue(Game.run(command + " off").contains("chat: ElraVel disabled\n"));
            assertFalse(Game.saved().enabled);
            assertTrue(Game.run(command + " on").contains("chat: ElraVel enabled\n"));
            assertTrue(Game.saved().enabled);
        }
    }

    @Test
    void optionsCommandsAndKeyOpenTheConfigScreenOnTheNextTick() {
        for (String command : new String[] {"/elravel options", "/wd options"}) {
            assertTrue(Game.run(command).contains("screen: ElraVel Options\n"));
            Game.run("escape");
        }
        Game.run("key key.elravel.options");
        // The key opens nothing during its own input step; the screen appears only after one more
        // tick.
        assertNull(this.client.screen);
        Game.run("tick 1");
        assertInstanceOf(ElraVelConfigScreen.class, this.client.screen);
    }

    @Test
    void toggleKeyFlipsEnabledSavesItAndShowsIt() throws IOException {
        assertEquals("action bar: ElraVel disabled\n", Game.run("key key.elravel.toggle"));
        assertFalse(Game.saved().enabled);
        assertEquals("action bar: ElraVel enabled\n", Game.run("key key.elravel.toggle"));
        assertTrue(Game.saved().enabled);
    }

    @Test
    void modMenuScreenGoesBackToItsParentOnDone() {
        Game.run("/elravel options");
        // The screen opened by the command becomes the parent that the mod-menu screen must return
        // to on Done.
        Screen parent = this.client.screen;
        Game.run("modmenu");
        assertInstanceOf(ElraVelConfigScreen.class, this.client.screen);
        Game.run("click Done");
        assertSame(parent, this.client.screen);
    }
}
