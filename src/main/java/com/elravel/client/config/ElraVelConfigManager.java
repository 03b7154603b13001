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
    private static ElraVelConfig config = ElraVelConfig.defaults();

    /**
     * A missing or unreadable file gives the defaults, which are then written back.
     */
    public static void load() {
        config = null;
        if (Files.exists(file())) {
            try (Reader reader = Files.newBufferedReader(file())) {
                config = GSON.fromJson(reader, ElraVelConfig.class);
            } catch (IOException | JsonParseException e) {
                ElraVel.LOGGER.warn("Could not read {}, using the defaults: {}", file(), e.toString());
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
            Files.createDirectories(file().getParent());
            Files.writeString(file(), GSON.toJson(config));
        } catch (IOException e) {
            ElraVel.LOGGER.error("Could not save {}", file(), e);
        }
    }

    private static Path file() {
        return FabricLoader.getInstance().getConfigDir().resolve("elravel.json");
    }
}
