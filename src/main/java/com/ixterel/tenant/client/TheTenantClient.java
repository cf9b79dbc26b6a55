/*
 * Client entry point that wires the mod into the game on startup: the entity renderer, two
 * end-of-tick hooks and a HUD layer drawn last with the partial tick.
 */
package com.ixterel.tenant.client;

import com.ixterel.tenant.ModContent;
import com.ixterel.tenant.TheTenant;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;

public class TheTenantClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        EntityRendererRegistry.register(ModContent.TENANT, TenantRenderer::new);
        ClientTickEvents.END_CLIENT_TICK.register(ClientFx::tick);
        // SelfTest.ENABLED is read once at init, so changing it later has no effect on
        // registration.
        if (SelfTest.ENABLED)
            ClientTickEvents.END_CLIENT_TICK.register(SelfTest::tick);
        // Registered last, the fear overlay draws above earlier HUD elements and receives the
        // partial tick for smooth interpolation.
        HudElementRegistry.addLast(TheTenant.id("fear"), (g, delta) -> ClientFx.renderHud(g, delta.getGameTimeDeltaPartialTick(true)));
    }
}
