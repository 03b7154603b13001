/*
 * Runs a tick-driven client state machine that moves configured target items out of the player's
 * inventory into containers opened by using "wing" items held in hotbar slots, or swapped in from
 * the main inventory. A run starts on the tick the 36-slot inventory becomes full, or on a forced
 * request, and only when no screen is open. startIfNeeded queues one Task per eligible slot and
 * may first send server commands from advanced rules. Each task then goes through select, use,
 * wait for a container screen, shift-click matches, verify and close, and the original hotbar slot
 * is restored at the end. All phases share waitTicks as their countdown, and the attack key is
 * held released whenever the phase is not IDLE.
 */
package com.elravel.client;

import com.elravel.client.config.ElraVelConfig;
import com.elravel.client.config.ElraVelConfig.Preset;
import com.elravel.client.config.ElraVelConfig.Profile;
import com.elravel.client.config.ElraVelConfig.SlotSource;
import com.elravel.client.config.ElraVelConfig.TargetMode;
import com.elravel.client.config.ElraVelConfig.WingSlot;
import com.elravel.client.config.ElraVelConfigManager;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Queue;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.recipebook.RecipeCollection;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.StackedItemContents;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.inventory.StonecutterMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.SelectableRecipe;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.item.crafting.StonecutterRecipe;
import net.minecraft.world.item.crafting.display.RecipeDisplayEntry;
import net.minecraft.world.item.crafting.display.RecipeDisplayId;
import net.minecraft.world.item.crafting.display.SlotDisplay;

import org.lwjgl.glfw.GLFW;

/**
 * Keeps all run state in fields, so one instance drives one run at a time; tick must be called
 * once per client tick.
 */
public class ElraVelWorker {
	/**
	 * Tasks in profile slot order; openNextWing polls one per wing, and an empty queue leads to
	 * RESTORING.
	 */
	private final Queue<Task> pending = new ArrayDeque<>();
	/**
	 * Cooldown in ticks per hotbar index 0–8, set when a wing looked full. startIfNeeded skips a
	 * slot while its value is above zero. Every inventory-sourced slot maps to the profile's
	 * single inventoryWingHotbarSlot, so they share one cooldown.
	 */
	private final int[] blockedTicks = new int[9];
	private Phase phase = Phase.IDLE;
	private Task activeTask;
	/**
	 * Filled by queueAdvancedRules with enabled rules for the active task and polled by
	 * startNextAdvancedRule.
	 */
	private final Queue<ElraVelConfig.AdvancedRule> pendingRules = new ArrayDeque<>();
	/**
	 * Commands sent before the first wing opens; CommandRun is a record, so equal command text and
	 * workstation count as one entry.
	 */
	private final Queue<CommandRun> pendingManualCommands = new ArrayDeque<>();
	private ElraVelConfig.AdvancedRule activeRule;
	/**
	 * Menu type waitForCustomMenu waits for; null for commands that open no menu.
	 */
	private ElraVelConfig.Workstation activeWorkstation;
	private RecipeDisplayId activeCraftingDisplay;
	/**
	 * Set once a crafted output has been shift-clicked out; finishCustomRule uses it to choose
	 * between a normal close and reporting the rule as not valid.
	 */
	private boolean customRuleMadeOutput;
	/**
	 * Counts prepare steps; once the count before incrementing exceeds 256, the rule is abandoned.
	 */
	private int customRuleAttempts;
	/**
	 * Consecutive empty retries; reset to 0 after each successful action, and after 12 retries the
	 * rule finishes.
	 */
	private int customRulePatience;
	private boolean stonecutterPickingInput;
	/**
	 * Hotbar slot selected when the run began, or -1 outside a run.
	 */
	private int originalSlot = -1;
	/**
	 * Phase countdown. Phases that use the pattern "--waitTicks > 0 then return" act on the Nth
	 * tick, so 4 means three idle ticks and action on the fourth.
	 */
	private int waitTicks;
	private int beforeTargetCount;
	/**
	 * Menu slot index the transfer scan resumes from, so each pass moves forward past slots
	 * already shift-clicked.
	 */
	private int transferSlotCursor;
	/**
	 * Fullness on the previous tick; runs start only on the change from not full to full.
	 */
	private boolean wasInventoryFull;
	/**
	 * Action bar message re-sent each tick while statusMessageTicks remains and no screen is open.
	 */
	private Component statusMessage;
	private int statusMessageTicks;
	/**
	 * True when the current wing was swapped in from the main inventory, so closeAndContinue swaps
	 * it back.
	 */
	private boolean activeWingWasSwapped;
	private boolean forceRunRequested;
	private boolean suppressingAttackInput;

	/**
	 * Read and cleared by the next tick that reaches the enabled check; it starts a run only if no
	 * screen is open and the phase is IDLE at that moment.
	 */
	public void requestForceRun() {
		this.forceRunRequested = true;
	}

