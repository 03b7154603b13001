/*
 * Edits the list of trigger item ids on one advanced rule. rebuild() recreates every widget from
 * rule.targetItems whenever the list or the scroll position changes. New ids come back from a
 * multi-select BlockPickerScreen, and each row's trash button removes one id. Every change keeps
 * targetItem equal to the first entry, or empty, and saves the config at once.
 */
package com.elravel.client.screen;

import com.elravel.client.config.ElraVelConfig;
import com.elravel.client.config.ElraVelConfigManager;

import java.util.ArrayList;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class AdvancedRuleBlocksScreen extends Screen {
    private final Screen parent;
    private final ElraVelConfig.AdvancedRule rule;
    /**
     * The index of the first visible entry; rebuild() clamps it to the list size.
     */
    private int scrollOffset = 0;

    public AdvancedRuleBlocksScreen(Screen parent, ElraVelConfig.AdvancedRule rule) {
        super(Component.literal("Advanced Rule Blocks"));
        this.parent = parent;
        this.rule = rule;
    }

    @Override
    protected void init() {
        rebuild();
    }

    private void rebuild() {
        clearWidgets();
        // A null list is replaced. If the list is empty but the single targetItem is set, that id
        // is added, so it shows as a row.
        if (rule.targetItems == null) rule.targetItems = new ArrayList<>();
        if (rule.targetItems.isEmpty() && rule.targetItem != null && !rule.targetItem.isBlank()) {
            rule.targetItems.add(rule.targetItem);
        }

        int center = width / 2;
        addRenderableWidget(new StringWidget(center - 155, 16, 310, 20, Component.literal("Advanced Trigger Blocks").withStyle(ChatFormatting.YELLOW), font));

        // The callback appends only ids not already present, in the picker's sorted order after
        // the existing ones. It does not rebuild itself, because returning through setScreen(this)
        // runs init, and init calls rebuild.
        addRenderableWidget(Button.builder(Component.literal("+ Add Blocks").withStyle(ChatFormatting.GREEN), button -> minecraft.setScreen(new BlockPickerScreen(this, blocks -> {
            for (String block : blocks) {
                if (!rule.targetItems.contains(block)) rule.targetItems.add(block);
            }
            rule.targetItem = rule.targetItems.isEmpty() ? "" : rule.targetItems.getFirst();
            ElraVelConfigManager.save();
        }, true)))
                .bounds(center - 70, 46, 140, 20).build());

        // Rows are 24 pixels apart starting at y 80, with a minimum of four. For a height of 300
        // that gives (300 - 116) / 24 = 7 rows.
        int visibleRows = Math.max(4, (height - 116) / 24);
        // Clamps so the last page is full when possible. With 10 ids and 7 rows the offset is at
        // most 3.
        scrollOffset = Math.max(0, Math.min(scrollOffset, Math.max(0, rule.targetItems.size() - visibleRows)));

        for (int i = 0; i < visibleRows && i + scrollOffset < rule.targetItems.size(); i++) {
            String block = rule.targetItems.get(i + scrollOffset);
            int y = 80 + i * 24;

            addRenderableWidget(new StringWidget(center - 155, y, 230, 20, Component.literal(stripMinecraft(block)).withStyle(ChatFormatting.WHITE), font));
            addRenderableWidget(Button.builder(Component.literal("🗑").withStyle(ChatFormatting.RED), button -> {
                // Removes the first equal string; the add path never inserts duplicates.
                rule.targetItems.remove(block);
                rule.targetItem = rule.targetItems.isEmpty() ? "" : rule.targetItems.getFirst();
                ElraVelConfigManager.save();
                rebuild();
            }).bounds(center + 95, y, 32, 20).build());
        }

        if (rule.targetItems.isEmpty()) {
            addRenderableWidget(new StringWidget(center - 155, 82, 310, 20, Component.literal("No trigger blocks added").withStyle(ChatFormatting.GRAY), font));
        }

        addRenderableWidget(Button.builder(Component.literal("Up"), button -> {
            // Up and Down move by a whole page of visibleRows and clamp to the same range as
            // rebuild.
            scrollOffset = Math.max(0, scrollOffset - visibleRows);
            rebuild();
        }).bounds(center - 155, height - 52, 72, 20).build());

        addRenderableWidget(new StringWidget(center - 78, height - 52, 156, 20, Component.literal(rule.targetItems.size() + " blocks"), font));

        addRenderableWidget(Button.builder(Component.literal("Down"), button -> {
            scrollOffset = Math.min(Math.max(0, rule.targetItems.size() - visibleRows), scrollOffset + visibleRows);
            rebuild();
        }).bounds(center + 83, height - 52, 72, 20).build());

        addRenderableWidget(Button.builder(Component.literal("Done"), button -> minecraft.setScreen(parent))
                .bounds(center - 50, height - 28, 100, 20).build());
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        int visibleRows = Math.max(4, (height - 116) / 24);
        // Each wheel notch moves one row. A negative amount, which is scrolling down, moves
        // forward, clamped to the same maximum as rebuild.
        scrollOffset = Math.max(0, Math.min(Math.max(0, rule.targetItems.size() - visibleRows), scrollOffset + (verticalAmount < 0 ? 1 : -1)));
        rebuild();
        return true;
    }

    /**
     * Hides the minecraft: prefix for display only; the stored ids keep their namespace.
     */
    private String stripMinecraft(String id) {
        return id != null && id.startsWith("minecraft:") ? id.substring("minecraft:".length()) : id;
    }
}
