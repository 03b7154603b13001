/*
 * Sets up the client side of the mod. The config is loaded first, then three key mappings in one
 * shared category are registered. An end-of-tick handler drains their clicks and then drives the
 * single worker, and the /elravel and /wd command roots are added. The toggle key and the on/off
 * commands all write the shared enabled flag in the config and save it at once. The worker's tick
 * runs on every client tick, whether or not a key was pressed.
 */
package com.elravel.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.elravel.ElraVel;
import com.elravel.client.config.ElraVelConfigManager;
import com.elravel.client.screen.ElraVelConfigScreen;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.ClientCommands;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Client entry point. It loads the config, registers three key mappings, a per-tick handler and
 * the /elravel and /wd commands.
 */
public class ElraVelClient implements ClientModInitializer {
    /**
     * The three key fields are static and assigned once in onInitializeClient. The tick lambda
     * reads them, and it is registered only after all three are set.
     */
    private static KeyMapping optionsKey;
    private static KeyMapping forceRunKey;
    private static KeyMapping toggleKey;
    /**
     * A single worker instance serves both the force-run key and the per-tick call, so any state
     * it keeps carries across ticks.
     */
    private static final ElraVelWorker WORKER = new ElraVelWorker();

    @Override
    public void onInitializeClient() {
        // Loading must come before any ElraVelConfigManager.get() call made by the toggle key, the
        // commands or the screens.
        ElraVelConfigManager.load();

        // Registers the category as elravel:category through ElraVel.id, and all three mappings
        // below are grouped under it.
        KeyMapping.Category category = KeyMapping.Category.register(ElraVel.id("category"));

        // The default bindings are O for options, P for force run and L for toggle, and players
        // can rebind them.
        optionsKey = KeyMappingHelper.registerKeyMapping(new KeyMapping(
                "key.elravel.options",
                InputConstants.Type.KEYSYM,
                InputConstants.KEY_O,
                category
        ));

        forceRunKey = KeyMappingHelper.registerKeyMapping(new KeyMapping(
                "key.elravel.force_run",
                InputConstants.Type.KEYSYM,
                InputConstants.KEY_P,
                category
        ));

        toggleKey = KeyMappingHelper.registerKeyMapping(new KeyMapping(
                "key.elravel.toggle",
                InputConstants.Type.KEYSYM,
                InputConstants.KEY_L,
                category
        ));

        // Each while loop calls consumeClick until none are left, so two presses queued in the
        // same tick trigger the action twice.
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            while (optionsKey.consumeClick()) openConfigScreen(null);
            while (forceRunKey.consumeClick()) WORKER.requestForceRun();
            while (toggleKey.consumeClick()) toggleEnabled(client);

            // The worker ticks after the key handling, so a force run requested by a key press in
            // this tick has already been passed to the worker when it ticks.
            WORKER.tick(client);
        });

        // Only adds a listener here; the command trees are built when the callback fires with a
        // dispatcher.
        registerCommands();
    }

    /**
     * Defers the screen change with client.execute instead of switching screens inside the caller,
     * such as a key handler or a command executor. The caller's screen becomes the parent.
     */
    public static void openConfigScreen(Screen parent) {
        Minecraft client = Minecraft.getInstance();
        client.execute(() -> client.setScreen(new ElraVelConfigScreen(parent)));
    }

    private static void toggleEnabled(Minecraft client) {
        // Reads the current flag, writes back its negation and saves at once, so the new state
        // persists. With no player, for example on the title screen, the flag still flips but no
        // overlay message appears.
        boolean enabled = !ElraVelConfigManager.get().enabled;
        ElraVelConfigManager.get().enabled = enabled;
        ElraVelConfigManager.save();

        if (client.player != null) {
            client.player.sendOverlayMessage(Component.literal(enabled ? "ElraVel enabled" : "ElraVel disabled"));
        }
    }

    /**
     * /elravel and /wd get identical subcommand trees, so a change to one must be repeated in the
     * other.
     */
    private static void registerCommands() {
        // Each executor returns 1 as Brigadier's success count. The on and off commands set the
        // flag to a fixed value instead of toggling it, so repeating them changes nothing.
        ClientCommandRegistrationCallback.EVENT.register((dispatcher, registryAccess) -> {
            dispatcher.register(ClientCommands.literal("elravel")
                    .then(ClientCommands.literal("options")
                            .executes(context -> {
                                openConfigScreen(null);
                                return 1;
                            }))
                    .then(ClientCommands.literal("on")
                            .executes(context -> {
                                ElraVelConfigManager.get().enabled = true;
                                ElraVelConfigManager.save();
                                context.getSource().sendFeedback(Component.literal("ElraVel enabled"));
                                return 1;
                            }))
                    .then(ClientCommands.literal("off")
                            .executes(context -> {
                                ElraVelConfigManager.get().enabled = false;
                                ElraVelConfigManager.save();
                                context.getSource().sendFeedback(Component.literal("ElraVel disabled"));
                                return 1;
                            }))
            );

            dispatcher.register(ClientCommands.literal("wd")
                    .then(ClientCommands.literal("options")
                            .executes(context -> {
                                openConfigScreen(null);
                                return 1;
                            }))
                    .then(ClientCommands.literal("on")
                            .executes(context -> {
                                ElraVelConfigManager.get().enabled = true;
                                ElraVelConfigManager.save();
                                context.getSource().sendFeedback(Component.literal("ElraVel enabled"));
                                return 1;
                            }))
                    .then(ClientCommands.literal("off")
                            .executes(context -> {
                                ElraVelConfigManager.get().enabled = false;
                                ElraVelConfigManager.save();
                                context.getSource().sendFeedback(Component.literal("ElraVel disabled"));
                                return 1;
                            }))
            );
        });
    }
}
