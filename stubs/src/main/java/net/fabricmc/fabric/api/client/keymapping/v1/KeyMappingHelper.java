// Stand-in for Fabric API's KeyMappingHelper (Fabric API is not served here): registered keys are
// kept by name, so the host can press them.
package net.fabricmc.fabric.api.client.keymapping.v1;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.KeyMapping;

public final class KeyMappingHelper {
    public static final Map<String, KeyMapping> REGISTERED = new LinkedHashMap<>();

    public static KeyMapping registerKeyMapping(KeyMapping keyMapping) {
        REGISTERED.put(keyMapping.getName(), keyMapping);
        return keyMapping;
    }
}
