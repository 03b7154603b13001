/*
 * Exercises deposit runs end to end: each test sets up wings on the live config, fills the
 * inventory with give lines, then ticks and checks the launcher's printed trace and the inventory
 * counts. wing reuses the first wing of the current profile instead of adding one, and rule
 * appends to the current profile's advanced rules, so settings pile up within a test. Runs start
 * when the inventory fills or on the force-run key, and are checked against the enabled flag, open
 * screens, cooldowns and the notification setting.
 */
package com.elravel.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elravel.Game;
import com.elravel.client.config.ElraVelConfig;
import com.elravel.client.config.ElraVelConfigManager;

import java.io.IOException;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.CraftingMenu;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Deposit runs, driven by ElraVelClient's tick handler as the host launcher ticks it. */
class ElraVelWorkerTest {
    private final Minecraft client = Minecraft.getInstance();
    /**
     * Taken from get after Game.start has reloaded the defaults; the tests change its fields in
     * place and never call save.
     */
    private ElraVelConfig config;

    @BeforeEach
    void start() throws IOException {
        Game.start();
        this.config = ElraVelConfigManager.get();
    }

    /**
     * Turns the first wing of the current profile on and points it at a slot, a slot source and
     * one block id; a second call overwrites the same wing. Returned so a test can also set mode
     * or preset.
     */
    private ElraVelConfig.WingSlot wing(int slot, ElraVelConfig.SlotSource source, String block) {
        ElraVelConfig.WingSlot wing = this.config.currentProfile().slots.getFirst();
        wing.enabled = true;
        wing.slot = slot;
        wing.slotSource = source;
        wing.singleBlock = "minecraft:" + block;
        return wing;
    }

    private int count(String item) {
        Inventory inventory = this.client.player.getInventory();
        int count = 0;
        // Indices 0 to 35 are the hotbar and main storage; items match by registry path, so
        // "cobblestone" matches minecraft:cobblestone, and stacks are summed.
        for (int i = 0; i < 36; i++) {
            if (BuiltInRegistries.ITEM.getKey(inventory.getItem(i).getItem()).path().equals(item)) count += inventory.getItem(i).getCount();
        }
        return count;
    }

    /**
     * Each part is searched from where the previous one started, so the parts must appear in this
     * order, though one may begin at the same place as the last match.
     */
    private static void assertInOrder(String out, String... parts) {
        int at = 0;
        for (String part : parts) {
            at = out.indexOf(part, at);
            assertTrue(at >= 0, part + " missing from\n" + out);
        }
    }

    @Test
    void aFullInventoryMovesTheWingsBlockIntoIt() {
        this.wing(2, ElraVelConfig.SlotSource.HOTBAR, "cobblestone");
        Game.run("give shulker_box 1 2", "give cobblestone 128");
        // Attack is held before the inventory fills so the check below can show the run releasing
        // it.
        this.client.options.keyAttack.setDown(true);
        // The shulker box takes one slot and 128 cobblestone two, so 2112 dirt (33 stacks of 64)
        // fills the other 33 of the 36 slots.
        Game.run("give dirt 2112");
        assertFalse(this.client.options.keyAttack.isDown());

        String out = Game.run("tick 60");
        // Expected trace: select hotbar slot 2, open the box, both cobblestone stacks land in its
        // first two slots, close it, and go back to hotbar slot 1.
        assertInOrder(out, "hotbar slot: 2", "screen: Shulker Box", "holds: 1=cobblestone x64, 2=cobblestone x64\n", "screen: none", "hotbar slot: 1");
        assertEquals(0, this.count("cobblestone"));
        assertEquals(2112, this.count("dirt"));
        // Holding attack after the run sticks again, so the release lasted only through the run.
        this.client.options.keyAttack.setDown(true);
        Game.run("tick 1");
        assertTrue(this.client.options.keyAttack.isDown());

        // Full again, but with nothing to deposit; the wing then asks for dirt while it stays full.
        Game.run("give dirt 128");
        this.wing(2, ElraVelConfig.SlotSource.HOTBAR, "dirt");
        // Empty output: no slot switch and no screen within 60 ticks.
        assertEquals("", Game.run("tick 60"));
    }

