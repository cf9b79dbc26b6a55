/*
 * Drives a per-player haunting from the server tick. Each tick advances a shared counter, runs
 * delayed actions whose tick has come, and adds play time for every online player. When a player's
 * next event tick is reached, it computes a stage from days played, pace and anger, picks the next
 * delay, and fires a random event if the stage is above zero. State lives in a map keyed by player
 * UUID, which is loaded from a JSON file in the world folder at start and written every 6000 ticks
 * and on stop. Other methods track one on-stage entity per player and react to hits, stalker
 * arrival, jumpscares and waking.
 */
package com.ixterel.tenant.haunt;

import com.ixterel.tenant.Compat;
import com.ixterel.tenant.ModContent;
import com.ixterel.tenant.TenantConfig;
import com.ixterel.tenant.TheTenant;
import com.ixterel.tenant.entity.TenantEntity;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.phys.Vec3;

public final class HauntDirector {
    /**
     * One shared instance holds all haunting state for the running server.
     */
    private static final HauntDirector INSTANCE = new HauntDirector();
    public static HauntDirector get() { return INSTANCE; }

    /** Seuils de jours joués (modulés par pace/colère) pour le palier 0..4. */
    private static final double[] STAGE_DAYS = {0.6, 1.6, 3.2, 5.0};
    /** Intervalle de base entre événements (ticks), par palier. */
    private static final int[] BASE_INTERVAL = {2400, 2000, 1500, 1200, 1000};

    /**
     * Gson skips the transient fields of PlayerHaunt, so only play time, counters, anger, forced
     * stage and rotation indexes reach the file.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private MinecraftServer server;
    /**
     * Replaced wholesale by load at server start; entries are otherwise created lazily by state.
     */
    private Map<UUID, PlayerHaunt> states = new HashMap<>();

    /**
     * Pending delayed actions, each with an absolute due tick on the now counter.
     */
    private final List<Task> tasks = new ArrayList<>();
    /**
     * Counts ticks since server start and is reset to 0 then, so every stored tick value is only
     * meaningful within one server run.
     */
    private long now;
    /**
     * While paused, eligible is false, so scheduled actions and random events are skipped, but
     * play time still accumulates.
     */
    private boolean paused;

    public long now() { return now; }
    public boolean paused() { return paused; }
    public void setPaused(boolean paused) { this.paused = paused; }

    public void onServerStarted(MinecraftServer s) {
        this.server = s;
        this.now = 0;
        tasks.clear();
        this.states = load(s);
        // nextEventTick is transient and loads as 0, so it is set here to give a 1200-tick grace
        // period before any event.
        for (PlayerHaunt ph : states.values()) ph.nextEventTick = 1200;
    }

    public void onServerStopping(MinecraftServer s) {
        save();
        server = null;
        tasks.clear();
    }

    public PlayerHaunt state(ServerPlayer player) {
        // A player seen for the first time waits 1200 ticks for their first event.
        return states.computeIfAbsent(player.getUUID(), u -> {
            PlayerHaunt h = new PlayerHaunt();
            h.nextEventTick = now + 1200;
            return h;
        });
    }

    /** Remise à zéro de l'état de hantise du joueur. */
    public void reset(ServerPlayer player) {
        // Drops all counters, anger and the forced stage, not just timers.
        PlayerHaunt h = new PlayerHaunt();
        h.nextEventTick = now + 1200;
        states.put(player.getUUID(), h);
    }

    public int stage(ServerPlayer player) {
        PlayerHaunt h = state(player);
        TenantConfig c = TenantConfig.get();
        int s;
        if (h.forcedStage >= 0) {
            s = h.forcedStage;
        } else {
            // Example: pace 1, 72000 play ticks (3 days) and anger 2 give d = 3.7, which passes
            // 0.6, 1.6 and 3.2 but not 5.0, so the stage is 3.
            double d = h.days() * c.pace + h.anger * 0.35;
            s = 0;
            for (double th : STAGE_DAYS) if (d >= th) s++;
        }
        // A forced stage is clamped to the configured range too.
        return Math.max(c.minStage, Math.min(c.maxStage, s));
    }

