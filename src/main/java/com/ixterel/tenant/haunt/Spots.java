package com.ixterel.tenant.haunt;

import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/** Heuristiques de placement de la mise en scène : trouver un sol, une niche, un coin dans l'ombre. */
public final class Spots {
    private Spots() {}

    /** Une pose sûre : sol plein sans fluide et {@code height} blocs libres au-dessus (pas d'eau ni de lave). */
    public static boolean standable(ServerLevel l, BlockPos pos, int height) {
        BlockState ground = l.getBlockState(pos.below());
        // The block below must have collision and no fluid; pos itself and the blocks above must
        // be passable and dry.
        if (ground.getCollisionShape(l, pos.below()).isEmpty() || !ground.getFluidState().isEmpty()) return false;
        for (int i = 0; i < height; i++) {
            BlockPos q = pos.above(i);
            BlockState s = l.getBlockState(q);
            if (!s.getCollisionShape(l, q).isEmpty() || !s.getFluidState().isEmpty()) return false;
        }
        return true;
    }

    /** Sol standable dans une colonne, en scannant de {@code yHint+up} vers {@code yHint-down}. */
    public static BlockPos ground(ServerLevel l, int x, int yHint, int z, int up, int down, int height) {
        for (int y = yHint + up; y >= yHint - down; y--) {
            BlockPos p = new BlockPos(x, y, z);
            if (standable(l, p, height)) return p;
        }
        return null;
    }

    /** Direction horizontale depuis un angle de lacet Minecraft. */
    public static Vec3 dir(float yawDeg) {
        float r = yawDeg * Mth.DEG_TO_RAD;
        // Minecraft yaw: 0 faces +Z and 90 faces −X, hence the negated sine.
        return new Vec3(-Mth.sin(r), 0, Mth.cos(r));
    }

    /**
     * Candidat au sol aléatoire autour du joueur, dans un cône de {@code spread} ° autour de
     * {@code yawCenter} et à une distance comprise entre {@code minD} et {@code maxD}.
     */
    public static BlockPos around(ServerLevel l, ServerPlayer p, double minD, double maxD,
                                  float yawCenter, float spread, int height, int tries,
                                  Predicate<BlockPos> ok) {
        RandomSource r = p.getRandom();
        for (int i = 0; i < tries; i++) {
            float yaw = yawCenter + (r.nextFloat() * 2 - 1) * spread;
            double d = minD + r.nextDouble() * (maxD - minD);
            Vec3 v = p.position().add(dir(yaw).scale(d));
            // The column is scanned from 10 above to 14 below the player's feet, not at the
            // sampled point's own height.
            BlockPos g = ground(l, Mth.floor(v.x), Mth.floor(p.getY()), Mth.floor(v.z), 10, 14, height);
            if (g != null && ok.test(g)) return g;
        }
        return null;
    }

    /** La silhouette (tête et poitrine) reste hors de vue du joueur si elle apparaît à {@code g}. */
    public static boolean hidden(ServerPlayer p, BlockPos g) {
        Vec3 head = Vec3.atBottomCenterOf(g).add(0, 2.4, 0);
        Vec3 body = Vec3.atBottomCenterOf(g).add(0, 1.2, 0);
        // A threshold 0.25 lower widens the cone to about 71 degrees from the view axis, so hidden
        // spots lie further to the side than the on-screen check needs.
        return !Sight.visible(p, head, Sight.ON_SCREEN - 0.25)
                && !Sight.visible(p, body, Sight.ON_SCREEN - 0.25);
    }

    /** Lumière de blocs au plus {@code maxBlockLight}, sur le bloc et celui du dessus ? */
    public static boolean dark(ServerLevel l, BlockPos g, int maxBlockLight) {
        return l.getBrightness(LightLayer.BLOCK, g) <= maxBlockLight
                && l.getBrightness(LightLayer.BLOCK, g.above()) <= maxBlockLight;
    }

    /** Poste d'observation latéral : dérobé au regard, avec un angle pour la silhouette. */
    public record Peek(BlockPos pos, Vec3 leanSide) {}

