/*
 * Lists an "All Presets" choice followed by one button per configured preset, stopping once the
 * buttons reach the footer area. A pick hands the callback a preset name, or an empty string for
 * all presets, and returns to the parent.
 */
package com.elravel.client.screen;

import com.elravel.client.config.ElraVelConfig;
import com.elravel.client.config.ElraVelConfigManager;

import java.util.function.Consumer;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class PresetPickerScreen extends Screen {
    private final Screen parent;
    private final Consumer<String> onPick;

    public PresetPickerScreen(Screen parent, Consumer<String> onPick) {
        super(Component.literal("Select Preset"));
        this.parent = parent;
        this.onPick = onPick;
    }

    @Override
    protected void init() {
        clearWidgets();
        int center = width / 2;
        addRenderableWidget(new StringWidget(center - 155, 12, 310, 20, Component.literal("Select Preset"), font));
        addRenderableWidget(Button.builder(Component.literal("All Presets"), button -> {
            // An empty string stands for all presets, which matches the empty default of
            // WingSlot.preset.
            onPick.accept("");
            minecraft.setScreen(parent);
        }).bounds(center - 155, 44, 310, 20).build());
        int y = 70;
        for (ElraVelConfig.Preset preset : ElraVelConfigManager.get().presets) {
            addRenderableWidget(Button.builder(Component.literal(preset.name), button -> {
                onPick.accept(preset.name);
                minecraft.setScreen(parent);
            }).bounds(center - 155, y, 310, 20).build());
            y += 22;
            // The check comes after each add, so a button is placed only when its y is at most
            // height - 52. For a height of 200, buttons land at 70, 92, 114 and 136, and any
            // further presets are not listed.
            if (y > height - 52) break;
        }
        addRenderableWidget(Button.builder(Component.literal("Cancel"), button -> minecraft.setScreen(parent))
                .bounds(center - 50, height - 28, 100, 20).build());
    }
}
