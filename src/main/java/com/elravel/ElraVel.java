/*
 * Holds the mod id, which is used both as the identifier namespace and as the logger name; the
 * common initializer does nothing but log one line at startup.
 */
package com.elravel;

import net.fabricmc.api.ModInitializer;
import net.minecraft.resources.Identifier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ElraVel implements ModInitializer {
    public static final String MOD_ID = "elravel";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitialize() {
        LOGGER.info("ElraVel loaded");
    }

    /**
     * Builds an identifier in this mod's namespace, so id("category") gives elravel:category.
     */
    public static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath(MOD_ID, path);
    }
}
