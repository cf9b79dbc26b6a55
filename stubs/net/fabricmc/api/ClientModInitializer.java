// Stand-in for Fabric Loader's ClientModInitializer (Fabric is not available here): a mod's client entrypoint.
package net.fabricmc.api;

public interface ClientModInitializer {
    void onInitializeClient();
}
