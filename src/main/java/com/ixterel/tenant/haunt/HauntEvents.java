/*
 * Picks and runs scare events for one player, from whispers and fake sounds to world changes and
 * spawned sightings. runRandom builds a Ctx snapshot of the player's surroundings and keeps each
 * EVENTS entry whose stage gate is met and whose weight is positive. It then makes a weighted
 * draw, and an action that returns false is dropped before drawing again. trigger runs one event
 * by name and skips both weights and stage gates. Actions play positional sounds through
 * Compat.playTo, queue delayed callbacks with HauntDirector.schedule, spawn TenantEntity
 * sightings, or edit blocks, and they record cooldown ticks and counters on the shared
 * PlayerHaunt.
 */
package com.ixterel.tenant.haunt;

import com.ixterel.tenant.Compat;
import com.ixterel.tenant.ModContent;
import com.ixterel.tenant.TenantConfig;
import com.ixterel.tenant.entity.TenantEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.StandingSignBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.SignBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.phys.Vec3;

/**
 * The scare catalog. Each event is weighted by haunt stage and environment.
 */
public final class HauntEvents {
    /**
     * sign cycles through this many translated messages, numbered 1 to 12, so signIndex 12 wraps
     * back to message 1.
     */
    public static final int SIGN_MESSAGES = 12;
    public static final int WHISPER_WORDS = 5;

    private HauntEvents() {}

    /**
     * Built only by ctx(), so the flags describe the player's position when the event is chosen,
     * not when a scheduled callback later fires.
     */
    public record Ctx(ServerPlayer p, ServerLevel l, PlayerHaunt h, int stage, boolean dark, boolean indoor,
        boolean underground) {
        RandomSource r() { return p.getRandom(); }
    }

    /**
     * Returning false means no usable spot or target was found, which lets runRandom draw a
     * different event instead.
     */
    public interface Action { boolean run(Ctx ctx); }
    /**
     * A weight of zero or less keeps the event out of the draw entirely.
     */
    public interface Weight { double of(Ctx ctx); }
    public record Event(String name, int minStage, Weight weight, Action action) {}

    /**
     * Weights that read TenantConfig are evaluated on every draw, so config changes take effect
     * without a rebuild. trigger matches names against this list, so names must stay unique.
     */
    public static final List<Event> EVENTS = List.of(
        // Stage 1
        new Event("whisper", 1, c -> 3.0, HauntEvents::whisper),
        new Event("breath", 1, c -> c.dark ? 2.0 : 0.8, HauntEvents::breath),
        new Event("footsteps", 1, c -> 3.0, HauntEvents::footsteps),
        new Event("fake_sound", 1, c -> 2.2, HauntEvents::fakeSound),
        new Event("torches", 1, c -> TenantConfig.get().worldChanges ? (c.dark ? 2.5 : 1.0) : 0, HauntEvents::torches),
        new Event("door", 1, c -> TenantConfig.get().worldChanges ? 1.5 : 0, HauntEvents::door),
        // Stage 2
        new Event("watch", 2, c -> sightingReady(c) && !c.underground ? 3.5 : 0, HauntEvents::watch),
        new Event("peek", 2, c -> sightingReady(c) ? 3.0 : 0, HauntEvents::peek),
        new Event("knock", 2, c -> c.dark ? 2.5 : 0.6, HauntEvents::knock),
        new Event("scream", 2, c -> c.dark && !c.indoor ? 1.0 : 0.0, HauntEvents::scream),
        new Event("drone", 2, c -> 1.2, HauntEvents::drone),
        new Event("static", 2, c -> 0.7, HauntEvents::staticBurst),
        // Stage 3
        new Event("stalk", 3, c -> sightingReady(c) && !c.underground ? 2.8 : 0, HauntEvents::stalk),
        new Event("crouch", 3, c -> sightingReady(c) && c.indoor ? 2.5 : 0, HauntEvents::crouch),
        new Event("sign", 3, c -> TenantConfig.get().signs && TenantConfig.get().worldChanges ? 1.2 : 0, HauntEvents::sign),
        new Event("chest", 3, c -> TenantConfig.get().worldChanges ? 1.2 : 0, HauntEvents::chest),
        new Event("music_box", 3, c -> c.indoor || c.dark ? 1.3 : 0.3, HauntEvents::musicBox),
        new Event("whisper_words", 3, c -> 1.6, HauntEvents::whisperWords),
        new Event("i_see_you", 3, c -> c.dark ? 1.2 : 0.3, HauntEvents::iSeeYou),
        new Event("laugh", 3, c -> c.dark ? 0.9 : 0.0, c -> laugh(c.p, c.h)),
        // Stage 4 — it's already on you. Then it chases.
        new Event("behind", 4, c -> sightingReady(c) && (c.dark || c.indoor) ? 2.8 : 0, HauntEvents::behind),
        new Event("chase", 4, c -> chaseReady(c) ? 3.2 : 0, HauntEvents::chase));