	public void tick(Minecraft client) {
		// Applied before and after the phase step, so a phase change in this tick takes effect on
		// the key at once.
		this.suppressAttackInputIfActive(client);
		// Cooldowns count down even when the worker is disabled or out of a world.
		for (int i = 0; i < this.blockedTicks.length; i++) {
			if (this.blockedTicks[i] > 0) {
				this.blockedTicks[i]--;
			}
		}

		// The overlay is re-sent every tick so it stays visible; while a screen is open the
		// counter does not drop, so the remaining time resumes after the screen closes.
		if (this.statusMessageTicks > 0 && this.statusMessage != null && client.player != null && client.screen == null) {
			client.player.sendOverlayMessage(this.statusMessage);
			this.statusMessageTicks--;
		}

		if (client.player == null || client.gameMode == null || client.level == null) {
			reset();
			return;
		}
		// While disabled, fullness is still tracked, so enabling with an already full inventory
		// does not start a run immediately.
		if (!ElraVelConfigManager.get().enabled) {
			reset();
			this.wasInventoryFull = this.isInventoryFull(client.player.getInventory());
			return;
		}

		boolean full = this.isInventoryFull(client.player.getInventory());
		// Example: not full on one tick, full on the next, then this is true once; if the
		// inventory stays full it is false on later ticks.
		boolean runIdle = client.screen == null && full && !this.wasInventoryFull;
		this.wasInventoryFull = full;
		boolean runForced = client.screen == null && this.forceRunRequested;
		this.forceRunRequested = false;

		// Each tick performs at most one step of the current phase.
		switch (this.phase) {
			case IDLE -> this.startIfNeeded(client, runIdle || runForced);
			case CUSTOM_INSTANT -> this.waitAfterInstantCommand(client);
			case CUSTOM_RULE_INSTANT -> this.waitAfterInstantRule(client);
			case CUSTOM_COMMAND -> this.waitForCustomMenu(client);
			case CUSTOM_PREPARE -> this.prepareCustomRule(client);
			case CUSTOM_CRAFT -> this.craftCustomRule(client);
			case CUSTOM_CLOSE -> this.closeCustomRule(client);
			case SWITCHING -> this.waitThenUseWing(client);
			case OPENING -> this.waitForContainer(client);
			case TRANSFERRING -> this.transferIntoContainer(client);
			case VERIFYING -> this.verifyTransfer(client);
			case CLOSING -> this.closeAndContinue(client);
			case BETWEEN_WINGS -> this.waitThenOpenNextWing(client);
			case RESTORING -> this.waitThenRestore(client);
		}

		// Runs again after the step; if the step returned to IDLE, this gives the attack key back.
		this.suppressAttackInputIfActive(client);
	}

	/**
	 * Queues a task for each enabled slot with a non-empty target set, no active cooldown and at
	 * least one target item in the 36 main slots. Example: hotbar slot configured as 3 gives
	 * hotbarIndex 2 and configuredSlot 3.
	 */
	private void startIfNeeded(Minecraft client, boolean runRequested) {
		if (!runRequested)
			return;

		ElraVelConfig config = ElraVelConfigManager.get();
		Profile profile = config.currentProfile();
		for (ElraVelConfig.WingSlot slot : profile.slots) {
			int hotbarIndex = this.wingHotbarIndex(profile, slot);
			Set<String> targets = this.resolveTargets(config, slot);
			if (slot.enabled && !targets.isEmpty() && this.blockedTicks[hotbarIndex] <= 0
					&& this.countTargets(client.player.getInventory(), targets) > 0) {
				this.pending.add(new Task(
						hotbarIndex,
						slot.slotSource == SlotSource.INVENTORY,
						slot.slotSource,
						this.normalizeConfiguredSlot(slot),
						targets));
			}
		}

		if (this.pending.isEmpty())
			return;

		// Saved before any slot switching so RESTORING can return to it.
		this.originalSlot = client.player.getInventory().getSelectedSlot();
		// Queued commands run first; when their queue is drained, startNextManualCommand moves on
		// to BETWEEN_WINGS.
		this.queueManualCommands(client, profile);
		if (!this.pendingManualCommands.isEmpty()) {
			this.startNextManualCommand(client);
			return;
		}
		this.waitTicks = this.delayTicks();
		this.phase = Phase.BETWEEN_WINGS;
	}

	/**
	 * Polling null means every wing is done, so the run waits one delay and then restores the
	 * slot.
	 */
	private void openNextWing(Minecraft client) {
		this.activeTask = this.pending.poll();
		if (this.activeTask == null) {
			this.waitTicks = this.delayTicks();
			this.phase = Phase.RESTORING;
			return;
		}

		this.beginWingOpen(client);
	}

	/**
	 * A rule qualifies when it is enabled, one of its targets is in the inventory, and it
	 * addresses the slot of some pending task. The contains check drops duplicates, so two
	 * condense rules send condense once.
	 */
	private void queueManualCommands(Minecraft client, Profile profile) {
		this.pendingManualCommands.clear();
		if (profile.advancedRules == null)
			return;

		for (ElraVelConfig.AdvancedRule rule : profile.advancedRules) {
			if (!rule.enabled || !this.advancedRuleHasPresentTarget(client, rule)
					|| !this.advancedRuleMatchesAnyTask(rule))
				continue;
			CommandRun command = this.commandFor(rule);
			if (command != null && !this.pendingManualCommands.contains(command))
				this.pendingManualCommands.add(command);
		}
	}

	/**
	 * Commands that open a workbench or stonecutter get 40 ticks for the menu to appear; other
	 * commands wait customRuleDelay before the next one is sent.
	 */
	private void startNextManualCommand(Minecraft client) {
		CommandRun command = this.pendingManualCommands.poll();
		if (command == null) {
			this.waitTicks = this.delayTicks();
			this.phase = Phase.BETWEEN_WINGS;
			return;
		}

		this.activeWorkstation = command.menuWorkstation();
		client.getConnection().sendCommand(command.command());
		if (command.opensMenu()) {
			this.waitTicks = 40;
			this.phase = Phase.CUSTOM_COMMAND;
		} else {
			this.waitTicks = this.customRuleDelay();
			this.phase = Phase.CUSTOM_INSTANT;
		}
	}

	/**
	 * The swap is sent before selecting the hotbar index, so the selected slot already holds the
	 * wing; useItem then waits delayTicks in SWITCHING.
	 */
	private void beginWingOpen(Minecraft client) {
		if (this.activeTask.fromInventory) {
			this.swapInventoryWingIntoHotbar(client);
			this.activeWingWasSwapped = true;
		} else {
			this.activeWingWasSwapped = false;
		}
		this.selectSlot(client.player, this.activeTask.hotbarIndex);
		this.waitTicks = this.delayTicks();
		this.phase = Phase.SWITCHING;
	}

