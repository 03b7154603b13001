// Stand-in for the Fabric loader's client entry point type (the loader is not served here).
package net.fabricmc.api;

public interface ClientModInitializer {
    void onInitializeClient();
}