    /** Registered event names plus the special triggers. */
    public static List<String> names() {
        // The two extra names have no EVENTS entry and are handled only by the switch in trigger.
        List<String> n = new ArrayList<>();
        for (Event e : EVENTS) n.add(e.name);
        n.add("jumpscare");
        n.add("bedside");
        return n;
    }

    /**
     * Sky is tested at the block above the feet, so standing under any roof counts as indoor.
     */
    static Ctx ctx(ServerPlayer p, PlayerHaunt h, int stage) {
        ServerLevel l = Compat.level(p);
        BlockPos pos = p.blockPosition();
        boolean sky = l.canSeeSky(pos.above());
        // Example with sea level 63: y 54 is underground because 54 < 55, while y 55 is not.
        // Underground always implies indoor, and the next line also forces dark.
        boolean underground = !sky && pos.getY() < l.getSeaLevel() - 8;
        return new Ctx(p, l, h, stage, Compat.isDark(l) || underground, !sky, underground);
    }

    /**
     * The cooldown shrinks as intensity grows: intensity 1 needs 2400 ticks since the last
     * sighting and intensity 2 needs 1200. A zero intensity makes the threshold infinite, so the
     * check never passes.
     */
    static boolean sightingReady(Ctx c) {
        return !HauntDirector.get().hasActiveTenant(c.p)
            && HauntDirector.get().now() - c.h.lastSightingTick > 2400.0 / TenantConfig.get().intensity;
    }

    /**
     * Unlike sightings, the chase cooldown is a fixed 12000 ticks, and a chase also needs darkness
     * and open sky.
     */
    static boolean chaseReady(Ctx c) {
        return TenantConfig.get().chases && c.dark && !c.indoor && !HauntDirector.get().hasActiveTenant(c.p)
            && HauntDirector.get().now() - c.h.lastChaseTick > 12000;
    }

    /**
     * The stage argument both gates minStage and is copied into Ctx, where several actions scale
     * with it.
     */
    public static void runRandom(ServerPlayer p, PlayerHaunt h, int stage) {
        Ctx c = ctx(p, h, stage);
        List<Event> pool = new ArrayList<>();
        List<Double> w = new ArrayList<>();
        for (Event e : EVENTS) {
            if (e.minStage <= stage) {
                double x = e.weight.of(c);
                if (x > 0) { pool.add(e); w.add(x); }
            }
        }
        // A failed action is dropped from the pool and another one is drawn.
        for (int attempt = 0; attempt < 4 && !pool.isEmpty(); attempt++) {
            // The total is recomputed on each attempt because failed entries are removed from the
            // pool.
            double tot = 0; for (double x : w) tot += x;
            double pick = c.r().nextDouble() * tot;
            // Subtracts weights in order until the remainder reaches zero or below. With weights
            // 3, 2, 1 and pick 4.5: 4.5−3 = 1.5 > 0 moves to index 1, then 1.5−2 = −0.5 stops
            // there. The bound guarantees the last entry is taken if rounding leaves a remainder.
            int i = 0; while (i < pool.size() - 1 && (pick -= w.get(i)) > 0) i++;
            // Stops at the first success. After four failures, or once the pool is empty, nothing
            // happens at all.
            if (pool.get(i).action.run(c)) return;
            pool.remove(i);
            w.remove(i);
        }
    }