    public static Peek peek(ServerLevel l, ServerPlayer p) {
        RandomSource r = p.getRandom();
        Vec3 eye = p.getEyePosition();
        for (int i = 0; i < 60; i++) {
            // Spread of ±75° around the view, so the candidate stays roughly in front of the
            // player.
            float yaw = p.getYRot() + (r.nextFloat() * 2 - 1) * 75;
            double d = 8 + r.nextDouble() * 16;
            Vec3 v = p.position().add(dir(yaw).scale(d));
            BlockPos g = ground(l, Mth.floor(v.x), Mth.floor(p.getY()), Mth.floor(v.z), 6, 8, 3);
            if (g == null) continue;
            Vec3 head = Vec3.atBottomCenterOf(g).add(0, 2.35, 0);
            // Only spots where the head is blocked but a 0.75-block lean to one side becomes
            // visible are kept.
            if (Sight.clear(p, eye, head)) continue; // déjà visible : on cherche un point caché
            // s'incliner d'un côté ou de l'autre jusqu'à apercevoir la silhouette
            Vec3 to = head.subtract(eye).normalize();
            // Horizontal perpendicular to the line of sight.
            Vec3 side = new Vec3(-to.z, 0, to.x).normalize();
            for (int s = 0; s < 2; s++) {
                Vec3 lean = s == 0 ? side : side.scale(-1);
                if (Sight.clear(p, eye, head.add(lean.scale(0.75)))) return new Peek(g, lean);
            }
        }
        return null;
    }

    /** Coin dans l'ombre, à l'abri du ciel et du regard, avec au moins deux murs autour. */
    public static BlockPos corner(ServerLevel l, ServerPlayer p) {
        RandomSource r = p.getRandom();
        for (int i = 0; i < 80; i++) {
            float yaw = r.nextFloat() * 360F;
            double d = 4 + r.nextDouble() * 10;
            Vec3 v = p.position().add(dir(yaw).scale(d));
            BlockPos g = ground(l, Mth.floor(v.x), Mth.floor(p.getY()), Mth.floor(v.z), 3, 4, 2);
            if (g == null || l.canSeeSky(g) || !dark(l, g, 5) || !hidden(p, g)) continue;
            int walls = 0;
            for (Direction dir : Direction.Plane.HORIZONTAL) {
                // Walls are checked one block up, at body height, so slabs or carpets at floor
                // level do not count.
                BlockPos n = g.relative(dir).above();
                if (!l.getBlockState(n).getCollisionShape(l, n).isEmpty()) walls++;
            }
            if (walls >= 2) return g;
        }
        return null;
    }

    /** Le sol standable le plus proche du lit, à au moins 2 blocs (distance de Manhattan). */
    public static BlockPos bedside(ServerLevel l, BlockPos bed) {
        BlockPos best = null;
        for (int dx = -2; dx <= 2; dx++) {
            for (int dz = -2; dz <= 2; dz++) {
                // Skips the bed column and its four direct neighbours.
                if (Math.abs(dx) + Math.abs(dz) < 2) continue;
                BlockPos g = ground(l, bed.getX() + dx, bed.getY(), bed.getZ() + dz, 1, 1, 3);
                // Squared distance to the bed includes height, so a floor level with the bed wins
                // over one a block higher or lower.
                if (g != null && (best == null || g.distSqr(bed) < best.distSqr(bed))) best = g;
            }
        }
        return best;
    }

    /** La position la plus proche du centre qui satisfait {@code ok} (l'écart vertical compte double). */
    public static BlockPos nearest(ServerLevel l, BlockPos center, int r, int ry, Predicate<BlockPos> ok) {
        BlockPos best = null;
        double bestD = Double.MAX_VALUE;
        BlockPos.MutableBlockPos m = new BlockPos.MutableBlockPos();
        for (int dy = -ry; dy <= ry; dy++) {
            for (int dx = -r; dx <= r; dx++) {
                for (int dz = -r; dz <= r; dz++) {
                    m.set(center.getX() + dx, center.getY() + dy, center.getZ() + dz);
                    // Ties keep the first found; dy runs from −ry upward, so lower positions win
                    // ties.
                    double d = dx * dx + dy * dy * 2 + dz * dz;
                    // The mutable position is copied only on success; ok must not keep the
                    // reference it receives.
                    if (d < bestD && ok.test(m)) { best = m.immutable(); bestD = d; }
                }
            }
        }
        return best;
    }
}
