// Stand-in for Minecraft's ServerLevel (the game is not available here): the server's level, which ticks its entities and time.
package net.minecraft.server.level;

import java.util.UUID;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    public Player getPlayerByUUID(UUID id) {
        for (Player p : players) if (p.getUUID().equals(id)) return p;
        return null;
    }

    /**
     * Always true, even for a duplicate UUID, unlike Minecraft, which then returns false.
     */
    public boolean addFreshEntity(Entity e) {
        entities.put(e.getId(), e);
        System.out.println("[entity] " + e + " appears");
        return true;
    }

    public void addPlayer(ServerPlayer p) {
        players.add(p);
        entities.put(p.getId(), p);
    }

    /** One game tick: every entity, then the clock. */
    public void tick() {
        for (Entity e : getEntities()) if (!e.isRemoved()) e.tick();
        dayTime++;
    }
}