    /** Fires the named event immediately. */
    public static boolean trigger(ServerPlayer p, String name) {
        PlayerHaunt h = HauntDirector.get().state(p);
        // Stage is raised to at least 1, and neither minStage nor weight is checked, so any event
        // can be forced at any stage.
        Ctx c = ctx(p, h, Math.max(1, HauntDirector.get().stage(p)));
        switch (name.toLowerCase(Locale.ROOT)) {
            case "jumpscare" -> {
                // The tenant is placed on the player's own position with a 200-tick lifetime
                // before the jumpscare starts.
                TenantEntity e = HauntDirector.get().spawn(p, p.position(), TenantEntity.IDLE, 200);
                e.startJumpscare(p);
                return true;
            }
            case "bedside" -> { return bedside(p, h, p.blockPosition()); }
            default -> {
                for (Event e : EVENTS) {
                    if (e.name.equals(name)) {
                        // Triggered sightings ignore the cooldowns and replace any active tenant.
                        if (e.name.equals("chase") || e.name.equals("behind")
                            || e.name.equals("watch") || e.name.equals("peek")
                            || e.name.equals("stalk") || e.name.equals("crouch")) {
                            TenantEntity t = HauntDirector.get().activeTenant(p);
                            if (t != null) t.discard();
                            // Moving both ticks far into the past makes the cooldown parts of
                            // sightingReady and chaseReady pass.
                            h.lastSightingTick = -100000;
                            h.lastChaseTick = -100000;
                        }
                        return e.action.run(c);
                    }
                }
                return false;
            }
        }
    }

    // ---- positional helpers ----

    private static Vec3 behindPos(ServerPlayer p, double dist, double spreadDeg) {
        // The yaw points opposite to the facing, plus a uniform offset in ±spread degrees. Spread
        // 70 covers a 140-degree arc behind the player, at eye height.
        float yaw = p.getYRot() + 180 + (p.getRandom().nextFloat() * 2 - 1) * (float) spreadDeg;
        return p.getEyePosition().add(Spots.dir(yaw).scale(dist));
    }

    /**
     * Yaw is uniform over a full circle, and distance is uniform in [minD, maxD).
     */
    private static Vec3 aroundPos(ServerPlayer p, double minD, double maxD) {
        float yaw = p.getRandom().nextFloat() * 360;
        double d = minD + p.getRandom().nextDouble() * (maxD - minD);
        return p.getEyePosition().add(Spots.dir(yaw).scale(d));
    }

    /** True when the point is within the player's view cone. */
    private static boolean facing(ServerPlayer p, Vec3 point, double cos) {
        // The dot product of two unit vectors is the cosine of the angle between them, so cos 0.6
        // accepts points within about 53 degrees of the view direction.
        Vec3 to = point.subtract(p.getEyePosition()).normalize();
        return p.getViewVector(1).dot(to) > cos;
    }

    // ---- Stage 1 ----

    static boolean whisper(Ctx c) {
        // Distance ranges over 2.0–4.5 blocks, and pitch over 0.9–1.1.
        Vec3 v = behindPos(c.p, 2.0 + c.r().nextDouble() * 2.5, 70);
        Compat.playTo(c.p, ModContent.WHISPER, SoundSource.HOSTILE, v.x, v.y, v.z, 0.75f,
            0.9f + c.r().nextFloat() * 0.2f);
        return true;
    }

    static boolean breath(Ctx c) {
        HauntDirector.get().breathAt(c.p, null);
        return true;
    }

