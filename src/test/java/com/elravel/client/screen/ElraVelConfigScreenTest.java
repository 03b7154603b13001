/*
 * Drives the options screen by clicking and typing labels through the launcher, then reads
 * elravel.json back with saved and savedProfile to check that each edit was written right away.
 * Each test starts from the defaults with the screen open on its first tab. reveal scrolls until a
 * label is counted on screen, since only visible widgets count.
 */
package com.elravel.client.screen;

import static com.elravel.Game.reveal;
import static com.elravel.Game.run;
import static com.elravel.Game.saved;
import static com.elravel.Game.savedProfile;
import static com.elravel.Game.shows;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elravel.Game;
import com.elravel.client.config.ElraVelConfig;
import com.elravel.client.config.ElraVelConfigManager;

import java.io.IOException;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The config screen's tabs, opened by /elravel options and used through the launcher. */
class ElraVelConfigScreenTest {
    @BeforeEach
    void open() throws IOException {
        Game.start();
        run("/elravel options");
    }

    @Test
    void wingsTabProfiles() throws IOException {
        // New profiles are named by their position in the list, and each starts with nine wing
        // slots.
        run("click + Add", "click + Add");
        assertEquals(List.of("Default", "Profile 2", "Profile 3"), saved().profiles.stream().map(p -> p.name).toList());
        assertEquals(9, savedProfile().slots.size());
        run("type Profile name Mining");
        assertEquals("Mining", savedProfile().name);
        // An empty name is saved as "Profile", not as an empty string.
        run("type Profile name");
        assertEquals("Profile", savedProfile().name);

        // Three deletes remove only the two added profiles; the last profile is kept and the
        // screen shows Default again.
        run("click Delete", "click Delete", "click Delete");
        assertEquals(List.of("Default"), saved().profiles.stream().map(p -> p.name).toList());
        assertTrue(shows("Default"));
    }

    @Test
    void wingsTabWingRows() throws IOException {
        // Picking 4 from the Hotbar 9 button sets inventoryWingHotbarSlot; choosing inventory slot
        // 14 for it instead sets it back to 9.
        run("click Hotbar 9", "click 4");
        assertEquals(4, savedProfile().inventoryWingHotbarSlot);
        run("click Hotbar 4", "click Inventory", "click 14");
        assertEquals(9, savedProfile().inventoryWingHotbarSlot);

        reveal("Add Wings", 1);
        // Five more rows; the Timing heading must then sit below the lowest row's X button.
        run("click Add Wings", "click Add Wings", "click Add Wings", "click Add Wings", "click Add Wings");
        // The Timing block starts below the fifth row.
        List<AbstractWidget> widgets = Minecraft.getInstance().screen.getWidgets();
        int rowsBottom = widgets.stream().filter(w -> w.getMessage().getString().equals("X")).mapToInt(AbstractWidget::getBottom).max().orElseThrow();
        assertTrue(widgets.stream().anyMatch(w -> w.getMessage().getString().equals("Timing") && w.getY() >= rowsBottom));
        reveal("X", 3);
        // The first Block button puts the first wing into PRESET mode; the second wing stays
        // SINGLE_BLOCK.
        run("click Block");
        assertEquals(List.of(ElraVelConfig.TargetMode.PRESET, ElraVelConfig.TargetMode.SINGLE_BLOCK), savedProfile().slots.subList(0, 2).stream().map(s -> s.mode).toList());
        run("click Hotbar 1", "click Inventory", "click 27");
        assertEquals(ElraVelConfig.SlotSource.INVENTORY, savedProfile().slots.getFirst().slotSource);
        assertEquals(27, savedProfile().slots.getFirst().slot);

        // With the middle row gone, v on the first row swaps it with the third; ^ at the top does nothing.
        run("click X 2");
        run("click v", "click ^");
        List<ElraVelConfig.WingSlot> slots = savedProfile().slots;
        assertEquals(List.of(true, false, true), slots.subList(0, 3).stream().map(s -> s.enabled).toList());
        // After the swap the third wing carries slot 27 and the first is a HOTBAR wing again.
        assertEquals(27, slots.get(2).slot);
        assertEquals(ElraVelConfig.SlotSource.HOTBAR, slots.getFirst().slotSource);
    }

