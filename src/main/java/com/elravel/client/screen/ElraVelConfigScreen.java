/*
 * Draws and edits the shared config returned by ElraVelConfigManager.get() in a three-tab options
 * screen: wing rules and timing, block presets, and advanced rules. Every change writes straight
 * into that config, calls save(), and usually calls rebuild(). rebuild() drops all widgets and
 * recreates them from the current config, tab and scroll offset. Scrolling works by subtracting
 * scrollOffset from each content widget's y. maxScroll() estimates each tab's content height so
 * the offset can be clamped and the scroll bar sized. Picker screens get this screen as their
 * parent and a callback that edits the captured config object.
 */
package com.elravel.client.screen;

import com.elravel.client.config.ElraVelConfig;
import com.elravel.client.config.ElraVelConfigManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class ElraVelConfigScreen extends Screen {
    /**
     * Top edge of the scrollable region, just below the tab row at y 38; content widgets above
     * this or below height - 34 are hidden.
     */
    private static final int CONTENT_TOP = 66;
    /**
     * Pixels moved per mouse-wheel notch; the scroll bar arrows move six steps (48 px) at a time.
     */
    private static final int SCROLL_STEP = 8;
    private final Screen parent;
    private Tab tab = Tab.WINGS;
    private int selectedSlot = 0;
    /**
     * Index into config.presets for the Presets tab; clamped to the list size before each use
     * because presets can be deleted.
     */
    private int selectedPreset = 0;
    /**
     * Pixels the content is shifted up; kept between 0 and maxScroll() by clampScroll().
     */
    private int scrollOffset = 0;

    public ElraVelConfigScreen(Screen parent) {
        super(Component.literal("ElraVel Options"));
        this.parent = parent;
    }

    /**
     * Minecraft runs init() when the screen is opened or resized, so the layout is rebuilt against
     * the current width and height.
     */
    @Override
    protected void init() { rebuild(); }

    private void rebuild() {
        // Clearing first is what lets every handler call rebuild() freely: old widgets and their
        // captured row indices are discarded rather than stacked.
        this.clearWidgets();
        ElraVelConfig config = ElraVelConfigManager.get();
        int center = this.width / 2;
        // Clamp before laying out, since a deletion or window resize can shrink the content below
        // the stored offset.
        clampScroll(config);

        addRenderableWidget(new StringWidget(center - 160, 12, 320, 20, Component.literal("ElraVel").withStyle(ChatFormatting.AQUA), this.font));
        // Tab buttons reset scrollOffset to 0 because each tab has a different content height; the
        // active tab is shown green.
        addRenderableWidget(Button.builder(Component.literal("Wings").withStyle(tab == Tab.WINGS ? ChatFormatting.GREEN : ChatFormatting.WHITE), b -> { tab = Tab.WINGS; scrollOffset = 0; rebuild(); }).bounds(center - 185, 38, 86, 20).build());
        addRenderableWidget(Button.builder(Component.literal("Presets").withStyle(tab == Tab.PRESETS ? ChatFormatting.GREEN : ChatFormatting.WHITE), b -> { tab = Tab.PRESETS; scrollOffset = 0; rebuild(); }).bounds(center - 94, 38, 86, 20).build());
        addRenderableWidget(Button.builder(Component.literal("Advanced").withStyle(tab == Tab.ADVANCED ? ChatFormatting.GREEN : ChatFormatting.WHITE), b -> { tab = Tab.ADVANCED; scrollOffset = 0; rebuild(); }).bounds(center - 3, 38, 86, 20).build());
        // Global on/off switch; it is saved and redrawn at once so the label and colour follow the
        // new value.
        addRenderableWidget(Button.builder(Component.literal(config.enabled ? "Mod: On" : "Mod: Off").withStyle(config.enabled ? ChatFormatting.GREEN : ChatFormatting.RED), b -> { config.enabled = !config.enabled; ElraVelConfigManager.save(); rebuild(); }).bounds(center + 88, 38, 97, 20).build());

        if (tab == Tab.WINGS) buildWingsTab(config, center);
        else if (tab == Tab.PRESETS) buildPresetsTab(config, center);
        else buildAdvancedTab(config, center);

        addScrollBar(config, center);

        addRenderableWidget(Button.builder(Component.literal("Done"), b -> onClose()).bounds(center - 50, this.height - 28, 100, 20).build());
    }

    private void buildWingsTab(ElraVelConfig config, int center) {
        // Rows below belong to the active profile; every lambda keeps a reference to this same
        // profile object.
        ElraVelConfig.Profile profile = config.currentProfile();
        int scroll = scrollOffset;
        addScrollableWidget(new StringWidget(center - 155, CONTENT_TOP - scroll, 310, 20, Component.literal("Profile").withStyle(ChatFormatting.YELLOW), this.font));
        addScrollableWidget(Button.builder(Component.literal(profile.name), b -> minecraft.setScreen(new ProfilePickerScreen(this))).bounds(center - 155, CONTENT_TOP + 24 - scroll, 150, 20).build());
        // A new profile gets nine disabled wing slots numbered 1 to 9 and becomes active; with two
        // profiles present it is named "Profile 3" and activeProfile becomes 2.
        addScrollableWidget(Button.builder(Component.literal("+ Add").withStyle(ChatFormatting.GREEN), b -> {
            ElraVelConfig.Profile newProfile = new ElraVelConfig.Profile();
            newProfile.name = "Profile " + (config.profiles.size() + 1);
            for (int i = 1; i <= 9; i++) {
                ElraVelConfig.WingSlot slot = new ElraVelConfig.WingSlot();
                slot.slot = i;
                newProfile.slots.add(slot);
            }
            config.profiles.add(newProfile);
            config.activeProfile = config.profiles.size() - 1;
            ElraVelConfigManager.save();
            rebuild();
        }).bounds(center + 5, CONTENT_TOP + 24 - scroll, 75, 20).build());
        addScrollableWidget(Button.builder(Component.literal("Delete").withStyle(ChatFormatting.RED), b -> {
            // The last remaining profile cannot be deleted, so currentProfile() always has a list
            // entry to return.
            if (config.profiles.size() > 1) {
                config.profiles.remove(config.activeProfile);
                // After removal the previous index becomes active; deleting index 0 keeps 0, which
                // now points at what used to be index 1.
                config.activeProfile = Math.max(0, config.activeProfile - 1);
                ElraVelConfigManager.save();
                rebuild();
            }
        }).bounds(center + 85, CONTENT_TOP + 24 - scroll, 70, 20).build());

        EditBox profileName = new EditBox(this.font, center - 155, CONTENT_TOP + 56 - scroll, 310, 20, Component.literal("Profile name"));
        profileName.setValue(profile.name);
        // A blank name is stored as "Profile"; the field is not refreshed, so it keeps showing the
        // blank text until the next rebuild.
        profileName.setResponder(value -> { profile.name = value.isBlank() ? "Profile" : value; ElraVelConfigManager.save(); });
        addScrollableWidget(profileName);

        addScrollableWidget(new StringWidget(center - 155, CONTENT_TOP + 98 - scroll, 125, 20, Component.literal("Inventory Wing Slot").withStyle(ChatFormatting.GRAY), this.font));
        addScrollableWidget(Button.builder(Component.literal("Hotbar " + profile.inventoryWingHotbarSlot), b -> minecraft.setScreen(new SlotPickerScreen(this, ElraVelConfig.SlotSource.HOTBAR, (source, slot) -> {
            // Hotbar picks are stored as-is; an inventory pick is capped at 9, so choosing
            // inventory slot 14 stores 9.
            profile.inventoryWingHotbarSlot = source == ElraVelConfig.SlotSource.HOTBAR ? slot : Math.min(9, slot);
            ElraVelConfigManager.save();
        }))).bounds(center - 25, CONTENT_TOP + 98 - scroll, 85, 20).build());

        addScrollableWidget(new StringWidget(center - 155, CONTENT_TOP + 134 - scroll, 310, 20, Component.literal("Rules (Top rule has priority)").withStyle(ChatFormatting.YELLOW), this.font));
        addScrollableWidget(Button.builder(Component.literal("Add Wings").withStyle(ChatFormatting.GREEN), b -> {
            // Re-enables the first disabled slot, resets it to hotbar slot 1 and selects it; if
            // all slots are already enabled the button does nothing.
            for (int i = 0; i < profile.slots.size(); i++) {
                if (!profile.slots.get(i).enabled) { profile.slots.get(i).enabled = true; profile.slots.get(i).slot = 1; profile.slots.get(i).slotSource = ElraVelConfig.SlotSource.HOTBAR; selectedSlot = i; ElraVelConfigManager.save(); rebuild(); return; }
            }
        }).bounds(center - 155, CONTENT_TOP + 158 - scroll, 95, 20).build());

        // Only enabled slots get rows, and row order follows list order, which is the rule
        // priority shown in the heading.
        List<Integer> enabledRows = enabledRows(profile);
        int startY = CONTENT_TOP + 184;
        for (int row = 0; row < enabledRows.size(); row++) {
            int slotIndex = enabledRows.get(row);
            ElraVelConfig.WingSlot slot = profile.slots.get(slotIndex);
            int y = startY + row * 24 - scroll;
            ChatFormatting modeColor = slot.mode == ElraVelConfig.TargetMode.SINGLE_BLOCK ? ChatFormatting.AQUA : ChatFormatting.LIGHT_PURPLE;
            // The mode button flips between a single block and a preset group; the target label
            // shown next to it changes meaning with the mode.
            addScrollableWidget(Button.builder(Component.literal(slot.mode == ElraVelConfig.TargetMode.SINGLE_BLOCK ? "Block" : "Group").withStyle(modeColor), b -> { slot.mode = slot.mode == ElraVelConfig.TargetMode.SINGLE_BLOCK ? ElraVelConfig.TargetMode.PRESET : ElraVelConfig.TargetMode.SINGLE_BLOCK; ElraVelConfigManager.save(); rebuild(); }).bounds(center - 155, y, 70, 20).build());
            addScrollableWidget(Button.builder(Component.literal(ruleTargetLabel(slot)).withStyle(ChatFormatting.WHITE), b -> openTargetPicker(slot)).bounds(center - 80, y, 95, 20).build());
            // Slot picker callbacks only store and save; the button label is rebuilt when this
            // screen is initialised again.
            addScrollableWidget(Button.builder(Component.literal(slotLabel(slot)), b -> minecraft.setScreen(new SlotPickerScreen(this, slot.slotSource, (source, value) -> { slot.slotSource = source; slot.slot = value; ElraVelConfigManager.save(); }))).bounds(center + 20, y, 75, 20).build());
            // slotIndex is the list index, not the row number, so moveRule can skip disabled slots
            // between rows.
            addScrollableWidget(Button.builder(Component.literal("^"), b -> { moveRule(profile, slotIndex, -1); ElraVelConfigManager.save(); rebuild(); }).bounds(center + 100, y, 25, 20).build());
            addScrollableWidget(Button.builder(Component.literal("v"), b -> { moveRule(profile, slotIndex, 1); ElraVelConfigManager.save(); rebuild(); }).bounds(center + 128, y, 25, 20).build());
            // Removing a rule only disables its slot, so the slot stays in the list for the next
            // Add Wings.
            addScrollableWidget(Button.builder(Component.literal("X").withStyle(ChatFormatting.RED), b -> { slot.enabled = false; ElraVelConfigManager.save(); rebuild(); }).bounds(center + 156, y, 25, 20).build());
        }
        if (enabledRows.isEmpty()) {
            // Placed 12 px below the first row position to fill the gap left by the missing rule
            // rows.
            addScrollableWidget(new StringWidget(center - 50, startY + 12 - scroll, 100, 20, Component.literal("No wings added").withStyle(ChatFormatting.GRAY), this.font));
        }

        // The Timing label sits at startY + 110, or 14 px below the last rule row when five or
        // more rows reach past that.
        int settingsY = startY + Math.max(110, enabledRows.size() * 24 + 14) + 24 - scroll;
        addScrollableWidget(new StringWidget(center - 155, settingsY - 24, 310, 20, Component.literal("Timing").withStyle(ChatFormatting.YELLOW), this.font));
        EditBox fullCooldown = new EditBox(this.font, center - 75, settingsY, 150, 20, Component.literal("Cooldown seconds"));
        fullCooldown.setValue(String.valueOf(config.fullChestCooldownSeconds));
        // Non-numeric, empty or out-of-int-range input throws NumberFormatException and leaves the
        // stored value unchanged; valid numbers are raised to at least 1.
        fullCooldown.setResponder(value -> { try { config.fullChestCooldownSeconds = Math.max(1, Integer.parseInt(value)); ElraVelConfigManager.save(); } catch (NumberFormatException ignored) {} });
        addScrollableWidget(fullCooldown);
        addScrollableWidget(new StringWidget(center - 155, settingsY, 75, 20, Component.literal("Full CD").withStyle(ChatFormatting.GRAY), this.font));
        EditBox fullMessage = new EditBox(this.font, center - 75, settingsY + 24, 150, 20, Component.literal("Full message seconds"));
        fullMessage.setValue(String.valueOf(config.fullChestMessageSeconds));
        fullMessage.setResponder(value -> { try { config.fullChestMessageSeconds = Math.max(1, Integer.parseInt(value)); ElraVelConfigManager.save(); } catch (NumberFormatException ignored) {} });
        addScrollableWidget(fullMessage);
        addScrollableWidget(new StringWidget(center - 155, settingsY + 24, 75, 20, Component.literal("Full Msg").withStyle(ChatFormatting.GRAY), this.font));
        EditBox switchDelay = new EditBox(this.font, center - 75, settingsY + 48, 150, 20, Component.literal("Switch delay ticks"));
        switchDelay.setValue(String.valueOf(config.slotSwitchDelayTicks));
        // The switch delay has a higher floor of 4 ticks, so typing 2 stores 4.
        switchDelay.setResponder(value -> { try { config.slotSwitchDelayTicks = Math.max(4, Integer.parseInt(value)); ElraVelConfigManager.save(); } catch (NumberFormatException ignored) {} });
        addScrollableWidget(switchDelay);
        addScrollableWidget(new StringWidget(center - 155, settingsY + 48, 75, 20, Component.literal("Switch").withStyle(ChatFormatting.GRAY), this.font));
        EditBox moveDelay = new EditBox(this.font, center - 75, settingsY + 72, 150, 20, Component.literal("Move delay ticks"));
        moveDelay.setValue(String.valueOf(config.itemMoveDelayTicks));
        moveDelay.setResponder(value -> { try { config.itemMoveDelayTicks = Math.max(1, Integer.parseInt(value)); ElraVelConfigManager.save(); } catch (NumberFormatException ignored) {} });
        addScrollableWidget(moveDelay);
        addScrollableWidget(new StringWidget(center - 155, settingsY + 72, 75, 20, Component.literal("Move").withStyle(ChatFormatting.GRAY), this.font));
        addScrollableWidget(new StringWidget(center - 155, settingsY + 96, 95, 20, Component.literal("Messages").withStyle(ChatFormatting.GRAY), this.font));
        // Each click advances Action Bar, Chat, Off, then back to Action Bar, and rebuilds to
        // relabel the button.
        addScrollableWidget(Button.builder(Component.literal(notificationLabel(config.notificationMode)), b -> { config.notificationMode = nextNotificationMode(config.notificationMode); ElraVelConfigManager.save(); rebuild(); }).bounds(center - 75, settingsY + 96, 150, 20).build());
    }

    private void openTargetPicker(ElraVelConfig.WingSlot slot) {
        // The slot's mode picks the picker: a single block id is stored for SINGLE_BLOCK,
        // otherwise a preset name.
        if (slot.mode == ElraVelConfig.TargetMode.SINGLE_BLOCK) {
            minecraft.setScreen(new BlockPickerScreen(this, block -> { slot.singleBlock = block; ElraVelConfigManager.save(); }));
        } else {
            minecraft.setScreen(new PresetPickerScreen(this, preset -> { slot.preset = preset; ElraVelConfigManager.save(); }));
        }
    }

    private void buildPresetsTab(ElraVelConfig config, int center) {
        int scroll = scrollOffset;
        // With no presets the tab shows only a Create Preset button, which adds "Preset 1" and
        // selects it.
        if (config.presets.isEmpty()) {
            addScrollableWidget(Button.builder(Component.literal("Create Preset").withStyle(ChatFormatting.GREEN), b -> { ElraVelConfig.Preset p = new ElraVelConfig.Preset(); p.name = "Preset 1"; config.presets.add(p); selectedPreset = 0; ElraVelConfigManager.save(); rebuild(); }).bounds(center - 60, CONTENT_TOP + 10 - scroll, 120, 20).build());
            return;
        }
        selectedPreset = Math.min(selectedPreset, config.presets.size() - 1);
        ElraVelConfig.Preset preset = config.presets.get(selectedPreset);
        // floorMod wraps backwards: with three presets, pressing from index 0 selects 2, and
        // pressing "Preset >" from 2 wraps to 0.
        addScrollableWidget(Button.builder(Component.literal("< Preset"), b -> { selectedPreset = Math.floorMod(selectedPreset - 1, config.presets.size()); rebuild(); }).bounds(center - 155, CONTENT_TOP + 4 - scroll, 80, 20).build());
        addScrollableWidget(Button.builder(Component.literal("Preset >"), b -> { selectedPreset = (selectedPreset + 1) % config.presets.size(); rebuild(); }).bounds(center + 75, CONTENT_TOP + 4 - scroll, 80, 20).build());
        EditBox name = new EditBox(this.font, center - 70, CONTENT_TOP + 4 - scroll, 140, 20, Component.literal("Preset name"));
        name.setValue(preset.name);
        name.setResponder(value -> { preset.name = value.isBlank() ? "Preset" : value; ElraVelConfigManager.save(); });
        addScrollableWidget(name);
        addScrollableWidget(Button.builder(Component.literal("New Preset").withStyle(ChatFormatting.GREEN), b -> { ElraVelConfig.Preset p = new ElraVelConfig.Preset(); p.name = "Preset " + (config.presets.size() + 1); config.presets.add(p); selectedPreset = config.presets.size() - 1; ElraVelConfigManager.save(); rebuild(); }).bounds(center - 155, CONTENT_TOP + 34 - scroll, 100, 20).build());
        // The picker is opened in its multi-block form; new ids are appended without duplicates,
        // and any picked id that was disabled is re-enabled.
        addScrollableWidget(Button.builder(Component.literal("Add Block").withStyle(ChatFormatting.AQUA), b -> minecraft.setScreen(new BlockPickerScreen(this, blocks -> { for (String blockId : blocks) { if (!preset.blocks.contains(blockId)) preset.blocks.add(blockId); if (preset.disabledBlocks != null) preset.disabledBlocks.remove(blockId); } ElraVelConfigManager.save(); }, true))).bounds(center - 50, CONTENT_TOP + 34 - scroll, 100, 20).build());
        // Deleting selects the previous preset; deleting the last one empties the list, and the
        // next rebuild shows Create Preset.
        addScrollableWidget(Button.builder(Component.literal("Delete").withStyle(ChatFormatting.RED), b -> { config.presets.remove(selectedPreset); selectedPreset = Math.max(0, selectedPreset - 1); ElraVelConfigManager.save(); rebuild(); }).bounds(center + 55, CONTENT_TOP + 34 - scroll, 100, 20).build());

        int y = CONTENT_TOP + 68;
        // Created here on first use so the row toggles below can call contains, add and remove on
        // it.
        if (preset.disabledBlocks == null) preset.disabledBlocks = new ArrayList<>();
        for (int i = 0; i < preset.blocks.size(); i++) {
            String block = preset.blocks.get(i);
            int rowY = y + i * 24 - scroll;
            // A block is active unless it appears in disabledBlocks, so the blocks list keeps its
            // order whether blocks are on or off.
            boolean enabled = !preset.disabledBlocks.contains(block);
            addScrollableWidget(new StringWidget(center - 155, rowY, 155, 20, Component.literal(stripMinecraft(block)).withStyle(enabled ? ChatFormatting.WHITE : ChatFormatting.DARK_GRAY), this.font));
            // The toggle adds or removes the id from disabledBlocks; the blocks list itself is
            // untouched.
            addScrollableWidget(Button.builder(Component.literal(enabled ? "On" : "Off").withStyle(enabled ? ChatFormatting.GREEN : ChatFormatting.RED), b -> { if (preset.disabledBlocks.contains(block)) preset.disabledBlocks.remove(block); else preset.disabledBlocks.add(block); ElraVelConfigManager.save(); rebuild(); }).bounds(center + 15, rowY, 55, 20).build());
            // The trash button removes the id from both lists so no stale disabled entry remains.
            addScrollableWidget(Button.builder(Component.literal("\ud83d\uddd1").withStyle(ChatFormatting.RED), b -> { preset.blocks.remove(block); preset.disabledBlocks.remove(block); ElraVelConfigManager.save(); rebuild(); }).bounds(center + 78, rowY, 32, 20).build());
        }
    }

    private void buildAdvancedTab(ElraVelConfig config, int center) {
        ElraVelConfig.Profile profile = config.currentProfile();
        // Created on first use so the add, row and remove handlers can work on a non-null list.
        if (profile.advancedRules == null) profile.advancedRules = new ArrayList<>();
        int scroll = scrollOffset;
        addScrollableWidget(new StringWidget(center - 155, CONTENT_TOP - scroll, 310, 20, Component.literal("Advanced Rules").withStyle(ChatFormatting.YELLOW), this.font));
        addScrollableWidget(Button.builder(Component.literal("+ Add Rule").withStyle(ChatFormatting.GREEN), b -> {
            ElraVelConfig.AdvancedRule rule = new ElraVelConfig.AdvancedRule();
            // New rules target hotbar slot 1 and start with no targets, so their target button
            // shows the "Target" fallback.
            rule.slot = 1;
            rule.slotSource = ElraVelConfig.SlotSource.HOTBAR;
            profile.advancedRules.add(rule);
            ElraVelConfigManager.save();
            rebuild();
        }).bounds(center - 155, CONTENT_TOP + 24 - scroll, 100, 20).build());

        int y = CONTENT_TOP + 56;
        for (int i = 0; i < profile.advancedRules.size(); i++) {
            ElraVelConfig.AdvancedRule rule = profile.advancedRules.get(i);
            int rowY = y + i * 24 - scroll;
            addScrollableWidget(Button.builder(Component.literal(rule.enabled ? "On" : "Off").withStyle(rule.enabled ? ChatFormatting.GREEN : ChatFormatting.RED), b -> { rule.enabled = !rule.enabled; ElraVelConfigManager.save(); rebuild(); }).bounds(center - 155, rowY, 45, 20).build());
            addScrollableWidget(Button.builder(Component.literal(advancedSlotLabel(rule)), b -> minecraft.setScreen(new SlotPickerScreen(this, rule.slotSource, (source, slot) -> { rule.slotSource = source; rule.slot = slot; ElraVelConfigManager.save(); }))).bounds(center - 105, rowY, 60, 20).build());
            // Targets and the workstation command are edited on their own screens, which receive
            // the rule object itself.
            addScrollableWidget(Button.builder(Component.literal(advancedTargetsLabel(rule)), b -> minecraft.setScreen(new AdvancedRuleBlocksScreen(this, rule))).bounds(center - 40, rowY, 95, 20).build());
            addScrollableWidget(Button.builder(Component.literal(workstationLabel(rule)), b -> minecraft.setScreen(new AdvancedCommandPickerScreen(this, rule))).bounds(center + 60, rowY, 75, 20).build());
            // Removal is by object rather than index, so it removes the rule this row was built
            // for.
            addScrollableWidget(Button.builder(Component.literal("X").withStyle(ChatFormatting.RED), b -> { profile.advancedRules.remove(rule); ElraVelConfigManager.save(); rebuild(); }).bounds(center + 140, rowY, 30, 20).build());
        }
        if (profile.advancedRules.isEmpty()) {
            addScrollableWidget(new StringWidget(center - 155, CONTENT_TOP + 66 - scroll, 310, 20, Component.literal("No advanced rules yet").withStyle(ChatFormatting.GRAY), this.font));
        }
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        // Only the sign of verticalAmount is used; any downward scroll adds one fixed step,
        // otherwise one step is subtracted.
        scrollOffset += verticalAmount < 0 ? SCROLL_STEP : -SCROLL_STEP;
        clampScroll(ElraVelConfigManager.get());
        rebuild();
        // Returning true marks the scroll event as handled.
        return true;
    }

    // Widgets outside the scrollable area are hidden and disabled.
    private <T extends AbstractWidget> T addScrollableWidget(T widget) {
        // A widget counts as visible if any part of it overlaps the band between CONTENT_TOP and
        // height - 34; hidden widgets are also made inactive so they cannot be clicked.
        boolean visible = widget.getBottom() > CONTENT_TOP && widget.getY() < this.height - 34;
        widget.visible = visible;
        widget.active = visible;
        return addRenderableWidget(widget);
    }

    private void clampScroll(ElraVelConfig config) {
        // Applies both bounds; when content fits, maxScroll is 0 and the offset is forced to 0.
        scrollOffset = Math.max(0, Math.min(scrollOffset, maxScroll(config)));
    }

    private int maxScroll(ElraVelConfig config) {
        // Must match the layout each build method produces, or content gets cut off or
        // over-scrolled.
        int contentBottom = switch (tab) {
            case WINGS -> wingsContentBottom(config);
            case PRESETS -> presetsContentBottom(config);
            case ADVANCED -> advancedContentBottom(config);
        };
        // The visible bottom is at least CONTENT_TOP + 1 so very short windows still give a
        // positive viewport.
        int visibleBottom = Math.max(CONTENT_TOP + 1, this.height - 34);
        // Example: window height 300 gives a visible bottom of 266; Wings content ending at 582
        // gives a maximum scroll of 316.
        return Math.max(0, contentBottom - visibleBottom);
    }

    private int wingsContentBottom(ElraVelConfig config) {
        ElraVelConfig.Profile profile = config.currentProfile();
        int enabledCount = enabledRows(profile).size();
        // An empty list counts as 46 px for the "No wings added" label; otherwise 24 px per rule
        // row, so three rows end at 66 + 184 + 72 = 322.
        int rulesBottom = CONTENT_TOP + 184 + (enabledCount == 0 ? 46 : enabledCount * 24);
        // The 260 px covers the Timing block. With up to four rows its label is at startY + 110
        // and its last field ends at startY + 250; more rows push it down by 24 px each.
        return Math.max(rulesBottom, CONTENT_TOP + 184) + 260;
    }

    private int presetsContentBottom(ElraVelConfig config) {
        if (config.presets.isEmpty()) return CONTENT_TOP + 42;
        // Clamps selectedPreset as a side effect, so this estimate is valid even when it runs
        // before buildPresetsTab.
        selectedPreset = Math.min(selectedPreset, config.presets.size() - 1);
        ElraVelConfig.Preset preset = config.presets.get(selectedPreset);
        // Rows start at CONTENT_TOP + 68 and take 24 px each, plus one row of margin; five blocks
        // end at 66 + 68 + 120 + 24 = 278.
        return CONTENT_TOP + 68 + preset.blocks.size() * 24 + 24;
    }

    private int advancedContentBottom(ElraVelConfig config) {
        ElraVelConfig.Profile profile = config.currentProfile();
        int rules = profile.advancedRules == null ? 0 : profile.advancedRules.size();
        // At least one row is counted so the "No advanced rules yet" label fits; two rules end at
        // 66 + 56 + 48 + 36 = 206.
        return CONTENT_TOP + 56 + Math.max(1, rules) * 24 + 36;
    }

    private void addScrollBar(ElraVelConfig config, int center) {
        int max = maxScroll(config);
        // The bar is added only when the content overflows.
        if (max <= 0) return;
        int x = center + 190;
        int top = CONTENT_TOP;
        int bottom = this.height - 36;
        int trackHeight = Math.max(24, bottom - top);
        // The up arrow clamps at 0 and the down arrow at maxScroll(), so the arrows never leave
        // the valid range.
        addRenderableWidget(Button.builder(Component.literal("^"), b -> { scrollOffset = Math.max(0, scrollOffset - SCROLL_STEP * 6); rebuild(); }).bounds(x, top, 18, 18).build());
        addRenderableWidget(Button.builder(Component.literal("v"), b -> { scrollOffset = Math.min(maxScroll(ElraVelConfigManager.get()), scrollOffset + SCROLL_STEP * 6); rebuild(); }).bounds(x, bottom - 18, 18, 18).build());
        int thumbTrackTop = top + 22;
        int thumbTrackHeight = Math.max(18, trackHeight - 44);
        // Thumb size is the viewport's share of viewport plus overflow: with height 300 the track
        // is 154 px, the viewport 200 and overflow 316, so the thumb is 154 * 200 / 516 = 59 px.
        int thumbHeight = Math.max(18, thumbTrackHeight * Math.max(40, this.height - CONTENT_TOP - 34) / (Math.max(40, this.height - CONTENT_TOP - 34) + max));
        int thumbTravel = Math.max(1, thumbTrackHeight - thumbHeight);
        // The thumb moves in proportion to scrollOffset / max: in that example the travel is 95
        // px, so an offset of 158 puts the thumb 47 px below the track top.
        int thumbY = thumbTrackTop + (int) ((scrollOffset / (float) max) * thumbTravel);
        // The thumb is a button with an empty action; it shows the position but cannot be dragged.
        addRenderableWidget(Button.builder(Component.literal("\u2503"), b -> {}).bounds(x, thumbY, 18, thumbHeight).build());
    }

    @Override
    public void onClose() {
        // Saves once more before returning to the parent, even though edits were already saved as
        // they were made.
        ElraVelConfigManager.save();
        minecraft.setScreen(parent);
    }

    private enum Tab { WINGS, PRESETS, ADVANCED }

    /**
     * Returns list indices of enabled slots in list order; these indices refer to profile.slots,
     * not to row positions.
     */
    private List<Integer> enabledRows(ElraVelConfig.Profile profile) {
        List<Integer> rows = new ArrayList<>();
        for (int i = 0; i < profile.slots.size(); i++) {
            if (profile.slots.get(i).enabled) rows.add(i);
        }
        return rows;
    }

    private void moveRule(ElraVelConfig.Profile profile, int slotIndex, int direction) {
        int other = slotIndex;
        // Walks past disabled slots to the nearest enabled neighbour in the given direction, so
        // moving up from index 4 with index 3 disabled swaps with index 2.
        do {
            other += direction;
        } while (other >= 0 && other < profile.slots.size() && !profile.slots.get(other).enabled);
        // No enabled neighbour exists at the top or bottom, so the list is left unchanged.
        if (other < 0 || other >= profile.slots.size()) return;
        Collections.swap(profile.slots, slotIndex, other);
    }

    private String ruleTargetLabel(ElraVelConfig.WingSlot slot) {
        // Blank targets show placeholders: "Block" in single-block mode, "All Groups" in preset
        // mode.
        if (slot.mode == ElraVelConfig.TargetMode.SINGLE_BLOCK) return slot.singleBlock == null || slot.singleBlock.isBlank() ? "Block" : stripMinecraft(slot.singleBlock);
        return slot.preset == null || slot.preset.isBlank() ? "All Groups" : slot.preset;
    }

    private String slotLabel(ElraVelConfig.WingSlot slot) {
        // Any source other than INVENTORY, including null, is labelled as a hotbar slot.
        return slot.slotSource == ElraVelConfig.SlotSource.INVENTORY ? "Inv " + slot.slot : "Hotbar " + slot.slot;
    }

    private String advancedSlotLabel(ElraVelConfig.AdvancedRule rule) {
        // A null source is shown as hotbar, matching the source given to new rules.
        ElraVelConfig.SlotSource source = rule.slotSource == null ? ElraVelConfig.SlotSource.HOTBAR : rule.slotSource;
        return source == ElraVelConfig.SlotSource.INVENTORY ? "Inv " + rule.slot : "Hotbar " + rule.slot;
    }

    private String advancedTargetsLabel(ElraVelConfig.AdvancedRule rule) {
        // With an empty or null targetItems list the older single targetItem is shown; several
        // targets are shown as a count such as "3 Blocks".
        if (rule.targetItems == null || rule.targetItems.isEmpty()) return ruleTarget(rule.targetItem, "Target");
        if (rule.targetItems.size() == 1) return stripMinecraft(rule.targetItems.getFirst());
        return rule.targetItems.size() + " Blocks";
    }

    private String notificationLabel(ElraVelConfig.NotificationMode mode) {
        // A null mode is treated as Action Bar here and in nextNotificationMode, so the label and
        // the cycle agree.
        return switch (mode == null ? ElraVelConfig.NotificationMode.ACTION_BAR : mode) {
            case ACTION_BAR -> "Action Bar";
            case CHAT -> "Chat";
            case OFF -> "Off";
        };
    }

    private ElraVelConfig.NotificationMode nextNotificationMode(ElraVelConfig.NotificationMode mode) {
        return switch (mode == null ? ElraVelConfig.NotificationMode.ACTION_BAR : mode) {
            case ACTION_BAR -> ElraVelConfig.NotificationMode.CHAT;
            case CHAT -> ElraVelConfig.NotificationMode.OFF;
            case OFF -> ElraVelConfig.NotificationMode.ACTION_BAR;
        };
    }

    private String workstationLabel(ElraVelConfig.AdvancedRule rule) {
        // A custom rule shows its command with a leading slash, or "Custom" when the command is
        // blank; this is handled before the switch.
        if (rule.workstation == ElraVelConfig.Workstation.CUSTOM) return rule.customCommand == null || rule.customCommand.isBlank() ? "Custom" : "/" + rule.customCommand;
        return switch (rule.workstation) {
            case WB -> "WB";
            case STONECUTTER -> "Stone";
            case CONDENSE -> "Condense";
            case CONDENSE_ALL -> "Cond All";
            case CUSTOM -> "Custom";
        };
    }

    /**
     * Advances one slot at a time through hotbar 1 to 9, then inventory 1 to 27, then back to
     * hotbar 1; a null source starts as hotbar.
     */
    private void cycleWingSlot(ElraVelConfig.WingSlot slot) {
        if (slot.slotSource == null) slot.slotSource = ElraVelConfig.SlotSource.HOTBAR;
        if (slot.slotSource == ElraVelConfig.SlotSource.HOTBAR && slot.slot < 9) {
            slot.slot++;
        } else if (slot.slotSource == ElraVelConfig.SlotSource.HOTBAR) {
            slot.slotSource = ElraVelConfig.SlotSource.INVENTORY;
            slot.slot = 1;
        } else if (slot.slot < 27) {
            slot.slot++;
        } else {
            slot.slotSource = ElraVelConfig.SlotSource.HOTBAR;
            slot.slot = 1;
        }
    }

    /**
     * Only the "minecraft:" namespace is dropped; other namespaces and null are returned
     * unchanged.
     */
    private String stripMinecraft(String id) { return id != null && id.startsWith("minecraft:") ? id.substring("minecraft:".length()) : id; }

    private String ruleTarget(String value, String fallback) {
        // Null or blank values give the fallback text; other values are shown without the
        // "minecraft:" prefix.
        return value == null || value.isBlank() ? fallback : stripMinecraft(value);
    }
}
