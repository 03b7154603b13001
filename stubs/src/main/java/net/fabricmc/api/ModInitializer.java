// Stand-in for the Fabric loader's main entry point type (the loader is not served here).
package net.fabricmc.api;

public interface ModInitializer {
    void onInitialize();
}