    @Test
    void wingsTabTimingMessagesModAndScrolling() throws IOException {
        // Add Wings starts out of view; the first v and ^ buttons bring it into view and out
        // again.
        assertFalse(shows("Add Wings"));
        run("click v");
        assertTrue(shows("Add Wings"));
        run("click ^");
        assertFalse(shows("Add Wings"));

        reveal("Action Bar", 1);
        run("type Cooldown seconds 30", "type Cooldown seconds 3x", "type Full message seconds 0", "type Switch delay ticks 2", "type Move delay ticks 7");
        ElraVelConfig config = saved();
        // Expected: 30 survives the unparsable 3x, a full message time of 0 is raised to 1, a
        // switch delay of 2 is raised to 4, and a move delay of 7 is kept.
        assertEquals(List.of(30, 1, 4, 7), List.of(config.fullChestCooldownSeconds, config.fullChestMessageSeconds, config.slotSwitchDelayTicks, config.itemMoveDelayTicks));

        // The button cycles ACTION_BAR, CHAT, OFF and back, and its label names the current mode.
        run("click Action Bar");
        assertEquals(ElraVelConfig.NotificationMode.CHAT, saved().notificationMode);
        run("click Chat");
        assertEquals(ElraVelConfig.NotificationMode.OFF, saved().notificationMode);
        run("click Off");
        assertEquals(ElraVelConfig.NotificationMode.ACTION_BAR, saved().notificationMode);

        // The toggle saves enabled at once and relabels itself.
        run("click Mod: On");
        assertFalse(saved().enabled);
        assertTrue(shows("Mod: Off"));
    }

    @Test
    void presetsTab() throws IOException {
        // Create Preset makes Preset 1 and New Preset adds Preset 2.
        run("click Presets", "click Create Preset", "click New Preset");
        assertEquals(List.of("Preset 1", "Preset 2"), saved().presets.stream().map(p -> p.name).toList());
        // Two steps forward from the first of two presets wrap back to it, so the empty name
        // replaces Ores with "Preset" and Preset 2 is untouched.
        run("click < Preset", "type Preset name Ores", "click Preset >", "click Preset >", "type Preset name");
        assertEquals(List.of("Preset", "Preset 2"), saved().presets.stream().map(p -> p.name).toList());

        // The second + adds coal and clicking coal_ore adds it too; Done shows how many were
        // picked.
        run("click Add Block", "type Search items coal", "click + 2", "click coal_ore", "click Done (2)");
        assertEquals(List.of("minecraft:coal", "minecraft:coal_ore"), saved().presets.getFirst().blocks);
        // On turns the first listed block, coal, off by putting it in disabledBlocks.
        run("click On");
        assertEquals(List.of("minecraft:coal"), saved().presets.getFirst().disabledBlocks);
        // Picking coal again while it is off turns it back on instead of adding it twice.
        run("click Add Block", "type Search items coal", "click + 2", "click Done (1)");
        assertEquals(List.of(), saved().presets.getFirst().disabledBlocks);
        // Removing the first block drops coal from both blocks and disabledBlocks.
        run("click \ud83d\uddd1");
        assertEquals(List.of("minecraft:coal_ore"), saved().presets.getFirst().blocks);
        assertEquals(List.of(), saved().presets.getFirst().disabledBlocks);

        // Two deletes empty the list and the screen offers Create Preset again.
        run("click Delete", "click Delete");
        assertTrue(saved().presets.isEmpty());
        assertTrue(shows("Create Preset"));
    }

    @Test
    void advancedTab() throws IOException {
        run("click Advanced", "click + Add Rule");
        assertEquals(1, savedProfile().advancedRules.size());
        // A new rule starts on; this click turns it off.
        run("click On");
        assertFalse(savedProfile().advancedRules.getFirst().enabled);
        // A rule's slot picker takes inventory slots too, and the row then shows Inv 27.
        run("click Hotbar 1", "click Inventory", "click 27");
        assertEquals(27, savedProfile().advancedRules.getFirst().slot);
        assertTrue(shows("Inv 27"));
        // Removing the only rule shows the empty-list text.
        run("click X");
        assertTrue(savedProfile().advancedRules.isEmpty());
        assertTrue(shows("No advanced rules yet"));
    }

    @Test
    void doneSavesAndGoesBack() throws IOException {
        ElraVelConfig config = ElraVelConfigManager.get();
        // Set on the live config, not through a widget, so only the save on Done can put 9 on
        // disk.
        config.customRuleDelayTicks = 9;
        run("click Done");
        assertNull(Minecraft.getInstance().screen);
        assertEquals(9, saved().customRuleDelayTicks);
    }
}