    public boolean eligible(ServerPlayer player) {
        TenantConfig c = TenantConfig.get();
        if (!c.enabled || paused || !player.isAlive()) return false;
        // With ignoreCreative off, every living player qualifies.
        return !c.ignoreCreative || (!player.isCreative() && !player.isSpectator());
    }

    // --- Tick du serveur ---

    public void tick(MinecraftServer server) {
        now++;
        // Due tasks are removed first and run afterwards, so an action that calls schedule can add
        // to tasks without breaking the iterator.
        if (!tasks.isEmpty()) {
            List<Task> due = new ArrayList<>();
            Iterator<Task> it = tasks.iterator();
            while (it.hasNext()) {
                Task t = it.next();
                if (t.tick <= now) { due.add(t); it.remove(); }
            }
            for (Task t : due) {
                ServerPlayer p = server.getPlayerList().getPlayer(t.player);
                // A task whose player is offline or ineligible at its due tick is dropped, not
                // retried.
                if (p != null && eligible(p)) {
                    // Each failure is logged on its own, so the remaining due tasks still run.
                    try { t.action.accept(p); } catch (Exception e) { TheTenant.LOGGER.error("\u00c9v\u00e9nement planifi\u00e9 en \u00e9chec", e); }
                }
            }
        }
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            PlayerHaunt h = state(p);
            // Play time grows even for ineligible players.
            h.playTicks++;
            if (!eligible(p) || now < h.nextEventTick) continue;
            int stage = stage(p);
            // The delay is reset even at stage 0, so such players simply wait another interval.
            h.nextEventTick = now + interval(p, stage);
            if (stage <= 0) continue;
            try {
                HauntEvents.runRandom(p, h, stage);
            } catch (Exception e) {
                TheTenant.LOGGER.error("\u00c9v\u00e9nement de hantise en \u00e9chec", e);
            }
        }
        if (now % 6000 == 0) save();
    }

    /**
     * Example: stage 2 has a base of 1500; under a roof it becomes 975, at intensity 1 it stays
     * 975, and the random factor of 0.6 to 1.4 gives 585 to 1365 ticks, never below 200. The stage
     * must be 0 to 4 to index BASE_INTERVAL.
     */
    private long interval(ServerPlayer p, int stage) {
        RandomSource r = p.getRandom();
        double base = BASE_INTERVAL[stage];
        boolean dark = Compat.isDark(p.level());
        if (dark || !p.level().canSeeSky(p.blockPosition())) base *= 0.65;
        base /= TenantConfig.get().intensity;
        base *= 0.6 + r.nextDouble() * 0.8;
        return Math.max(200, (long) base);
    }

    public void schedule(ServerPlayer p, int delayTicks, Consumer<ServerPlayer> action) {
        // The delay is at least one tick, and the player is stored by UUID, so the action finds
        // them again after a relog.
        tasks.add(new Task(now + Math.max(1, delayTicks), p.getUUID(), action));
    }

    // --- La présence en scène ---

    public boolean hasActiveTenant(ServerPlayer p) {
        PlayerHaunt h = state(p);
        if (h.activeTenant < 0) return false;
        // The entity is looked up by network id in the player's current level; if it is missing or
        // dead, the stored id is cleared.
        Entity e = Compat.level(p).getEntity(h.activeTenant);
        if (e instanceof TenantEntity t && t.isAlive()) return true;
        h.activeTenant = -1;
        return false;
    }

    public TenantEntity activeTenant(ServerPlayer p) {
        PlayerHaunt h = state(p);
        // Same lookup as hasActiveTenant, but it leaves the stored id untouched.
        Entity e = h.activeTenant < 0 ? null : Compat.level(p).getEntity(h.activeTenant);
        return (e instanceof TenantEntity t && t.isAlive()) ? t : null;
    }

    /** Fait apparaître la présence pour le joueur, en remplaçant celle déjà en scène. */
    public TenantEntity spawn(ServerPlayer p, Vec3 pos, int state, int lifetime) {
        ServerLevel level = Compat.level(p);
        TenantEntity old = activeTenant(p);
        if (old != null) old.discard(); // une seule à la fois par joueur
        TenantEntity e = new TenantEntity(ModContent.TENANT, level);
        Compat.snapTo(e, pos.x, pos.y, pos.z, 0, 0);
        e.setup(p, state, lifetime);
        level.addFreshEntity(e);
        PlayerHaunt h = state(p);
        // Records the new id and counts the sighting at the current tick.
        h.activeTenant = e.getId();
        h.sightings++;
        h.lastSightingTick = now;
        return e;
    }

    public void onTenantGone(TenantEntity e) {
        // Clears every player entry pointing at this entity id.
        for (PlayerHaunt h : states.values()) if (h.activeTenant == e.getId()) h.activeTenant = -1;
    }

    // --- La présence est frappée ---

    public void onTenantHit(ServerPlayer p) {
        PlayerHaunt h = state(p);
        // Each point of anger adds 0.35 to the stage score, and two points unlock jumpscares.
        h.anger++;
        RandomSource r = p.getRandom();
        // Laughs 40 to 99 ticks later, reading the state again when it runs.
        schedule(p, 40 + r.nextInt(60), pl -> HauntEvents.laugh(pl, state(pl)));
    }

    // --- Le traqueur arrive ---

    public void onStalkerArrived(ServerPlayer p, TenantEntity t) {
        int stage = stage(p);
        PlayerHaunt h = state(p);
        // A chase needs stage 4, chases enabled, darkness and 6000 ticks since the last chase; the
        // -100000 start value lets the first chase through.
        boolean canChase = stage >= 4 && TenantConfig.get().chases
                && Compat.isDark(p.level()) && now - h.lastChaseTick > 6000;
        if (canChase) {
            h.lastChaseTick = now;
            h.chases++;
            t.setState(TenantEntity.CHASE);
            t.level().playSound(null, t.getX(), t.getY() + 2.0, t.getZ(), ModContent.SCREAM_DISTANT.value(),
                    SoundSource.HOSTILE, 2.5F, 1.25F);
            sting(p, 1.0F);
        } else {
            // Without a chase, the entity vanishes and breathing is played behind the player.
            t.vanish(true);
            breathAt(p, null);
        }
    }

    // --- Jumpscare ---

    public boolean canJumpscare(ServerPlayer p) {
        TenantConfig c = TenantConfig.get();
        PlayerHaunt h = state(p);
        // A jumpscare needs stage 4 or anger of at least 2, plus a 2400-tick cooldown.
        return c.jumpscares && (stage(p) >= 4 || h.anger >= 2)
                && now - h.lastJumpscareTick > 2400;
    }

    public void onJumpscare(ServerPlayer p, TenantEntity t) {
        PlayerHaunt h = state(p);
        h.lastJumpscareTick = now;
        h.jumpscares++;
        t.level().playSound(null, t.getX(), t.getY() + 2.4, t.getZ(), ModContent.GROWL.value(),
                SoundSource.HOSTILE, 2.0F, 0.75F);
    }

    public void jumpscareHit(ServerPlayer p, TenantEntity t) {
        TenantConfig c = TenantConfig.get();
        float dmg = c.jumpscareDamage;
        // Example: with 5 health, 8 damage and killing disabled, the damage becomes 4, leaving 1
        // health; at 1 health or less it is at most 0, and no hit is applied.
        if (!c.jumpscareCanKill) dmg = Math.min(dmg, p.getHealth() - 1.0F);
        if (dmg > 0) Compat.hurt(p, p.damageSources().mobAttack(t), dmg);
        if (c.darknessEffect) Compat.addEffect(p, Compat.Effect.DARKNESS, 160, 0);
        Compat.addEffect(p, Compat.Effect.SLOWNESS, 60, 1);
    }

    // --- Sons / effets ---

    public void sting(ServerPlayer p, float volume) {
        Compat.playTo(p, ModContent.STING, SoundSource.AMBIENT, p.getX(), p.getEyeY(), p.getZ(), volume, 1.0F);
    }

    public void breathAt(ServerPlayer p, Entity from) {
        Vec3 pos;
        if (from != null) {
            pos = from.position().add(0, 2.4, 0);
        } else { // dans le dos du joueur
            // Puts the sound 1.2 blocks behind the eyes, against the view direction.
            pos = p.getEyePosition().subtract(p.getViewVector(1.0F).scale(1.2));
        }
        // Pitch varies between 0.9 and 1.1.
        Compat.playTo(p, ModContent.BREATH, SoundSource.HOSTILE, pos.x, pos.y, pos.z, 0.9F, 0.9F + p.getRandom().nextFloat() * 0.2F);
    }

    // --- Lit ---

    public void onWake(ServerPlayer p, BlockPos bed) {
        PlayerHaunt h = state(p);
        if (!Compat.isDark(p.level())) {
            // réveil de jour : le temps de sommeil s'ajoute à la progression
            h.playTicks += 6000;
        }
        if (!eligible(p)) return;
        int stage = stage(p);
        RandomSource r = p.getRandom();
        // From stage 2, there is a 50% chance of one of six wake messages, shown 30 ticks later.
        if (stage >= 2 && TenantConfig.get().messages && r.nextFloat() < 0.5F) {
            int n = 1 + r.nextInt(6);
            schedule(p, 30, pl -> Compat.actionBar(pl, Component.translatable("message.thetenant.woke." + n)));
        }
        // From stage 3, with no entity on stage, there is a 40% chance (60% at stage 4) of a
        // bedside scene 8 ticks later.
        if (stage >= 3 && !hasActiveTenant(p) && r.nextFloat() < (stage >= 4 ? 0.6F : 0.4F)) {
            schedule(p, 8, pl -> HauntEvents.bedside(pl, state(pl), bed));
        }
    }

    // --- Persistance ---

    private static Path file(MinecraftServer s) {
        return s.getWorldPath(LevelResource.ROOT).resolve("thetenant.json");
    }

    private static Map<UUID, PlayerHaunt> load(MinecraftServer s) {
        Path f = file(s);
        if (Files.exists(f)) {
            try (Reader r = Files.newBufferedReader(f, StandardCharsets.UTF_8)) {
                Type t = new TypeToken<Map<UUID, PlayerHaunt>>() {}.getType();
                Map<UUID, PlayerHaunt> m = GSON.fromJson(r, t);
                // A null result, as from an empty file, falls through to a fresh map.
                if (m != null) return new HashMap<>(m);
            } catch (Exception e) {
                // An unreadable file yields an empty map; the old file is overwritten at the next
                // save.
                TheTenant.LOGGER.warn("\u00c9tat de hantise illisible, r\u00e9initialis\u00e9 : {}", e.toString());
            }
        }
        return new HashMap<>();
    }

    public void save() {
        // Does nothing before the server starts or after it stops.
        if (server == null) return;
        try (Writer w = Files.newBufferedWriter(file(server), StandardCharsets.UTF_8)) {
            GSON.toJson(states, w);
        } catch (Exception e) {
            TheTenant.LOGGER.warn("Sauvegarde de la hantise impossible : {}", e.toString());
        }
    }

    /**
     * A delayed action for a player, due at an absolute value of now.
     */
    private record Task(long tick, UUID player, Consumer<ServerPlayer> action) {}
}
