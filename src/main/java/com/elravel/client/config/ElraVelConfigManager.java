/*
 * Keeps one process-wide ElraVelConfig in a static field and maps it to elravel.json in the Fabric
 * config folder using a pretty-printing Gson. load replaces the field with what the file holds or,
 * failing that, with fresh defaults that save then writes out. get hands out the live object
 * itself, so edits made through it reach disk only on the next save.
 */
package com.elravel.client.config;

import com.elravel.ElraVel;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Holds the one loaded config and reads and writes it as elravel.json in the config folder.
 */
public class ElraVelConfigManager {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path FILE = FabricLoader.getInstance().getConfigDir().resolve("elravel.json");
    private static ElraVelConfig config = ElraVelConfig.defaults();

    /**
     * A missing or unreadable file gives the defaults, which are then written back.
     */
    public static void load() {
        // Cleared first so that a missing file, a failed parse or an empty file (for which Gson
        // returns null) all fall into the defaults branch below.
        config = null;
        if (Files.exists(FILE)) {
            try (Reader reader = Files.newBufferedReader(FILE)) {
                config = GSON.fromJson(reader, ElraVelConfig.class);
            } catch (IOException | JsonParseException e) {
                ElraVel.LOGGER.warn("Could not read {}, using the defaults: {}", FILE, e.toString());
            }
        }
        if (config == null) {
            config = ElraVelConfig.defaults();
            save();
        }
    }

    public static ElraVelConfig get() {
        return config;
    }

    public static void save() {
        try {
            // Makes the config folder on a first run so the write does not fail.
            Files.createDirectories(FILE.getParent());
            Files.writeString(FILE, GSON.toJson(config));
        } catch (IOException e) {
            ElraVel.LOGGER.error("Could not save {}", FILE, e);
        }
    }
}