    static boolean footsteps(Ctx c) {
        // Footsteps passing behind the player, sounds only.
        ServerPlayer p = c.p;
        // The direction is aimed within 40 degrees of straight behind the player.
        float yaw = p.getYRot() + 180 + (c.r().nextFloat() * 2 - 1) * 40;
        Vec3 dir = Spots.dir(yaw);
        // Makes 4–9 steps, starting 11–16 blocks out, each 1.4 blocks closer than the one before.
        // The world origin and direction are captured now, so the steps stay fixed even if the
        // player moves.
        int steps = 4 + c.r().nextInt(6);
        double start = 11 + c.r().nextDouble() * 5;
        Vec3 origin = p.position();
        for (int i = 0; i < steps; i++) {
            final int k = i;
            // The first step plays after 12 ticks and the rest follow every 9 ticks at stage 3+ or
            // every 13 otherwise. For example, 6 steps at stage 2 play at ticks 12, 25, 38, 51, 64
            // and 77.
            HauntDirector.get().schedule(p, 12 + i * (c.stage >= 3 ? 9 : 13), pl -> {
                Vec3 pos = origin.add(dir.scale(start - k * 1.4));
                // The view check uses the player's facing at play time, so a step is skipped if
                // the player has turned toward it.
                if (facing(pl, pos.add(0, 1, 0), 0.6)) return; // never on your screen
                // The surface is sampled just under the player's current height at the step's x
                // and z. An air block falls back to the grass step sound.
                BlockPos g = BlockPos.containing(pos.x, pl.getY() - 0.5, pos.z);
                BlockState s = pl.level().getBlockState(g);
                SoundEvent step = s.isAir() ? SoundEvents.GRASS_STEP : s.getSoundType().getStepSound();
                Compat.playTo(pl, step, SoundSource.HOSTILE, pos.x, pl.getY(), pos.z, 0.55f, 0.75f);
                if (c.stage >= 3) Compat.playTo(pl, ModContent.STEP, SoundSource.HOSTILE, pos.x, pl.getY(), pos.z, 0.8f, 0.9f);
            });
        }
        return true;
    }

    static boolean fakeSound(Ctx c) {
        ServerPlayer p = c.p;
        // Picks one of six outcomes. Each gated choice whose condition fails falls through to the
        // bone crack at the end, as does choice 5, so this action never returns false.
        int choice = c.r().nextInt(6);
        if (choice == 0 && c.stage >= 2) {
            Vec3 v = behindPos(p, 1.6, 25); // "behind you"
            Compat.playTo(p, SoundEvents.CREEPER_PRIMED, SoundSource.HOSTILE, v.x, p.getY() + 0.5, v.z, 1.0f, 0.5f);
            return true;
        }
        if (choice == 1 && c.underground) {
            Vec3 v = aroundPos(p, 8, 14);
            int n = 3 + c.r().nextInt(5);
            for (int i = 0; i < n; i++) {
                // The stone-break sound repeats n times at one fixed point, 17 ticks apart.
                HauntDirector.get().schedule(p, 10 + i * 17, pl ->
                    Compat.playTo(pl, SoundEvents.STONE_BREAK, SoundSource.BLOCKS, v.x, v.y, v.z, 0.9f, 0.8f));
            }
            return true;
        }
        if (choice == 2 && c.indoor) {
            Vec3 v = aroundPos(p, 5, 10);
            Compat.playTo(p, SoundEvents.CHEST_OPEN, SoundSource.BLOCKS, v.x, v.y, v.z, 0.7f, 0.8f);
            HauntDirector.get().schedule(p, 50 + c.r().nextInt(40), pl ->
                Compat.playTo(pl, SoundEvents.CHEST_CLOSE, SoundSource.BLOCKS, v.x, v.y, v.z, 0.7f, 0.8f));
            return true;
        }
        if (choice == 3) {
            Vec3 v = aroundPos(p, 6, 12);
            Compat.playTo(p, SoundEvents.WOODEN_DOOR_OPEN, SoundSource.BLOCKS, v.x, v.y, v.z, 0.8f, 0.7f);
            return true;
        }
        if (choice == 4 && c.dark) {
            Vec3 v = behindPos(p, 5, 60); // a mob that is not there
            Compat.playTo(p, SoundEvents.ZOMBIE_AMBIENT, SoundSource.HOSTILE, v.x, v.y, v.z, 0.6f, 0.55f);
            return true;
        }
        Vec3 v = behindPos(p, 3, 50);
        Compat.playTo(p, ModContent.BONE_CRACK, SoundSource.HOSTILE, v.x, v.y, v.z, 0.8f, 1.0f);
        return true;
    }

