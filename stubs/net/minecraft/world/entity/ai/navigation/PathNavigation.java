// Stand-in for Minecraft's PathNavigation (the game is not available here): a straight walk toward a target entity.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;

public class PathNavigation {
    private final Mob mob;
    private Entity target;
    private double speed;

    public PathNavigation(Mob mob) { this.mob = mob; }

    /**
     * Always true here; Minecraft returns false when it finds no path to the entity.
     */
    public boolean moveTo(Entity target, double speed) {
        this.target = target;
        this.speed = speed;
        return true;
    }

    public void stop() {
        target = null;
        mob.setDeltaMovement(Vec3.ZERO);
    }

    /** Moves movement-speed × modifier blocks toward the target, never past it. */
    public void tick() {
        if (target == null) return;
        Vec3 to = target.position().subtract(mob.position());
        double step = mob.getAttributeValue(Attributes.MOVEMENT_SPEED) * speed;
        double d = to.length();
        Vec3 move = d <= step ? to : to.scale(step / d);
        mob.setDeltaMovement(move);
        mob.setPos(mob.getX() + move.x, mob.getY() + move.y, mob.getZ() + move.z);
    }
}
