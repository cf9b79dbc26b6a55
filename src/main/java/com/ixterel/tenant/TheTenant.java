/*
 * Fabric entry point that loads the config, registers content, adds the tenant command each time
 * commands are registered, and routes server start, server stop, end-of-tick and bed-wake events
 * to the HauntDirector singleton. Each listener calls HauntDirector.get() when its event fires, so
 * every event reaches the same director instance. Wake events reach the director only for players.
 */
package com.ixterel.tenant;

import com.ixterel.tenant.haunt.HauntDirector;
import com.ixterel.tenant.haunt.TenantCommand;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.EntitySleepEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Point d'entrée serveur : config, contenu, commande et branchement du réalisateur. */
public class TheTenant implements ModInitializer {
    /**
     * Namespace shared by id() and the logger name.
     */
    public static final String MOD_ID = "thetenant";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    /**
     * Builds an identifier in this mod's namespace. For example, id("tenant") gives
     * thetenant:tenant.
     */
    public static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath(MOD_ID, path);
    }

    @Override
    public void onInitialize() {
        TenantConfig.load();
        ModContent.register();
        // Only the dispatcher is used; the registry access and environment arguments are ignored.
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) ->
            TenantCommand.register(dispatcher));
        ServerLifecycleEvents.SERVER_STARTED.register(s -> HauntDirector.get().onServerStarted(s));
        ServerLifecycleEvents.SERVER_STOPPING.register(s -> HauntDirector.get().onServerStopping(s));
        // Runs once at the end of every server tick, after the level has ticked.
        ServerTickEvents.END_SERVER_TICK.register(s -> HauntDirector.get().tick(s));
        // Le réveil au lit ne concerne que les joueurs.
        EntitySleepEvents.STOP_SLEEPING.register((entity, bed) -> {
            if (entity instanceof ServerPlayer p) HauntDirector.get().onWake(p, bed);
        });
    }
}