    @Test
    void aGroupWingTakesItsPresetLessTheBlocksTurnedOffAndABlankNameTakesAll() {
        // Ores lists three items with diamond turned off, so a wing on Ores should take coal and
        // iron only; Gems holds just diamond.
        ElraVelConfig.Preset ores = new ElraVelConfig.Preset();
        ores.name = "Ores";
        ores.blocks.addAll(List.of("minecraft:coal", "minecraft:iron_ingot", "minecraft:diamond"));
        ores.disabledBlocks.add("minecraft:diamond");
        ElraVelConfig.Preset gems = new ElraVelConfig.Preset();
        gems.blocks.add("minecraft:diamond");
        this.config.presets.addAll(List.of(ores, gems));
        ElraVelConfig.WingSlot wing = this.wing(2, ElraVelConfig.SlotSource.HOTBAR, "stone");
        wing.mode = ElraVelConfig.TargetMode.PRESET;
        wing.preset = "Ores";

        // Shulker box, three stacks of 64 and 2048 dirt (32 stacks) make 1 + 3 + 32 = 36 slots, so
        // the inventory is full and a run starts.
        Game.run("give shulker_box 1 2", "give coal 64", "give iron_ingot 64", "give diamond 64", "give dirt 2048", "tick 60");
        // Coal and iron went in, diamond stayed because Ores has it off, and the dirt was left
        // alone.
        assertEquals(List.of(0, 0, 64, 2048), List.of(this.count("coal"), this.count("iron_ingot"), this.count("diamond"), this.count("dirt")));

        // With a blank preset name diamond is taken as well; the force-run key is needed because
        // the first run freed two slots and the inventory is no longer full.
        wing.preset = "";
        Game.run("key key.elravel.force_run", "tick 60");
        assertEquals(0, this.count("diamond"));
    }

    @Test
    void anInventoryWingIsSwappedIntoTheHotbarFilledAndSwappedBack() {
        this.wing(1, ElraVelConfig.SlotSource.INVENTORY, "cobblestone");
        // The last number is a 1-based slot: the torch goes to index 8 and the shulker box to
        // index 9, which is inventory slot 1 for the wing.
        Game.run("give torch 1 9", "give shulker_box 1 10", "give cobblestone 64");

        String out = Game.run("key key.elravel.force_run", "tick 60");
        // The box is used from hotbar slot 9, where the torch sat, and the player ends back on
        // hotbar slot 1.
        assertInOrder(out, "hotbar slot: 9", "holds: 1=cobblestone x64\n", "screen: none", "hotbar slot: 1");
        Inventory inventory = this.client.player.getInventory();
        // Torch and box back at their first indices show the swap was undone.
        assertEquals("torch x1", inventory.getItem(8).toString());
        assertEquals("shulker_box x1", inventory.getItem(9).toString());
        assertEquals(0, this.count("cobblestone"));

        // Swapped back as well when the player closes the wing before anything moved,
        this.config.itemMoveDelayTicks = 20;
        assertTrue(Game.run("give cobblestone 64", "key key.elravel.force_run", "tick 12").contains("screen: Shulker Box"));
        // Closing before any move leaves all 64 cobblestone in the inventory.
        Game.run("escape", "tick 60");
        assertEquals(64, this.count("cobblestone"));
        assertEquals("torch x1", inventory.getItem(8).toString());
        assertEquals("shulker_box x1", inventory.getItem(9).toString());
        // and when the wing opens nothing.
        this.wing(2, ElraVelConfig.SlotSource.INVENTORY, "cobblestone");
        // Inventory slot 2 is index 10, where the stick goes; the stick opens nothing, and both
        // stick and torch stay where they were.
        Game.run("give stick 1 11", "key key.elravel.force_run", "tick 60");
        assertEquals("torch x1", inventory.getItem(8).toString());
        assertEquals("stick x1", inventory.getItem(10).toString());
    }

    @Test
    void aFullWingIsReportedByTheMessagesSettingAndRestsForItsCooldown() {
        // 5 seconds is 100 ticks at 20 ticks a second, which is why the later steps wait 100 ticks
        // before forcing a run.
        this.config.fullChestCooldownSeconds = 5;
        this.wing(2, ElraVelConfig.SlotSource.HOTBAR, "stone");
        // 1728 stone is 27 stacks, a shulker box's capacity; with 8 stacks of dirt and the box
        // itself that is 36 slots, so the inventory fills and the run empties all the stone into
        // the box.
        Game.run("give shulker_box 1 2", "give stone 1728", "give dirt 512", "tick 80");
        assertEquals(0, this.count("stone"));

        // Another 27 stacks of stone fill the inventory again, but the box has no room, so the
        // action bar reports it.
        String out = Game.run("give stone 1728", "tick 60");
        assertTrue(out.contains("action bar: Slot 2 is full\n"), out);
        // Within the cooldown a forced run does not open the box.
        assertFalse(Game.run("key key.elravel.force_run", "tick 20").contains("Shulker Box"));

        this.config.notificationMode = ElraVelConfig.NotificationMode.CHAT;
        // After the 100-tick wait the box opens again, and with CHAT the full notice goes to chat
        // and never to the action bar.
        out = Game.run("tick 100", "key key.elravel.force_run", "tick 60");
        assertInOrder(out, "screen: Shulker Box", "chat: Slot 2 is full\n");
        assertFalse(out.contains("action bar"));

        this.config.notificationMode = ElraVelConfig.NotificationMode.OFF;
        out = Game.run("tick 100", "key key.elravel.force_run", "tick 60");
        assertTrue(out.contains("screen: Shulker Box"));
        assertFalse(out.contains("is full"));
    }

