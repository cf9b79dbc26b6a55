// Stand-in for Minecraft's EntityRendererProvider (the game is not available here): makes an entity type's renderer.
package net.minecraft.client.renderer.entity;

import net.minecraft.world.entity.Entity;

@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    EntityRenderer<T, ?> create(Context ctx);

    /**
     * Empty here; Minecraft's Context carries models and managers.
     */
    class Context {}
}
