/*
 * Checks ElraVelConfigManager's file round trip: each test deletes elravel.json first, then loads,
 * edits or corrupts it and compares what get returns with what is on disk.
 */
package com.elravel.client.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elravel.Game;

import java.io.IOException;
import java.nio.file.Files;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ElraVelConfigManagerTest {
    @BeforeEach
    void noFile() throws IOException {
        Files.deleteIfExists(Game.CONFIG);
    }

    @Test
    void anEditedConfigSavedAndLoadedComesBackEqual() throws IOException {
        ElraVelConfigManager.load();
        ElraVelConfig config = ElraVelConfigManager.get();
        config.enabled = false;
        config.notificationMode = ElraVelConfig.NotificationMode.CHAT;
        config.currentProfile().slots.get(1).singleBlock = "minecraft:stone";
        config.currentProfile().advancedRules.add(new ElraVelConfig.AdvancedRule());
        ElraVelConfig.Preset preset = new ElraVelConfig.Preset();
        preset.blocks.add("minecraft:coal");
        config.presets.add(preset);
        ElraVelConfigManager.save();
        String saved = Files.readString(Game.CONFIG);

        // Reloading must build a new object, and saving it again must give byte-identical JSON.
        ElraVelConfigManager.load();
        assertNotSame(config, ElraVelConfigManager.get());
        assertEquals("minecraft:coal", ElraVelConfigManager.get().presets.getFirst().blocks.getFirst());
        ElraVelConfigManager.save();
        assertEquals(saved, Files.readString(Game.CONFIG));
    }

    @Test
    void withNoFileLoadGivesTheDefaultsAndWritesThem() throws IOException {
        ElraVelConfigManager.load();
        ElraVelConfig.Profile profile = ElraVelConfigManager.get().profiles.getFirst();
        assertEquals("Default", profile.name);
        // A default profile comes with nine wing slots.
        assertEquals(9, profile.slots.size());
        assertEquals("Default", Game.saved().profiles.getFirst().name);
    }

    @Test
    void aBrokenFileGivesTheDefaults() throws IOException {
        Files.createDirectories(Game.CONFIG.getParent());
        // The truncated JSON does not parse, so the enabled false written in it is ignored and the
        // default true comes back.
        Files.writeString(Game.CONFIG, "{\"enabled\": false, \"profiles\": [");
        ElraVelConfigManager.load();
        assertTrue(ElraVelConfigManager.get().enabled);
        assertEquals("Default", ElraVelConfigManager.get().profiles.getFirst().name);
        // The defaults also replaced the broken file on disk.
        assertFalse(Game.saved().profiles.isEmpty());
    }
}
