/*
 * A mutable settings object whose public fields are read and written directly by the client, the
 * commands and the screens. The nested types describe profiles with nine numbered wing slots,
 * named presets of block ids, and advanced rules that tie slots to item ids and a command.
 * defaults() builds one "Default" profile, and currentProfile() repairs out-of-range data in place
 * every time it is called.
 */
package com.elravel.client.config;

import java.util.ArrayList;
import java.util.List;

public class ElraVelConfig {
    public boolean enabled = true;
    /**
     * The two fullChest values are in seconds, while the three delays below are in game ticks, at
     * 20 ticks per second. So a slot switch delay of 5 is a quarter of a second.
     */
    public int fullChestCooldownSeconds = 15;
    public int fullChestMessageSeconds = 5;
    public int slotSwitchDelayTicks = 5;
    public int itemMoveDelayTicks = 1;
    public int customRuleDelayTicks = 3;
    public NotificationMode notificationMode = NotificationMode.ACTION_BAR;
    /**
     * An index into profiles; currentProfile() resets it to 0 when it falls outside the list.
     */
    public int activeProfile = 0;
    public List<Profile> profiles = new ArrayList<>();
    public List<Preset> presets = new ArrayList<>();

    /**
     * Builds slots numbered 1 through 9, and each one keeps the WingSlot defaults: disabled,
     * hotbar and single block.
     */
    public static ElraVelConfig defaults() {
        ElraVelConfig config = new ElraVelConfig();
        Profile profile = new Profile();
        profile.name = "Default";
        for (int i = 1; i <= 9; i++) {
            WingSlot slot = new WingSlot();
            slot.slot = i;
            profile.slots.add(slot);
        }
        config.profiles.add(profile);
        return config;
    }

    /**
     * Mutates the config as it reads it. An empty profile list gets a fresh default profile, and a
     * bad activeProfile falls back to 0. A defaultSlot outside 1..9 becomes 1, and an
     * inventoryWingHotbarSlot outside 1..9 becomes 9. Slots are padded up to nine, numbered by
     * list position, so a list of seven gains slots 8 and 9. A list longer than nine is left as it
     * is. Reading profiles directly skips all of these repairs.
     */
    public Profile currentProfile() {
        if (profiles.isEmpty()) {
            profiles.add(defaults().profiles.getFirst());
        }
        if (activeProfile < 0 || activeProfile >= profiles.size()) {
            activeProfile = 0;
        }
        Profile profile = profiles.get(activeProfile);
        if (profile.defaultSlot < 1 || profile.defaultSlot > 9) {
            profile.defaultSlot = 1;
        }
        if (profile.inventoryWingHotbarSlot < 1 || profile.inventoryWingHotbarSlot > 9) {
            profile.inventoryWingHotbarSlot = 9;
        }
        while (profile.slots.size() < 9) {
            WingSlot slot = new WingSlot();
            slot.slot = profile.slots.size() + 1;
            profile.slots.add(slot);
        }
        return profile;
    }

    public static class Profile {
        public String name = "Profile";
        public int defaultSlot = 1;
        public int inventoryWingHotbarSlot = 9;
        public List<WingSlot> slots = new ArrayList<>();
        public List<AdvancedRule> advancedRules = new ArrayList<>();
    }

    public static class WingSlot {
        public int slot = 1;
        public SlotSource slotSource = SlotSource.HOTBAR;
        public boolean enabled = false;
        public TargetMode mode = TargetMode.SINGLE_BLOCK;
        public String singleBlock = "";
        public String preset = "";
    }

    public static class Preset {
        public String name = "Preset";
        public List<String> blocks = new ArrayList<>();
        public List<String> disabledBlocks = new ArrayList<>();
    }

    public static class AdvancedRule {
        public boolean enabled = true;
        public int slot = 1;
        public SlotSource slotSource = SlotSource.HOTBAR;
        /**
         * AdvancedRuleBlocksScreen keeps this field equal to the first entry of targetItems, or
         * empty when that list is empty.
         */
        public String targetItem = "";
        public List<String> targetItems = new ArrayList<>();
        public Workstation workstation = Workstation.STONECUTTER;
        /**
         * Stored without its leading slash, as normalized by AdvancedCommandPickerScreen. The
         * picker sets it together with the CUSTOM workstation.
         */
        public String customCommand = "";
        public String outputItem = "";
    }

    public enum TargetMode {
        SINGLE_BLOCK,
        PRESET
    }

    public enum Workstation {
        WB,
        STONECUTTER,
        CONDENSE,
        CONDENSE_ALL,
        CUSTOM
    }

    public enum SlotSource {
        HOTBAR,
        INVENTORY
    }

    public enum NotificationMode {
        ACTION_BAR,
        CHAT,
        OFF
    }
}
