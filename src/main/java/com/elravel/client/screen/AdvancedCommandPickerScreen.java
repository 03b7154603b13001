/*
 * Lets the user choose which command one advanced rule runs. Each fixed button writes its
 * Workstation into the rule, saves and returns to the parent. The custom row sets CUSTOM and
 * stores the typed command. The rule is edited in place, so the parent sees the change without a
 * callback, and Cancel returns without writing anything.
 */
package com.elravel.client.screen;

import com.elravel.client.config.ElraVelConfig;
import com.elravel.client.config.ElraVelConfigManager;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class AdvancedCommandPickerScreen extends Screen {
    private final Screen parent;
    private final ElraVelConfig.AdvancedRule rule;
    private EditBox customCommand;

    public AdvancedCommandPickerScreen(Screen parent, ElraVelConfig.AdvancedRule rule) {
        super(Component.literal("Advanced Command"));
        this.parent = parent;
        this.rule = rule;
    }

    @Override
    protected void init() {
        // Clears existing widgets first, so calling init again does not stack a duplicate set.
        clearWidgets();
        int center = width / 2;

        addRenderableWidget(new StringWidget(center - 155, 16, 310, 20, Component.literal("Select Command").withStyle(ChatFormatting.YELLOW), font));

        // The buttons sit 26 pixels apart, and the one matching the rule's current workstation is
        // drawn green.
        addCommandButton(center, 50, "/stonecutter", ElraVelConfig.Workstation.STONECUTTER);
        addCommandButton(center, 76, "/wb", ElraVelConfig.Workstation.WB);
        addCommandButton(center, 102, "/condense", ElraVelConfig.Workstation.CONDENSE);
        addCommandButton(center, 128, "/condense all", ElraVelConfig.Workstation.CONDENSE_ALL);

        addRenderableWidget(new StringWidget(center - 155, 164, 310, 20, Component.literal("Custom").withStyle(ChatFormatting.AQUA), font));

        customCommand = new EditBox(font, center - 155, 188, 210, 20, Component.literal("Custom command"));
        // A null stored command shows as an empty box.
        customCommand.setValue(rule.customCommand == null ? "" : rule.customCommand);
        customCommand.setHint(Component.literal("/command"));
        addRenderableWidget(customCommand);

        addRenderableWidget(Button.builder(Component.literal("Use Custom").withStyle(ChatFormatting.GREEN), button -> {
            rule.workstation = ElraVelConfig.Workstation.CUSTOM;
            rule.customCommand = normalizeCustomCommand(customCommand.getValue());
            ElraVelConfigManager.save();
            minecraft.setScreen(parent);
        }).bounds(center + 65, 188, 90, 20).build());

        addRenderableWidget(Button.builder(Component.literal("Cancel"), button -> minecraft.setScreen(parent))
                .bounds(center - 50, height - 28, 100, 20).build());
    }

    private void addCommandButton(int center, int y, String label, ElraVelConfig.Workstation workstation) {
        ChatFormatting color = rule.workstation == workstation ? ChatFormatting.GREEN : ChatFormatting.WHITE;
        addRenderableWidget(Button.builder(Component.literal(label).withStyle(color), button -> {
            rule.workstation = workstation;
            ElraVelConfigManager.save();
            minecraft.setScreen(parent);
        }).bounds(center - 155, y, 310, 20).build());
    }

    /**
     * Trims the text, drops one leading slash and trims again. So " / say hi " becomes "say hi",
     * "//x" becomes "/x", and null becomes an empty string.
     */
    private String normalizeCustomCommand(String command) {
        String trimmed = command == null ? "" : command.trim();
        return trimmed.startsWith("/") ? trimmed.substring(1).trim() : trimmed;
    }
}