    static boolean torches(Ctx c) {
        // Among world changes, only torches checks this 1200-tick cooldown. door, sign and chest
        // set it but do not read it.
        if (HauntDirector.get().now() - c.h.lastWorldChangeTick < 1200) return false;
        List<BlockPos> found = new ArrayList<>();
        BlockPos center = c.p.blockPosition();
        BlockPos.MutableBlockPos m = new BlockPos.MutableBlockPos();
        // Scans 11 × 29 × 29 = 9251 block positions around the player.
        for (int dy = -4; dy <= 6; dy++) for (int dx = -14; dx <= 14; dx++) for (int dz = -14; dz <= 14; dz++) {
            m.set(center.getX() + dx, center.getY() + dy, center.getZ() + dz);
            BlockState s = c.l.getBlockState(m);
            if ((s.is(Blocks.TORCH) || s.is(Blocks.WALL_TORCH) || s.is(Blocks.SOUL_TORCH) || s.is(Blocks.SOUL_WALL_TORCH))
                && !Sight.visible(c.p, Vec3.atCenterOf(m), 0.35)) {
                found.add(m.immutable());
            }
        }
        if (found.isEmpty()) return false;
        // Seeding from the player's random keeps the shuffle tied to the same random source as the
        // other choices.
        Collections.shuffle(found, new Random(c.r().nextLong()));
        // Stage 1 removes exactly one torch because nextInt(1) is 0. Stage 2 removes 1–2, and
        // stage 3+ removes 1–3, always capped by how many were found. The stage is never below 1
        // here, so nextInt never gets zero.
        int n = Math.min(found.size(), 1 + c.r().nextInt(Math.min(3, c.stage)));
        for (int i = 0; i < n; i++) {
            BlockPos t = found.get(i);
            BlockState s = c.l.getBlockState(t);
            boolean soul = s.is(Blocks.SOUL_TORCH) || s.is(Blocks.SOUL_WALL_TORCH);
            c.l.removeBlock(t, false);
            // The matching torch item is dropped, so the player does not lose the torch.
            Block.popResource(c.l, t, new ItemStack(soul ? Items.SOUL_TORCH : Items.TORCH));
            c.l.playSound(null, t, SoundEvents.FIRE_EXTINGUISH, SoundSource.BLOCKS, 0.5f, 1.4f);
        }
        c.h.lastWorldChangeTick = HauntDirector.get().now();
        return true;
    }

    /**
     * With closed true, the search matches doors whose OPEN value is false. Only lower halves
     * count, so the returned position is the door's base.
     */
    static BlockPos findDoor(Ctx c, int r, boolean closed) {
        return Spots.nearest(c.l, c.p.blockPosition(), r, 4, pos -> {
            BlockState s = c.l.getBlockState(pos);
            return s.is(BlockTags.WOODEN_DOORS) && s.getValue(DoorBlock.HALF) == DoubleBlockHalf.LOWER
                && s.getValue(DoorBlock.OPEN) != closed;
        });
    }

    static boolean door(Ctx c) {
        BlockPos d = findDoor(c, 16, true);
        // The door must be out of sight and at least 3 blocks away, since distSqr < 9 rejects it.
        if (d == null || Sight.visible(c.p, Vec3.atCenterOf(d), 0.3) || d.distSqr(c.p.blockPosition()) < 9) return false;
        BlockState s = c.l.getBlockState(d);
        if (!(s.getBlock() instanceof DoorBlock db)) return false;
        db.setOpen(null, c.l, s, d, true);
        c.h.lastWorldChangeTick = HauntDirector.get().now();
        return true;
    }

    // ---- Stage 2 ----