    @Test
    void forceRunKeyRunsWithoutAFullInventoryButNotWhileOffOrInAScreen() {
        this.wing(2, ElraVelConfig.SlotSource.HOTBAR, "cobblestone");
        Game.run("give torch 1 2", "give cobblestone 64");
        // While off, the key and 40 ticks print nothing beyond the command's own chat line.
        assertEquals("chat: ElraVel disabled\n", Game.run("/elravel off", "key key.elravel.force_run", "tick 40"));
        Game.run("/elravel on", "/elravel options");
        // With the options screen open the key does nothing; closing that screen is the only
        // output.
        assertEquals("screen: none\n", Game.run("key key.elravel.force_run", "escape", "tick 40"));

        // The torch opens nothing, so the wing is skipped after its wait.
        String out = Game.run("key key.elravel.force_run", "tick 60");
        assertInOrder(out, "hotbar slot: 2", "hotbar slot: 1");
        assertFalse(out.contains("screen:"));
        assertEquals(64, this.count("cobblestone"));

        // Turning the mod on with an inventory that was already full is no reason to run.
        Game.run("/elravel off", "give dirt 2176");
        // Only the chat line: turning on does not count an inventory that was already full as a
        // new fill.
        assertEquals("chat: ElraVel enabled\n", Game.run("/elravel on", "tick 40"));
    }

    /**
     * Builds an advanced rule for one workstation and wing slot with a single trigger item and
     * appends it to the current profile; returned for further edits.
     */
    private ElraVelConfig.AdvancedRule rule(ElraVelConfig.Workstation workstation, int slot, String trigger) {
        ElraVelConfig.AdvancedRule rule = new ElraVelConfig.AdvancedRule();
        rule.workstation = workstation;
        rule.slot = slot;
        rule.targetItems.add("minecraft:" + trigger);
        this.config.currentProfile().advancedRules.add(rule);
        return rule;
    }

    @Test
    void advancedRulesSendTheirCommandsOnceBeforeTheWingsOpen() {
        this.wing(2, ElraVelConfig.SlotSource.HOTBAR, "cobblestone");
        Game.run("give shulker_box 1 2", "give cobblestone 64");
        this.rule(ElraVelConfig.Workstation.CONDENSE, 2, "cobblestone");
        this.rule(ElraVelConfig.Workstation.CUSTOM, 2, "cobblestone").customCommand = "/sell all";
        this.rule(ElraVelConfig.Workstation.CONDENSE, 2, "cobblestone");
        this.rule(ElraVelConfig.Workstation.WB, 2, "cobblestone");
        // Diamond is not in the inventory, so this rule has nothing to match.
        this.rule(ElraVelConfig.Workstation.CONDENSE_ALL, 2, "diamond");
        // Slot 5 is not the wing's slot.
        this.rule(ElraVelConfig.Workstation.STONECUTTER, 5, "cobblestone");
        // Otherwise matching, but turned off.
        this.rule(ElraVelConfig.Workstation.STONECUTTER, 2, "cobblestone").enabled = false;

        // Each instant command waits out the rule delay (3 ticks) before the next step.
        assertEquals("server got: /condense\n", Game.run("key key.elravel.force_run", "tick 2"));
        assertEquals("server got: /sell all\n", Game.run("tick 1"));
        String out = Game.run("tick 3", "tick 100");
        assertInOrder(out, "server got: /wb\n", "screen: Crafting");
        // split counts the matches: exactly one "server got" in this stretch, so the repeated
        // CONDENSE and the rules for diamond, slot 5 and the disabled stonecutter send nothing.
        assertEquals(1, out.split("server got").length - 1);
        // WB opens a crafting screen and the run waits on it; the box is filled only after escape
        // closes that screen.
        assertInstanceOf(CraftingMenu.class, this.client.player.containerMenu);
        assertTrue(Game.run("escape", "tick 30").contains("holds: 1=cobblestone x64\n"));

        this.config.currentProfile().advancedRules.clear();
        // With a lone stonecutter rule, the command and its screen show up in the same launcher
        // step as the key.
        this.rule(ElraVelConfig.Workstation.STONECUTTER, 2, "cobblestone");
        Game.run("give cobblestone 64");
        assertInOrder(Game.run("key key.elravel.force_run"), "server got: /stonecutter\n", "screen: Stonecutter");
        // Nothing is reported in the first 38 ticks after escape; within the next 30 the action
        // bar says the rule is not valid and then the box opens.
        out = Game.run("escape", "tick 38");
        assertFalse(out.contains("not valid"));
        assertInOrder(out + Game.run("tick 30"), "action bar: Custom rule not valid\n", "screen: Shulker Box");
    }
}
