package com.ixterel.tenant.haunt;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Lignes de vue, testées côté serveur.
 */
public final class Sight {
    private Sight() {}

    /** Demi-cône utilisé par défaut : cos ≈ 0.57 correspond à un champ de vision large. */
    public static final double ON_SCREEN = 0.57;

    /** Le point est-il dans le cône du regard du joueur et sans obstacle jusqu'à lui ? */
    public static boolean visible(ServerPlayer p, Vec3 point, double cosThreshold) {
        Vec3 eye = p.getEyePosition();
        Vec3 to = point.subtract(eye);
        double len = to.length();
        // A point at the eye counts as visible, which avoids normalising a zero vector.
        if (len < 0.001) return true;
        // Dot product of the unit vectors is the cosine of the angle from the view axis; 0.57 is
        // about 55 degrees.
        if (p.getViewVector(1.0F).dot(to.scale(1.0 / len)) < cosThreshold) return false;
        return clear(p, eye, point);
    }

    /** Rayon dégagé jusqu'à la cible (ou bloqué à moins d'un demi-bloc de celle-ci) ? */
    public static boolean clear(Entity viewer, Vec3 from, Vec3 to) {
        BlockHitResult hit = viewer.level().clip(new ClipContext(
                from, to, ClipContext.Block.VISUAL, ClipContext.Fluid.NONE, viewer));
        return hit.getType() == HitResult.Type.MISS
                || hit.getLocation().distanceToSqr(to) < 0.25;
    }

    /** L'entité est-elle à l'écran (tête ou torse dans le cône) ? */
    public static boolean onScreen(ServerPlayer p, Entity e) {
        return visible(p, head(e), ON_SCREEN) || visible(p, e.position().add(0, 1.4, 0), ON_SCREEN);
    }

    /** Regarde-t-il la présence, dans un cône qui se resserre avec la distance ? */
    public static boolean lookingAt(ServerPlayer p, Entity e, double coneCos) {
        double d = Math.sqrt(p.distanceToSqr(e));
        // Example: cone 0.9 at 40 blocks gives 0.9 + 0.1 × 0.5 = 0.95; the distance factor stops
        // at 0.6 (48 blocks) and the result at 0.9995.
        double c = Math.min(0.9995, coneCos + (1.0 - coneCos) * Math.min(d / 80.0, 0.6));
        return visible(p, head(e), c) || visible(p, e.position().add(0, 1.5, 0), c);
    }

    public static Vec3 head(Entity e) { return e.position().add(0, 2.5, 0); }
}