    static boolean watch(Ctx c) {
        BlockPos g = Spots.around(c.l, c.p, 30, 62, c.r().nextFloat() * 360, 180, 3, 50,
            pos -> Spots.hidden(c.p, pos) && Spots.dark(c.l, pos, 7));
        if (g == null) return false;
        // The lifetime is 20 × (30–69) ticks, which is 600–1380 ticks.
        HauntDirector.get().spawn(c.p, Vec3.atBottomCenterOf(g), TenantEntity.WATCH, 20 * (30 + c.r().nextInt(40)));
        return true;
    }

    static boolean peek(Ctx c) {
        Spots.Peek pk = Spots.peek(c.l, c.p);
        if (pk == null || !Spots.dark(c.l, pk.pos(), 9)) return false;
        TenantEntity e = HauntDirector.get().spawn(c.p, Vec3.atBottomCenterOf(pk.pos()), TenantEntity.PEEK, 800);
        // Mirror the pose so it leans out towards the open side of the cover.
        float yr = e.getYRot() * Mth.DEG_TO_RAD;
        Vec3 left = new Vec3(Mth.cos(yr), 0, Mth.sin(yr));
        e.setMirrored(left.dot(pk.leanSide()) > 0);
        return true;
    }

    static boolean knock(Ctx c) {
        BlockPos d = findDoor(c, 20, true);
        // Needs a closed door at least 4 blocks away, since squared distance must reach 16. The
        // knock sounds at the door's upper block.
        if (d == null || d.distSqr(c.p.blockPosition()) < 16) return false;
        Compat.playTo(c.p, ModContent.KNOCK, SoundSource.BLOCKS, d.getX() + 0.5, d.getY() + 1, d.getZ() + 0.5, 1.0f, 1.0f);
        // Stage 3+: sometimes the door opens a little later.
        if (c.stage >= 3 && TenantConfig.get().worldChanges && c.r().nextFloat() < 0.35f) {
            // Runs 90–149 ticks later and reads the block again, because the door may have been
            // removed or opened in the meantime.
            HauntDirector.get().schedule(c.p, 90 + c.r().nextInt(60), pl -> {
                BlockState s = pl.level().getBlockState(d);
                if (s.getBlock() instanceof DoorBlock db && !s.getValue(DoorBlock.OPEN)) {
                    db.setOpen(null, pl.level(), s, d, true);
                }
            });
        }
        return true;
    }

    static boolean scream(Ctx c) {
        Vec3 v = aroundPos(c.p, 30, 50);
        // Volume above 1 widens how far the sound carries, which the 30–50 block source distance
        // needs.
        Compat.playTo(c.p, ModContent.SCREAM_DISTANT, SoundSource.AMBIENT, v.x, v.y, v.z, 4.0f, 0.9f + c.r().nextFloat() * 0.2f);
        return true;
    }

    static boolean drone(Ctx c) {
        Compat.playTo(c.p, ModContent.DRONE, SoundSource.AMBIENT, c.p.getX(), c.p.getEyeY(), c.p.getZ(), 0.7f, 1.0f);
        return true;
    }

    static boolean staticBurst(Ctx c) {
        Compat.playTo(c.p, ModContent.STATIC, SoundSource.AMBIENT, c.p.getX(), c.p.getEyeY(), c.p.getZ(), 0.45f, 1.0f);
        return true;
    }

    // ---- Stage 3: it comes in ----

    static boolean stalk(Ctx c) {
        // Darkness is not required; behind-cover + not-in-view is.
        BlockPos g = Spots.around(c.l, c.p, 24, 38, c.p.getYRot() + 180, 60, 3, 50,
            pos -> Spots.hidden(c.p, pos));
        if (g == null) return false;
        HauntDirector.get().spawn(c.p, Vec3.atBottomCenterOf(g), TenantEntity.STALK, 1400);
        return true;
    }

    static boolean crouch(Ctx c) {
        BlockPos g = Spots.corner(c.l, c.p);
        if (g == null) return false;
        HauntDirector.get().spawn(c.p, Vec3.atBottomCenterOf(g), TenantEntity.CROUCH, 1800);
        return true;
    }

