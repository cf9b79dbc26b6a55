// Stand-in for Minecraft's ClientLevel (the game is not available here): the client's view of the server level's entities.
package net.minecraft.client.multiplayer;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;

public class ClientLevel {
    private final ServerLevel level;

    public ClientLevel(ServerLevel level) { this.level = level; }

    public Iterable<Entity> entitiesForRendering() { return level.getEntities(); }

    /**
     * Gives the server's own entity, unlike Minecraft, where the client keeps separate copies.
     */
    public Entity getEntity(int id) { return level.getEntity(id); }
}
