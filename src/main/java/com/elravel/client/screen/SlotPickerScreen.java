/*
 * Lets the user choose a slot source, hotbar or inventory, and a 1-based slot number within it.
 * The choice goes to the onPick callback before the parent screen is restored. Switching source
 * changes only this screen's field and rebuilds the widgets, so the grid always matches the
 * highlighted source.
 */
package com.elravel.client.screen;

import com.elravel.client.config.ElraVelConfig;

import java.util.function.BiConsumer;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class SlotPickerScreen extends Screen {
	private final Screen parent;
	private final BiConsumer<ElraVelConfig.SlotSource, Integer> onPick;
	private ElraVelConfig.SlotSource source;

	public SlotPickerScreen(Screen parent, ElraVelConfig.SlotSource initialSource, BiConsumer<ElraVelConfig.SlotSource, Integer> onPick) {
		super(Component.literal("Select Slot"));
		this.parent = parent;
		// A null initial source falls back to the hotbar.
		this.source = initialSource == null ? ElraVelConfig.SlotSource.HOTBAR : initialSource;
		this.onPick = onPick;
	}

	@Override
	protected void init() {
		rebuild();
	}

	private void rebuild() {
		clearWidgets();
		int centerX = this.width / 2;
		this.addRenderableWidget(new StringWidget(centerX - 155, 18, 310, 20, Component.literal("Select Wing Slot").withStyle(ChatFormatting.YELLOW), this.font));
		this.addRenderableWidget(Button.builder(Component.literal("Hotbar").withStyle(source == ElraVelConfig.SlotSource.HOTBAR ? ChatFormatting.GREEN : ChatFormatting.WHITE), button -> {
			source = ElraVelConfig.SlotSource.HOTBAR; rebuild();
		}).bounds(centerX - 105, 48, 100, 20).build());
		this.addRenderableWidget(Button.builder(Component.literal("Inventory").withStyle(source == ElraVelConfig.SlotSource.INVENTORY ? ChatFormatting.GREEN : ChatFormatting.WHITE), button -> {
			source = ElraVelConfig.SlotSource.INVENTORY; rebuild();
		}).bounds(centerX + 5, 48, 100, 20).build());

		// Nine hotbar slots fill one row of the grid, and 27 inventory slots fill three rows.
		int count = source == ElraVelConfig.SlotSource.HOTBAR ? 9 : 27;
		int columns = 9;
		// The grid is 9 * 34 = 306 pixels wide, so left is centerX - 153 to centre it.
		int left = centerX - columns * 34 / 2;
		int top = 88;
		// Slot numbers are 1-based
		for (int index = 1; index <= count; index++) {
			// The loop variable changes on each pass, so the lambda captures this final copy
			// instead.
			final int slotNumber = index;
			int x = left + ((index - 1) % columns) * 34;
			// For example, slot 10 falls in column 0 of row 1, giving x = left and y = 112.
			int y = top + ((index - 1) / columns) * 24;
			this.addRenderableWidget(Button.builder(Component.literal(String.valueOf(index)), button -> {
				onPick.accept(source, slotNumber);
				this.minecraft.setScreen(parent);
			}).bounds(x, y, 30, 20).build());
		}

		this.addRenderableWidget(Button.builder(Component.literal("Cancel"), button -> this.minecraft.setScreen(parent))
			.bounds(centerX - 50, this.height - 28, 100, 20)
			.build());
	}

}