    static boolean sign(Ctx c) {
        // A standing sign placed behind the player, rotated to face them.
        BlockPos g = Spots.around(c.l, c.p, 3, 7, c.p.getYRot() + 180, 50, 2, 30,
            pos -> Spots.hidden(c.p, pos));
        if (g == null) return false;
        Vec3 to = c.p.position().subtract(Vec3.atBottomCenterOf(g));
        // Turns the sign-to-player direction into a Minecraft yaw, then rounds it to one of 16
        // rotation steps. The & 15 wraps negative values. With the player due east, atan2 gives 0
        // and yaw −90; −4 + 0.5 floors to −4, which becomes rotation 12.
        float yaw = (float) (Mth.atan2(to.z, to.x) * Mth.RAD_TO_DEG) - 90;
        int rot = Mth.floor(yaw * 16 / 360 + 0.5) & 15;
        // Flag 3 notifies neighbours and sends the change to clients.
        c.l.setBlock(g, Blocks.OAK_SIGN.defaultBlockState().setValue(StandingSignBlock.ROTATION, rot), 3);
        BlockEntity be = c.l.getBlockEntity(g);
        if (be instanceof SignBlockEntity sb) {
            // Post-increment advances the shared counter, so successive signs cycle through
            // messages 1 to 12 in order.
            int idx = (c.h.signIndex++ % SIGN_MESSAGES) + 1;
            List<Component> lines = new ArrayList<>();
            for (int line = 0; line < 4; line++) lines.add(Component.translatable("sign.thetenant." + idx + "." + line));
            Compat.setSignFront(sb, lines);
            // Waxing keeps players from editing the text. sendBlockUpdated then pushes the new
            // lines to clients.
            sb.setWaxed(true);
            sb.setChanged();
            c.l.sendBlockUpdated(g, c.l.getBlockState(g), c.l.getBlockState(g), 3);
        }
        c.h.lastWorldChangeTick = HauntDirector.get().now();
        return true;
    }

    static boolean chest(Ctx c) {
        BlockPos b = Spots.nearest(c.l, c.p.blockPosition(), 12, 4,
            pos -> c.l.getBlockState(pos).getBlock() instanceof ChestBlock
                && !Sight.visible(c.p, Vec3.atCenterOf(pos), 0.3));
        // A chest block without a Container block entity counts as a failure.
        if (b == null || !(c.l.getBlockEntity(b) instanceof Container box)) return false;
        // Permute the slots in place.
        List<ItemStack> items = new ArrayList<>();
        // Slots are copied first and written back in shuffled order, so item counts and empty
        // slots are kept and only their positions change.
        for (int i = 0; i < box.getContainerSize(); i++) items.add(box.getItem(i).copy());
        Collections.shuffle(items, new Random(c.r().nextLong()));
        for (int i = 0; i < items.size(); i++) box.setItem(i, items.get(i));
        box.setChanged();
        Compat.playTo(c.p, SoundEvents.CHEST_OPEN, SoundSource.BLOCKS, b.getX() + 0.5, b.getY() + 0.5, b.getZ() + 0.5, 0.6f, 0.9f);
        // The lid-close sound follows 45 ticks after the open sound.
        HauntDirector.get().schedule(c.p, 45, pl ->
            Compat.playTo(pl, SoundEvents.CHEST_CLOSE, SoundSource.BLOCKS, b.getX() + 0.5, b.getY() + 0.5, b.getZ() + 0.5, 0.6f, 0.9f));
        c.h.lastWorldChangeTick = HauntDirector.get().now();
        return true;
    }