	/**
	 * Needs activeTask to be set, because matching compares against the active task's slot.
	 */
	private void queueAdvancedRules() {
		this.pendingRules.clear();
		Profile profile = ElraVelConfigManager.get().currentProfile();
		if (profile.advancedRules == null)
			return;

		for (ElraVelConfig.AdvancedRule rule : profile.advancedRules) {
			if (rule.enabled && this.advancedRuleMatchesTask(rule)) {
				this.pendingRules.add(rule);
			}
		}
	}

	/**
	 * The rule's slot is clamped to its source's range, and a null source is treated as HOTBAR.
	 * Example: INVENTORY slot 30 becomes 27 and matches a task whose configured inventory slot is
	 * 27.
	 */
	private boolean advancedRuleMatchesTask(ElraVelConfig.AdvancedRule rule) {
		SlotSource source = rule.slotSource != null ? rule.slotSource : SlotSource.HOTBAR;
		int normalizedSlot = source == SlotSource.INVENTORY
				? Math.max(1, Math.min(27, rule.slot))
				: Math.max(1, Math.min(9, rule.slot));
		return source == this.activeTask.slotSource && normalizedSlot == this.activeTask.configuredSlot;
	}

	/**
	 * True if the rule addresses the slot of any queued task.
	 */
	private boolean advancedRuleMatchesAnyTask(ElraVelConfig.AdvancedRule rule) {
		for (Task task : this.pending) {
			if (this.advancedRuleMatchesTask(rule, task)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Same clamping as the single-argument form, checked against the given task instead of
	 * activeTask.
	 */
	private boolean advancedRuleMatchesTask(ElraVelConfig.AdvancedRule rule, Task task) {
		SlotSource source = rule.slotSource != null ? rule.slotSource : SlotSource.HOTBAR;
		int normalizedSlot = source == SlotSource.INVENTORY
				? Math.max(1, Math.min(27, rule.slot))
				: Math.max(1, Math.min(9, rule.slot));
		return source == task.slotSource && normalizedSlot == task.configuredSlot;
	}

	/**
	 * Any single listed target with a nonzero count is enough.
	 */
	private boolean advancedRuleHasPresentTarget(Minecraft client, ElraVelConfig.AdvancedRule rule) {
		for (String targetItem : this.advancedRuleTargets(rule)) {
			if (this.countBlock(client.player.getInventory(), targetItem) > 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * A non-empty targetItems list wins; the single targetItem is used only when the list is null
	 * or empty.
	 */
	private List<String> advancedRuleTargets(ElraVelConfig.AdvancedRule rule) {
		List<String> targets = new ArrayList<>();
		if (rule.targetItems != null) {
			targets.addAll(rule.targetItems);
		}
		if (targets.isEmpty() && rule.targetItem != null && !rule.targetItem.isBlank()) {
			targets.add(rule.targetItem);
		}
		return targets;
	}

	/**
	 * Recursion skips rules whose targetItem is blank or absent from the inventory, or whose
	 * command is blank; when none remain, the wing is opened.
	 */
	private void startNextAdvancedRule(Minecraft client) {
		this.activeRule = this.pendingRules.poll();
		if (this.activeRule == null) {
			this.beginWingOpen(client);
			return;
		}

		// This check uses only the single targetItem field, not the targetItems list.
		if (this.activeRule.targetItem == null || this.activeRule.targetItem.isBlank()
				|| this.countBlock(client.player.getInventory(), this.activeRule.targetItem) <= 0) {
			this.startNextAdvancedRule(client);
			return;
		}

		this.skipMatchingManualRules(client);
		CommandRun command = this.commandFor(this.activeRule);
		if (command == null) {
			this.startNextAdvancedRule(client);
			return;
		}

		this.activeWorkstation = command.menuWorkstation();
		client.getConnection().sendCommand(command.command());
		if (command.opensMenu()) {
			this.waitTicks = 40;
			this.phase = Phase.CUSTOM_COMMAND;
		} else {
			this.waitTicks = this.customRuleDelay();
			this.phase = Phase.CUSTOM_RULE_INSTANT;
		}
	}

	/**
	 * Drops queued rules with the same raw slot and workstation whose target is present, so one
	 * sent command covers them.
	 */
	private void skipMatchingManualRules(Minecraft client) {
		this.pendingRules.removeIf(r -> r.enabled
				&& r.slot == this.activeRule.slot
				&& r.workstation == this.activeRule.workstation
				&& r.targetItem != null
				&& !r.targetItem.isBlank()
				&& this.countBlock(client.player.getInventory(), r.targetItem) > 0);
	}

	/**
	 * WB waits for a CraftingMenu and every other workstation for a StonecutterMenu. When the menu
	 * is open, CUSTOM_CLOSE waits for it to close; after 40 ticks without it, the rule is reported
	 * and the next command starts.
	 */
	private void waitForCustomMenu(Minecraft client) {
		boolean opened = this.activeWorkstation == ElraVelConfig.Workstation.WB
				? client.player.containerMenu instanceof CraftingMenu
				: client.player.containerMenu instanceof StonecutterMenu;
		if (opened) {
			this.phase = Phase.CUSTOM_CLOSE;
			return;
		}

		if (--this.waitTicks <= 0) {
			this.notify(client, Component.literal("Custom rule not valid").withStyle(ChatFormatting.RED));
			this.startNextManualCommand(client);
		}
	}

	private void waitAfterInstantCommand(Minecraft client) {
		if (--this.waitTicks <= 0) {
			this.startNextManualCommand(client);
		}
	}

	private void waitAfterInstantRule(Minecraft client) {
		if (--this.waitTicks <= 0) {
			this.startNextAdvancedRule(client);
		}
	}

	/**
	 * Condense variants carry a null workstation, so opensMenu is false for them; a CUSTOM rule
	 * with a blank command yields null, and callers skip it.
	 */
	private CommandRun commandFor(ElraVelConfig.AdvancedRule rule) {
		return switch (rule.workstation) {
			case WB -> new CommandRun("wb", ElraVelConfig.Workstation.WB);
			case STONECUTTER -> new CommandRun("stonecutter", ElraVelConfig.Workstation.STONECUTTER);
			case CONDENSE -> new CommandRun("condense", null);
			case CONDENSE_ALL -> new CommandRun("condense all", null);
			case CUSTOM -> {
				String command = normalizeCommand(rule.customCommand);
				yield command.isBlank() ? null : new CommandRun(command, null);
			}
		};
	}

	/**
	 * Example: " /home set " is trimmed to "/home set", loses the slash, and gives "home set";
	 * null gives an empty string.
	 */
	private String normalizeCommand(String command) {
		String trimmed = command == null ? "" : command.trim();
		return trimmed.startsWith("/") ? trimmed.substring(1).trim() : trimmed;
	}

	private void prepareCustomRule(Minecraft client) {
		if (--this.waitTicks > 0)
			return;

		// Any non-stonecutter workstation takes the workbench path.
		if (this.activeRule.workstation == ElraVelConfig.Workstation.STONECUTTER) {
			this.prepareStonecutterRule(client);
		} else {
			this.prepareWorkbenchRule(client);
		}
	}

	/**
	 * Slot 0 of the stonecutter menu is the input and slot 1 the result. Cases are checked in
	 * order: a carried target with an empty input is placed; any other carried stack fails the
	 * rule; a target already in the input goes to crafting; otherwise a target stack is picked up
	 * and the next pass places it.
	 */
	private void prepareStonecutterRule(Minecraft client) {
		if (!(client.player.containerMenu instanceof StonecutterMenu menu)) {
			this.customRuleInvalid(client);
			return;
		}
		if (this.customRuleAttempts++ > 256) {
			this.customRuleInvalid(client);
			return;
		}
		ItemStack carried = menu.getCarried();
		if (!carried.isEmpty()) {
			if (this.matchesBlockId(carried, this.activeRule.targetItem) && !menu.getSlot(0).hasItem()) {
				// A left-click PICKUP on the empty input slot puts the carried stack there.
				client.gameMode.handleContainerInput(menu.containerId, 0, 0, ContainerInput.PICKUP, client.player);
				this.stonecutterPickingInput = false;
				this.customRulePatience = 0;
				this.waitTicks = this.customRuleDelay();
				this.phase = Phase.CUSTOM_CRAFT;
				return;
			}
			this.customRuleInvalid(client);
			return;
		}
		if (this.matchesBlockId(menu.getSlot(0).getItem(), this.activeRule.targetItem)) {
			this.stonecutterPickingInput = false;
			this.customRulePatience = 0;
			this.waitTicks = this.customRuleDelay();
			this.phase = Phase.CUSTOM_CRAFT;
			return;
		}

		int inventorySlot = this.findMenuInventorySlot(client.player.getInventory(), menu, this.activeRule.targetItem);
		if (inventorySlot < 0) {
			this.waitOrFinishCustomRule(client);
			return;
		}
		// A left-click PICKUP lifts the whole stack onto the cursor, which the first case of the
		// next pass puts into the input.
		client.gameMode.handleContainerInput(menu.containerId, inventorySlot, 0, ContainerInput.PICKUP,
				client.player);
		this.stonecutterPickingInput = true;
		this.customRulePatience = 0;
		this.waitTicks = this.customRuleDelay();
		this.phase = Phase.CUSTOM_PREPARE;
	}

	/**
	 * Result slot 0 already showing the output goes straight to crafting; otherwise a recipe-book
	 * entry is placed into the grid and crafting is checked after a delay.
	 */
	private void prepareWorkbenchRule(Minecraft client) {
		if (!(client.player.containerMenu instanceof CraftingMenu menu)) {
			this.customRuleInvalid(client);
			return;
		}
		if (this.customRuleAttempts++ > 256) {
			this.customRuleInvalid(client);
			return;
		}
		if (this.matchesBlockId(menu.getSlot(0).getItem(), this.activeRule.outputItem)) {
			this.customRulePatience = 0;
			this.waitTicks = this.customRuleDelay();
			this.phase = Phase.CUSTOM_CRAFT;
			return;
		}

		Optional<RecipeDisplayId> display = this.findCraftingDisplay(client);
		if (display.isEmpty()) {
			this.waitOrFinishCustomRule(client);
			return;
		}
		this.activeCraftingDisplay = display.get();
		// The chosen display id is kept in activeCraftingDisplay.
		client.gameMode.handlePlaceRecipe(menu.containerId, this.activeCraftingDisplay, true);
		this.customRulePatience = 0;
		this.waitTicks = this.customRuleDelay();
		this.phase = Phase.CUSTOM_CRAFT;
	}

	private void craftCustomRule(Minecraft client) {
		if (--this.waitTicks > 0)
			return;

		if (this.activeRule.workstation == ElraVelConfig.Workstation.STONECUTTER) {
			this.craftStonecutterRule(client);
		} else {
			this.craftWorkbenchRule(client);
		}
	}

	/**
	 * Selecting a recipe is a button click whose id is the recipe's index in the visible list;
	 * after clicking, the next pass checks again. Once the matching recipe is selected and the
	 * result holds the output, it is shift-clicked out and the phase returns to CUSTOM_PREPARE to
	 * refill the input.
	 */
	private void craftStonecutterRule(Minecraft client) {
		if (!(client.player.containerMenu instanceof StonecutterMenu menu)) {
			this.customRuleInvalid(client);
			return;
		}
		int recipeIndex = this.findStonecutterRecipeIndex(menu, this.activeRule.outputItem);
		if (recipeIndex < 0) {
			this.waitOrFinishCustomRule(client);
			return;
		}
		if (menu.getSelectedRecipeIndex() != recipeIndex) {
			client.gameMode.handleInventoryButtonClick(menu.containerId, recipeIndex);
			this.customRulePatience = 0;
			this.waitTicks = this.customRuleDelay();
			return;
		}

		Slot result = menu.getSlot(1);
		if (!this.matchesBlockId(result.getItem(), this.activeRule.outputItem)) {
			this.waitOrFinishCustomRule(client);
			return;
		}
		this.warnIfOutputMayDrop(client, result.getItem());
		client.gameMode.handleContainerInput(menu.containerId, 1, 0, ContainerInput.QUICK_MOVE, client.player);
		this.customRuleMadeOutput = true;
		this.customRulePatience = 0;
		// Crafted output joins the task's targets, so the wing receives it along with the original
		// items.
		this.activeTask.targets.add(this.activeRule.outputItem);
		this.waitTicks = this.customRuleDelay();
		this.phase = Phase.CUSTOM_PREPARE;
	}

	/**
	 * Like the stonecutter step without recipe selection: the output in result slot 0 is
	 * shift-clicked out, and the phase goes back to CUSTOM_PREPARE so the grid can be refilled.
	 */
	private void craftWorkbenchRule(Minecraft client) {
		if (!(client.player.containerMenu instanceof CraftingMenu menu)) {
			this.customRuleInvalid(client);
			return;
		}

		Slot result = menu.getSlot(0);
		if (!this.matchesBlockId(result.getItem(), this.activeRule.outputItem)) {
			this.waitOrFinishCustomRule(client);
			return;
		}
		this.warnIfOutputMayDrop(client, result.getItem());
		client.gameMode.handleContainerInput(menu.containerId, 0, 0, ContainerInput.QUICK_MOVE, client.player);
		this.customRuleMadeOutput = true;
		this.customRulePatience = 0;
		this.activeTask.targets.add(this.activeRule.outputItem);
		this.waitTicks = this.customRuleDelay();
		this.phase = Phase.CUSTOM_PREPARE;
	}

	/**
	 * Post-increment: patience values 0 to 11 give 12 retries, and the call with value 12 finishes
	 * the rule.
	 */
	private void waitOrFinishCustomRule(Minecraft client) {
		if (this.customRulePatience++ < 12) {
			this.waitTicks = this.customRuleDelay();
			this.phase = Phase.CUSTOM_PREPARE;
		} else {
			this.finishCustomRule(client);
		}
	}

	private void finishCustomRule(Minecraft client) {
		if (!this.customRuleMadeOutput) {
			this.customRuleInvalid(client);
			return;
		}
		this.waitTicks = this.customRuleDelay();
		this.phase = Phase.CUSTOM_CLOSE;
	}

	/**
	 * Continues with the next queued command once the player's own inventory menu is current
	 * again.
	 */
	private void closeCustomRule(Minecraft client) {
		// Wait until the workstation menu has been closed
		if (client.player.containerMenu != client.player.inventoryMenu) {
			return;
		}
		if (client.screen != null) {
			client.setScreen(null);
		}
		// A non-empty cursor stack after closing is reported as dropped.
		if (client.player.containerMenu.getCarried() != null && !client.player.containerMenu.getCarried().isEmpty()) {
			this.notify(client, Component.literal("Items dropped at your feet").withStyle(ChatFormatting.YELLOW));
		}
		this.startNextManualCommand(client);
	}

	/**
	 * Output already in the inventory is added to the task's targets instead of raising an error;
	 * any open menu is closed and the wing is opened next. Needs activeRule and activeTask to be
	 * set.
	 */
	private void customRuleInvalid(Minecraft client) {
		if (client.player != null) {
			if (this.countBlock(client.player.getInventory(), this.activeRule.outputItem) > 0) {
				this.activeTask.targets.add(this.activeRule.outputItem);
			} else {
				this.notify(client, Component.literal("Custom rule not valid").withStyle(ChatFormatting.RED));
			}
			if (client.player.containerMenu != client.player.inventoryMenu) {
				client.player.closeContainer();
			}
		}
		if (client.screen != null) {
			client.setScreen(null);
		}
		this.beginWingOpen(client);
	}

	private void waitThenUseWing(Minecraft client) {
		if (--this.waitTicks > 0)
			return;

		// Uses whatever is in the selected slot, which beginWingOpen set to the task's hotbar
		// index.
		client.gameMode.useItem(client.player, InteractionHand.MAIN_HAND);
		// Waits up to 30 ticks for the wing's container screen. If it does not appear, that wing
		// is closed without a transfer.
		this.waitTicks = 30;
		this.phase = Phase.OPENING;
	}

	/**
	 * Any container screen counts as the wing opening; the target count at that moment becomes the
	 * baseline for verifyTransfer.
	 */
	private void waitForContainer(Minecraft client) {
		if (client.screen instanceof AbstractContainerScreen<?>) {
			this.beforeTargetCount = this.countTargets(client.player.getInventory(), this.activeTask.targets);
			this.transferSlotCursor = 0;
			this.waitTicks = this.moveDelayTicks();
			this.phase = Phase.TRANSFERRING;
			return;
		}

		if (--this.waitTicks <= 0) {
			this.phase = Phase.CLOSING;
		}
	}

	/**
	 * Slots of the opened container are skipped, so only the player's own stacks are
	 * shift-clicked, one per moveDelayTicks. Example: targets in menu slots 30 and 45 are clicked
	 * at 30, then the cursor moves to 31, then 45 is clicked and the cursor moves to 46; the next
	 * pass finds nothing and moves to VERIFYING.
	 */
	private void transferIntoContainer(Minecraft client) {
		if (!(client.screen instanceof AbstractContainerScreen<?> screen)) {
			// If the screen disappeared mid-transfer, the wing is closed without verifying.
			this.phase = Phase.CLOSING;
			return;
		}
		if (--this.waitTicks > 0)
			return;

		AbstractContainerMenu menu = screen.getMenu();
		Inventory inventory = client.player.getInventory();
		for (int i = this.transferSlotCursor; i < menu.slots.size(); i++) {
			Slot slot = menu.slots.get(i);
			if (slot.container != inventory)
				continue;
			if (this.matchesTarget(slot.getItem(), this.activeTask.targets)) {
				client.gameMode.handleContainerInput(menu.containerId, i, 0, ContainerInput.QUICK_MOVE, client.player);
				this.transferSlotCursor = i + 1;
				this.waitTicks = this.moveDelayTicks();
				return;
			}
		}

		// At least 2 ticks pass before verifying.
		this.waitTicks = Math.max(2, this.moveDelayTicks());
		this.phase = Phase.VERIFYING;
	}

	/**
	 * Example: a baseline of 64 and 64 afterwards blocks that hotbar index for
	 * fullChestCooldownSeconds × 20 ticks, so 30 seconds gives 600 ticks, with at least 1. A
	 * baseline of 0 never blocks.
	 */
	private void verifyTransfer(Minecraft client) {
		if (--this.waitTicks > 0)
			return;

		// Nothing left the inventory: the wing's container is treated as full
		int afterTargetCount = this.countTargets(client.player.getInventory(), this.activeTask.targets);
		if (afterTargetCount >= this.beforeTargetCount && this.beforeTargetCount > 0) {
			this.blockedTicks[this.activeTask.hotbarIndex] = Math.max(1,
					ElraVelConfigManager.get().fullChestCooldownSeconds * 20);
			this.notify(client, Component.literal("Slot " + (this.activeTask.hotbarIndex + 1) + " is full")
					.withStyle(ChatFormatting.RED), this.fullChestMessageTicks());
		}
		this.phase = Phase.CLOSING;
	}

	/**
	 * closeContainer ends the open container, and setScreen clears any screen left over. The swap
	 * back repeats the same slot pair, and a repeated swap exchanges the two slots again,
	 * returning the wing to its inventory slot.
	 */
	private void closeAndContinue(Minecraft client) {
		if (client.player != null) {
			client.player.closeContainer();
		}
		if (client.screen != null) {
			client.setScreen(null);
		}
		if (this.activeWingWasSwapped) {
			this.swapInventoryWingBack(client);
			this.activeWingWasSwapped = false;
		}
		this.waitTicks = this.delayTicks();
		this.phase = Phase.BETWEEN_WINGS;
	}

	private void waitThenOpenNextWing(Minecraft client) {
		if (--this.waitTicks > 0)
			return;

		this.openNextWing(client);
	}

	/**
	 * SINGLE_BLOCK yields at most one id. Other modes take the blocks of the named preset, or of
	 * every preset when no name is set, minus that preset's disabledBlocks. A name that matches no
	 * preset yields an empty set, so the slot is skipped.
	 */
	private Set<String> resolveTargets(ElraVelConfig config, WingSlot slot) {
		Set<String> targets = new HashSet<>();
		if (slot.mode == TargetMode.SINGLE_BLOCK) {
			if (slot.singleBlock != null && !slot.singleBlock.isBlank()) {
				targets.add(slot.singleBlock);
			}
			return targets;
		}

		for (Preset preset : config.presets) {
			if (slot.preset != null && !slot.preset.isBlank() && !slot.preset.equals(preset.name)) {
				continue;
			}
			for (String block : preset.blocks) {
				if (preset.disabledBlocks != null && preset.disabledBlocks.contains(block)) {
					continue;
				}
				targets.add(block);
			}
		}
		return targets;
	}

	/**
	 * Indices 0–35 are the hotbar and main inventory; armor and offhand do not count.
	 */
	private boolean isInventoryFull(Inventory inventory) {
		for (int i = 0; i < 36; i++) {
			if (inventory.getItem(i).isEmpty()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Sums stack sizes. Example: matching stacks of 64 and 10 give 74.
	 */
	private int countTargets(Inventory inventory, Set<String> targets) {
		int count = 0;
		for (int i = 0; i < 36; i++) {
			ItemStack stack = inventory.getItem(i);
			if (this.matchesTarget(stack, targets)) {
				count += stack.getCount();
			}
		}
		return count;
	}

	/**
	 * Compares the item's registry id string against the set.
	 */
	private boolean matchesTarget(ItemStack stack, Set<String> targets) {
		if (stack.isEmpty())
			return false;
		Identifier id = BuiltInRegistries.ITEM.getKey(stack.getItem());
		return id != null && targets.contains(id.toString());
	}

	/**
	 * Requires both ids to be non-blank and the target to be present in the 36 main slots.
	 */
	private boolean isRuleBasicValid(Minecraft client, ElraVelConfig.AdvancedRule rule) {
		return rule.targetItem != null
				&& !rule.targetItem.isBlank()
				&& rule.outputItem != null
				&& !rule.outputItem.isBlank()
				&& this.countBlock(client.player.getInventory(), rule.targetItem) > 0;
	}

	private int countBlock(Inventory inventory, String blockId) {
		int count = 0;
		for (int i = 0; i < 36; i++) {
			ItemStack stack = inventory.getItem(i);
			if (this.matchesBlockId(stack, blockId)) {
				count += stack.getCount();
			}
		}
		return count;
	}

	/**
	 * A null or blank id matches nothing, so countBlock returns 0 for it.
	 */
	private boolean matchesBlockId(ItemStack stack, String blockId) {
		if (stack == null || stack.isEmpty() || blockId == null || blockId.isBlank()) {
			return false;
		}
		Identifier id = BuiltInRegistries.ITEM.getKey(stack.getItem());
		return id != null && blockId.equals(id.toString());
	}

	/**
	 * Indices 0 and 1 are skipped because in the stonecutter menu they are the input and result
	 * slots; the first pickable matching slot after them is returned.
	 */
	private int findMenuInventorySlot(Inventory inventory, AbstractContainerMenu menu, String blockId) {
		for (int i = 0; i < menu.slots.size(); i++) {
			Slot slot = menu.slots.get(i);
			if (this.matchesBlockId(slot.getItem(), blockId) && slot.mayPickup(inventory.player)) {
				if (i > 1) {
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * Each visible recipe is assembled against the current input to learn its output; the returned
	 * index is the same one the button click selects.
	 */
	private int findStonecutterRecipeIndex(StonecutterMenu menu, String outputId) {
		List<SelectableRecipe.SingleInputEntry<StonecutterRecipe>> entries = menu.getVisibleRecipes().entries();
		for (int i = 0; i < entries.size(); i++) {
			Optional<RecipeHolder<StonecutterRecipe>> recipe = entries.get(i).recipe().recipe();
			if (recipe.isEmpty()) {
				continue;
			}
			ItemStack input = menu.getSlot(0).getItem();
			ItemStack output = recipe.get().value().assemble(new SingleRecipeInput(input));
			if (this.matchesBlockId(output, outputId)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Tallies the 36 main slots and returns the first recipe-book entry that can be crafted from
	 * them, has the configured output as its result, and uses the target item. It returns empty
	 * when the target id does not resolve to an item.
	 */
	private Optional<RecipeDisplayId> findCraftingDisplay(Minecraft client) {
		StackedItemContents contents = new StackedItemContents();
		for (int i = 0; i < 36; i++) {
			contents.accountStack(client.player.getInventory().getItem(i));
		}
		Item targetItem = this.itemForBlock(this.activeRule.targetItem);
		for (RecipeCollection collection : client.player.getRecipeBook().getCollections()) {
			for (RecipeDisplayEntry entry : collection.getRecipes()) {
				if (!entry.canCraft(contents)) {
					continue;
				}
				ItemStack output = this.firstStackFromDisplay(entry.display().result());
				if (!this.matchesBlockId(output, this.activeRule.outputItem) || targetItem == null
						|| !this.entryUsesTarget(entry, targetItem)) {
					continue;
				}
				return Optional.of(entry.id());
			}
		}
		return Optional.empty();
	}

	/**
	 * Without crafting requirements, falls back to comparing the result display with the target
	 * item.
	 */
	private boolean entryUsesTarget(RecipeDisplayEntry entry, Item targetItem) {
		if (entry.craftingRequirements().isPresent()) {
			return entry.craftingRequirements().get().stream()
					.anyMatch(ingredient -> ingredient.acceptsItem(targetItem.builtInRegistryHolder()));
		}
		return this.displayUsesTarget(entry.display().result(), targetItem);
	}

	private boolean displayUsesTarget(SlotDisplay display, Item targetItem) {
		if (display instanceof SlotDisplay.ItemSlotDisplay itemDisplay) {
			return itemDisplay.item().value() == targetItem;
		}
		if (display instanceof SlotDisplay.ItemStackSlotDisplay stackDisplay) {
			return stackDisplay.stack().item().value() == targetItem;
		}
		return false;
	}

	/**
	 * Display kinds other than single item and item stack give EMPTY, which matches no id.
	 */
	private ItemStack firstStackFromDisplay(SlotDisplay display) {
		if (display instanceof SlotDisplay.ItemSlotDisplay itemDisplay) {
			return new ItemStack(itemDisplay.item().value());
		}
		if (display instanceof SlotDisplay.ItemStackSlotDisplay stackDisplay) {
			return stackDisplay.stack().create();
		}
		return ItemStack.EMPTY;
	}

	/**
	 * Returns null for a malformed id or one not in the item registry.
	 */
	private Item itemForBlock(String blockId) {
		Identifier id = Identifier.tryParse(blockId);
		if (id == null) {
			return null;
		}
		return BuiltInRegistries.ITEM.getOptional(id).orElse(null);
	}

	/**
	 * Warns only when every one of the 36 slots is occupied and none holds the same item with room
	 * left; the scan returns at the first empty slot or the first stack with space.
	 */
	private void warnIfOutputMayDrop(Minecraft client, ItemStack output) {
		if (output.isEmpty()) {
			return;
		}
		Inventory inventory = client.player.getInventory();
		for (int i = 0; i < 36; i++) {
			ItemStack stack = inventory.getItem(i);
			if (stack.isEmpty()) {
				return;
			}
			if (ItemStack.isSameItemSameComponents(stack, output) && stack.getCount() < stack.getMaxStackSize()) {
				return;
			}
		}
		this.notify(client, Component.literal("Items dropped at your feet").withStyle(ChatFormatting.YELLOW));
	}

	private void selectSlot(LocalPlayer player, int hotbarIndex) {
		if (player.getInventory().getSelectedSlot() == hotbarIndex) {
			return;
		}
		player.getInventory().setSelectedSlot(hotbarIndex);
	}

	/**
	 * The original slot is put back before reset clears originalSlot.
	 */
	private void waitThenRestore(Minecraft client) {
		if (--this.waitTicks > 0)
			return;

		if (this.originalSlot >= 0 && client.player != null) {
			this.selectSlot(client.player, this.originalSlot);
		}
		this.reset();
	}

	/**
	 * Returns to IDLE and gives back the attack key. wasInventoryFull, blockedTicks and the status
	 * message are not touched here, so cooldowns and the full-inventory change check carry over
	 * across runs.
	 */
	private void reset() {
		this.pending.clear();
		this.restoreAttackInput(Minecraft.getInstance());
		this.phase = Phase.IDLE;
		this.activeTask = null;
		this.activeWingWasSwapped = false;
		this.originalSlot = -1;
		this.waitTicks = 0;
		this.beforeTargetCount = 0;
		this.transferSlotCursor = 0;
		// A forced request made while the mod is off or out of a world is dropped too.
		this.forceRunRequested = false;
	}

	/**
	 * 100 ticks is 5 seconds at the normal 20 ticks per second.
	 */
	private void notify(Minecraft client, Component message) {
		this.notify(client, message, 100);
	}

	/**
	 * A null mode is treated as action bar. CHAT posts to chat, and any other non-action-bar mode
	 * shows nothing; both clear a pending overlay.
	 */
	private void notify(Minecraft client, Component message, int actionBarTicks) {
		ElraVelConfig.NotificationMode mode = ElraVelConfigManager.get().notificationMode;
		if (mode != null && mode != ElraVelConfig.NotificationMode.ACTION_BAR) {
			this.statusMessageTicks = 0;
			this.statusMessage = null;
			if (mode == ElraVelConfig.NotificationMode.CHAT) {
				client.gui.getChat().addClientSystemMessage(message);
			}
			return;
		}

		this.statusMessage = message;
		this.statusMessageTicks = Math.max(1, actionBarTicks);
		if (client.player != null && client.screen == null) {
			client.player.sendOverlayMessage(message);
		}
	}

	/**
	 * A setting of 0 still gives one second, which is 20 ticks.
	 */
	private int fullChestMessageTicks() {
		return Math.max(1, ElraVelConfigManager.get().fullChestMessageSeconds) * 20;
	}

	/**
	 * Holds the attack key released on every tick while a run is active.
	 */
	private void suppressAttackInputIfActive(Minecraft client) {
		if (client.options == null || this.phase == Phase.IDLE) {
			this.restoreAttackInput(client);
			return;
		}

		client.options.keyAttack.setDown(false);
		this.suppressingAttackInput = true;
	}

	/**
	 * Acts only when this worker set the suppression, so it never overrides the key otherwise.
	 */
	private void restoreAttackInput(Minecraft client) {
		if (!this.suppressingAttackInput || client == null || client.options == null || client.getWindow() == null) {
			return;
		}

		// Re-sync the attack key with the real mouse button state
		boolean physicallyHeld = GLFW.glfwGetMouseButton(client.getWindow().handle(), GLFW.GLFW_MOUSE_BUTTON_LEFT) == GLFW.GLFW_PRESS;
		client.options.keyAttack.setDown(physicallyHeld);
		this.suppressingAttackInput = false;
	}

	/**
	 * Slot-switch waits are at least 4 ticks, while item-move and custom rule waits are at least
	 * 1.
	 */
	private int delayTicks() {
		return Math.max(4, ElraVelConfigManager.get().slotSwitchDelayTicks);
	}

	private int moveDelayTicks() {
		return Math.max(1, ElraVelConfigManager.get().itemMoveDelayTicks);
	}

	private int customRuleDelay() {
		return Math.max(1, ElraVelConfigManager.get().customRuleDelayTicks);
	}

	/**
	 * Order of a normal run is IDLE, optional custom phases, then BETWEEN_WINGS, SWITCHING,
	 * OPENING, TRANSFERRING, VERIFYING and CLOSING for each wing, and finally RESTORING.
	 */
	private enum Phase {
		IDLE,
		CUSTOM_INSTANT,
		CUSTOM_RULE_INSTANT,
		CUSTOM_COMMAND,
		CUSTOM_PREPARE,
		CUSTOM_CRAFT,
		CUSTOM_CLOSE,
		SWITCHING,
		OPENING,
		TRANSFERRING,
		VERIFYING,
		CLOSING,
		BETWEEN_WINGS,
		RESTORING
	}

	/**
	 * targets is the mutable set from resolveTargets; custom rule steps add crafted outputs to it
	 * during a run.
	 */
	private record Task(
			int hotbarIndex,
			boolean fromInventory,
			SlotSource slotSource,
			int configuredSlot,
			Set<String> targets) {
	}

	/**
	 * opensMenu is true only for the workbench and stonecutter workstations.
	 */
	private record CommandRun(String command, ElraVelConfig.Workstation menuWorkstation) {
		private boolean opensMenu() {
			return this.menuWorkstation == ElraVelConfig.Workstation.WB
					|| this.menuWorkstation == ElraVelConfig.Workstation.STONECUTTER;
		}
	}

	/**
	 * Example: hotbar slot 1–9 gives index 0–8, and 12 clamps to 8. Inventory sources use the
	 * profile's inventoryWingHotbarSlot instead, so 9 gives 8.
	 */
	private int wingHotbarIndex(Profile profile, ElraVelConfig.WingSlot slot) {
		if (slot.slotSource == SlotSource.INVENTORY) {
			return Math.max(0, Math.min(8, profile.inventoryWingHotbarSlot - 1));
		}
		return Math.max(0, Math.min(8, slot.slot - 1));
	}

	/**
	 * Example: an inventory slot of 0 clamps to 1, and a hotbar slot of 15 clamps to 9.
	 */
	private int normalizeConfiguredSlot(ElraVelConfig.WingSlot slot) {
		if (slot.slotSource == SlotSource.INVENTORY) {
			return Math.max(1, Math.min(27, slot.slot));
		}
		return Math.max(1, Math.min(9, slot.slot));
	}

	/**
	 * Uses the same slot pair as swapInventoryWingBack.
	 */
	private void swapInventoryWingIntoHotbar(Minecraft client) {
		this.swapInventorySlotWithHotbar(client, this.inventoryMenuSlotForConfiguredInventory(this.activeTask.configuredSlot), this.activeTask.hotbarIndex);
	}

	private void swapInventoryWingBack(Minecraft client) {
		this.swapInventorySlotWithHotbar(client, this.inventoryMenuSlotForConfiguredInventory(this.activeTask.configuredSlot), this.activeTask.hotbarIndex);
	}

	/**
	 * Container id 0 is the player's own inventory menu; SWAP with the hotbar index as the button
	 * exchanges that menu slot with the hotbar slot.
	 */
	private void swapInventorySlotWithHotbar(Minecraft client, int menuSlot, int hotbarIndex) {
		client.gameMode.handleContainerInput(0, menuSlot, hotbarIndex, ContainerInput.SWAP, client.player);
	}

	// Maps a 1-based main inventory slot to its index in the player's inventory menu
	private int inventoryMenuSlotForConfiguredInventory(int inventorySlot) {
		// Example: configured 1 gives menu slot 9 and 27 gives 35; in the player inventory menu,
		// slots 9–35 are the main inventory.
		return 9 + Math.max(1, Math.min(27, inventorySlot)) - 1;
	}
}
