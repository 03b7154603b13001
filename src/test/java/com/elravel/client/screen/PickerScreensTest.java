/*
 * Covers the picker screens that config-screen buttons open: block, preset, profile, slot, rule
 * blocks and command. Each test pages, scrolls or searches a picker, checks the labels on screen,
 * and then reads the saved file to see that Cancel leaves the setting alone while a choice writes
 * it at once.
 */
package com.elravel.client.screen;

import static com.elravel.Game.reveal;
import static com.elravel.Game.run;
import static com.elravel.Game.saved;
import static com.elravel.Game.savedProfile;
import static com.elravel.Game.shows;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elravel.Game;
import com.elravel.client.config.ElraVelConfig;
import com.elravel.client.config.ElraVelConfigManager;

import java.io.IOException;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The pickers, opened from the config screen's buttons as the mod opens them. */
class PickerScreensTest {
    @BeforeEach
    void open() throws IOException {
        Game.start();
        run("/elravel options");
    }

    /**
     * Scrolls to Add Wings, adds a row and scrolls on until that row's X shows, so its buttons can
     * be clicked.
     */
    private static void addWing() {
        reveal("Add Wings", 1);
        run("click Add Wings");
        reveal("X", 1);
    }

    @Test
    void blockPickerPagesSearchesAndPicksOneOrMany() throws IOException {
        addWing();
        run("click Block 2");
        // The label shows a five-item window over 171 blocks; one step down, one scroll down and
        // one step up net a single step, giving 2-6.
        assertTrue(shows("1-5 / 171"));
        run("click Down", "scroll down", "click Up");
        assertTrue(shows("2-6 / 171"));
        // Search ignores case, so STONE finds blackstone.
        run("type Search items STONE");
        assertTrue(shows("blackstone"));
        run("click Cancel");
        // Cancel leaves the wing's block empty.
        assertEquals("", savedProfile().slots.getFirst().singleBlock);
        run("click Block 2", "type Search items andesite");
        assertTrue(shows("1-2 / 2"));
        run("click andesite");
        assertEquals("minecraft:andesite", savedProfile().slots.getFirst().singleBlock);

        // In multi-pick mode the first + adds acacia_log, and after Down the second + and the -
        // cancel out, leaving one pick.
        run("click Presets", "click Create Preset", "click Add Block", "click +", "click Down", "click +", "click -", "click Done (1)");
        assertEquals(List.of("minecraft:acacia_log"), saved().presets.getFirst().blocks);
        // Cancel drops the picks made on this visit.
        run("click Add Block", "click + 2", "click Cancel");
        assertEquals(List.of("minecraft:acacia_log"), saved().presets.getFirst().blocks);
    }

    @Test
    void presetPickerGivesAPresetsNameOrAllPresets() throws IOException {
        for (String name : new String[] {"Ores", "Gems"}) {
            ElraVelConfig.Preset preset = new ElraVelConfig.Preset();
            preset.name = name;
            ElraVelConfigManager.get().presets.add(preset);
        }
        addWing();
        // Block switches the wing to preset mode, whose button reads All Groups, and choosing Gems
        // stores that name.
        run("click Block", "click All Groups", "click Gems");
        assertEquals("Gems", savedProfile().slots.getFirst().preset);
        run("click Gems", "click Cancel");
        assertEquals("Gems", savedProfile().slots.getFirst().preset);
        // All Presets stores an empty name, and the button reads All Groups again.
        run("click Gems", "click All Presets");
        assertEquals("", savedProfile().slots.getFirst().preset);
        assertTrue(shows("All Groups"));
    }

    @Test
    void profilePickerPagesAndChooses() throws IOException {
        // Seven adds make eight profiles, and the picker opens from the active Profile 8 button
        // showing six names at a time.
        for (int i = 0; i < 7; i++) run("click + Add");
        run("click Profile 8");
        assertTrue(shows("Profile 6") && !shows("Profile 7"));
        run("click Down");
        assertTrue(shows("Profile 8") && !shows("Profile 2"));
        run("click Up", "scroll down");
        assertTrue(shows("Profile 7") && !shows("Default"));
        run("click Cancel");
        // Cancel keeps the eighth profile (index 7) active.
        assertEquals(7, saved().activeProfile);
        run("click Profile 8", "click Profile 2");
        // Choosing Profile 2 makes index 1 active.
        assertEquals(1, saved().activeProfile);
        assertTrue(shows("Profile 2"));
    }

    @Test
    void slotPickerOffersHotbarOrInventorySlots() throws IOException {
        addWing();
        run("click Hotbar 1");
        // The hotbar list stops at 9, while the inventory list reaches 27.
        assertTrue(shows("9") && !shows("10"));
        run("click Inventory");
        assertTrue(shows("27"));
        run("click Hotbar");
        assertFalse(shows("27"));
        run("click Cancel");
        assertEquals(1, savedProfile().slots.getFirst().slot);
        // Choosing 7 saves slot 7 and relabels the button.
        run("click Hotbar 1", "click 7");
        assertEquals(7, savedProfile().slots.getFirst().slot);
        assertTrue(shows("Hotbar 7"));
    }

    @Test
    void ruleBlocksScreenAddsRemovesAndPages() throws IOException {
        // Search ore; five adds on the first page and two after Down give seven targets.
        run("click Advanced", "click + Add Rule", "click Target", "click + Add Blocks", "type Search items ore");
        run("click +", "click +", "click +", "click +", "click +", "click Down", "click +", "click +", "click Done (7)");
        // The rule's list is paged: coal_ore on the first page, gold_ore on the next.
        assertTrue(shows("7 blocks") && shows("coal_ore") && !shows("gold_ore"));
        run("click Down");
        assertTrue(shows("gold_ore") && !shows("coal_ore"));
        // Removing the first entry leaves six, and targetItem then reads copper_ore.
        run("click Up", "click \ud83d\uddd1");
        ElraVelConfig.AdvancedRule rule = savedProfile().advancedRules.getFirst();
        assertEquals(6, rule.targetItems.size());
        assertEquals("minecraft:copper_ore", rule.targetItem);
        run("click Done");
        // The rule row's label counts six blocks.
        assertTrue(shows("6 Blocks"));
    }

    @Test
    void commandPickerSetsTheRulesCommand() throws IOException {
        run("click Advanced", "click + Add Rule");
        String shown = "Stone";
        // Each row holds the command to click, the label the button then shows, and the
        // workstation saved; each round clicks the label left by the round before, starting from
        // Stone.
        String[][] choices = {{"/wb", "WB", "WB"}, {"/condense", "Condense", "CONDENSE"}, {"/condense all", "Cond All", "CONDENSE_ALL"}, {"/stonecutter", "Stone", "STONECUTTER"}};
        for (String[] choice : choices) {
            run("click " + shown, "click " + choice[0]);
            shown = choice[1];
            assertTrue(shows(shown));
            assertEquals(choice[2], savedProfile().advancedRules.getFirst().workstation.name());
        }
        // The typed text has a leading space and slash and a trailing space; it is saved as "home
        // set" and shown with a single slash.
        run("click Stone", "type Custom command  / home set ", "click Use Custom");
        assertEquals("home set", savedProfile().advancedRules.getFirst().customCommand);
        assertTrue(shows("/home set"));
        // Cancel keeps the earlier custom command and the CUSTOM workstation.
        run("click /home set", "type Custom command /spawn", "click Cancel");
        assertEquals("home set", savedProfile().advancedRules.getFirst().customCommand);
        assertEquals(ElraVelConfig.Workstation.CUSTOM, savedProfile().advancedRules.getFirst().workstation);
    }
}