    static boolean musicBox(Ctx c) {
        BlockPos b = Spots.nearest(c.l, c.p.blockPosition(), 14, 4,
            pos -> c.l.getBlockState(pos).getBlock() instanceof BedBlock
                || c.l.getBlockState(pos).getBlock() instanceof ChestBlock);
        // Uses the bed or chest only if it is more than 4 blocks away. Otherwise the sound comes
        // from a random point 6–12 blocks out.
        Vec3 v = b != null && b.distSqr(c.p.blockPosition()) > 16 ? Vec3.atCenterOf(b) : aroundPos(c.p, 6, 12);
        Compat.playTo(c.p, ModContent.MUSIC_BOX, SoundSource.RECORDS, v.x, v.y, v.z, 0.8f, 1.0f);
        return true;
    }

    // ---- Stage 3: voices ----

    static boolean whisperWords(Ctx c) {
        Vec3 v = behindPos(c.p, 1.3, 30);
        Compat.playTo(c.p, ModContent.WHISPER_WORDS, SoundSource.HOSTILE, v.x, v.y, v.z, 0.9f, 1.0f);
        return true;
    }

    static boolean iSeeYou(Ctx c) {
        Vec3 v = behindPos(c.p, 2.2, 45); // close behind
        Compat.playTo(c.p, ModContent.I_SEE_YOU, SoundSource.HOSTILE, v.x, v.y, v.z, 1.0f, 1.0f);
        return true;
    }

    static boolean laugh(ServerPlayer p, PlayerHaunt h) {
        // Distance ranges over 8–14 blocks within an 80-degree spread either side of straight
        // behind.
        Vec3 v = behindPos(p, 8 + p.getRandom().nextDouble() * 6, 80);
        Compat.playTo(p, ModContent.LAUGH, SoundSource.HOSTILE, v.x, v.y, v.z, 1.0f, 0.95f);
        return true;
    }

    /** A sighting beside the bed, facing the player. */
    public static boolean bedside(ServerPlayer p, PlayerHaunt h, BlockPos bed) {
        // Refuses while a tenant is active, so it never stacks a second sighting.
        if (HauntDirector.get().hasActiveTenant(p)) return false;
        BlockPos g = Spots.bedside(Compat.level(p), bed);
        if (g == null) return false;
        TenantEntity e = HauntDirector.get().spawn(p, Vec3.atBottomCenterOf(g), TenantEntity.BEDSIDE, 400);
        e.faceTowards(p, true);
        return true;
    }

    // ---- Stage 4: it's already there ----

    static boolean behind(Ctx c) {
        Vec3 look = c.p.getViewVector(1);
        // The view is flattened to horizontal. When looking straight up or down the flat vector is
        // near zero, so the action fails rather than normalizing it.
        Vec3 flat = new Vec3(look.x, 0, look.z);
        if (flat.lengthSqr() < 0.001) return false;
        // The spawn point sits 1.9 blocks behind the player's feet, at the player's own height.
        Vec3 pos = c.p.position().subtract(flat.normalize().scale(1.9)); // ~2m behind
        BlockPos g = BlockPos.containing(pos);
        if (!Spots.standable(c.l, g, 3)) return false;
        HauntDirector.get().spawn(c.p, new Vec3(pos.x, c.p.getY(), pos.z), TenantEntity.BEHIND, 240);
        HauntDirector.get().breathAt(c.p, null);
        return true;
    }

    static boolean chase(Ctx c) {
        BlockPos g = Spots.around(c.l, c.p, 26, 38, c.p.getYRot() + 180, 70, 3, 50,
            pos -> Spots.hidden(c.p, pos));
        if (g == null) return false;
        // The cooldown and chase count are recorded before the spawn.
        c.h.lastChaseTick = HauntDirector.get().now();
        c.h.chases++;
        TenantEntity e = HauntDirector.get().spawn(c.p, Vec3.atBottomCenterOf(g), TenantEntity.CHASE, 1200);
        // Passing a null player plays the scream to everyone in range, 2 blocks above the tenant's
        // feet.
        c.l.playSound(null, e.getX(), e.getY() + 2, e.getZ(), ModContent.SCREAM_DISTANT.value(),
            SoundSource.HOSTILE, 3.0f, 1.3f);
        HauntDirector.get().sting(c.p, 1.0f);
        return true;
    }
}
