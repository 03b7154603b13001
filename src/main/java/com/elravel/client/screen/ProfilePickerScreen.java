/*
 * Shows the saved profiles as a paged column of buttons, and clicking one makes it the active
 * profile, saves the config and returns to the parent screen. Every scroll change calls rebuild,
 * which clears all widgets, re-reads the config and clamps the offset before laying the page out
 * again. Up and Down move a whole page, while the mouse wheel moves one row.
 */
package com.elravel.client.screen;

import com.elravel.client.config.ElraVelConfig;
import com.elravel.client.config.ElraVelConfigManager;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class ProfilePickerScreen extends Screen {
	private final Screen parent;
	private int scrollOffset = 0;

	public ProfilePickerScreen(Screen parent) {
		super(Component.literal("Select Profile"));
		this.parent = parent;
	}

	@Override
	protected void init() {
		rebuild();
	}

	private void rebuild() {
		clearWidgets();
		ElraVelConfig config = ElraVelConfigManager.get();
		int centerX = this.width / 2;
		addRenderableWidget(new StringWidget(centerX - 155, 16, 310, 20, Component.literal("Select Profile").withStyle(ChatFormatting.YELLOW), this.font));

		// Rows that fit between the title and the footer buttons, at least four
		int pageSize = Math.max(4, (this.height - 92) / 24);
		// Keeps the offset within 0 to size minus pageSize; e.g. 10 profiles with 6 rows allows
		// offsets 0 to 4, and with fewer profiles than rows the offset is 0.
		this.scrollOffset = Math.max(0, Math.min(this.scrollOffset, Math.max(0, config.profiles.size() - pageSize)));
		for (int i = 0; i < pageSize && i + this.scrollOffset < config.profiles.size(); i++) {
			int index = i + this.scrollOffset;
			ElraVelConfig.Profile profile = config.profiles.get(index);
			// The row whose absolute index equals config.activeProfile is drawn green.
			ChatFormatting color = index == config.activeProfile ? ChatFormatting.GREEN : ChatFormatting.WHITE;
			this.addRenderableWidget(Button.builder(Component.literal(profile.name).withStyle(color), button -> {
				// The captured index already includes the scroll offset, so it refers to the
				// profile's position in the whole list, not the row on screen.
				config.activeProfile = index;
				ElraVelConfigManager.save();
				this.minecraft.setScreen(parent);
			}).bounds(centerX - 155, 48 + i * 24, 310, 20).build());
		}

		this.addRenderableWidget(Button.builder(Component.literal("Up"), button -> {
			this.scrollOffset = Math.max(0, this.scrollOffset - pageSize);
			rebuild();
		}).bounds(centerX - 155, this.height - 52, 72, 20).build());
		this.addRenderableWidget(new StringWidget(centerX - 78, this.height - 52, 156, 20, Component.literal(config.profiles.size() + " profiles"), this.font));
		this.addRenderableWidget(Button.builder(Component.literal("Down"), button -> {
			// Down stops at the last full page, so 10 profiles with 6 rows lands on offset 4
			// rather than 6.
			this.scrollOffset = Math.min(Math.max(0, config.profiles.size() - pageSize), this.scrollOffset + pageSize);
			rebuild();
		}).bounds(centerX + 83, this.height - 52, 72, 20).build());

		this.addRenderableWidget(Button.builder(Component.literal("Cancel"), button -> this.minecraft.setScreen(parent))
			.bounds(centerX - 50, this.height - 28, 100, 20)
			.build());
	}

	@Override
	public boolean mouseScrolled(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
		ElraVelConfig config = ElraVelConfigManager.get();
		// Must match the page size in rebuild, or the clamp here and the layout there disagree; a
		// height of 240 gives (240 - 92) / 24 = 6 rows.
		int pageSize = Math.max(4, (this.height - 92) / 24);
		// A negative vertical amount (wheel down) moves one row forward, clamped the same way
		// rebuild does, and returning true marks the event as handled.
		this.scrollOffset = Math.max(0, Math.min(Math.max(0, config.profiles.size() - pageSize), this.scrollOffset + (verticalAmount < 0.0 ? 1 : -1)));
		rebuild();
		return true;
	}
}
