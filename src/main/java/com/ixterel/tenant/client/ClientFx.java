package com.ixterel.tenant.client;

import com.ixterel.tenant.ModContent;
import com.ixterel.tenant.TenantConfig;
import com.ixterel.tenant.entity.TenantEntity;

import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/**
 * Client-side dread layer. Everything here is client-only and runs off the state of the Tenant
 * targeting the local player, so it never spawns anything in the world:
 *
 * <ul>
 *   <li><b>Fear meter</b> — a 0..1 value driven by the Tenant's state and distance, smoothed so it
 *       rises and falls like an adrenaline curve.</li>
 *   <li><b>Heartbeat</b> — a thump on a tempo that accelerates with fear (UI sound, without
 *       spatial positioning so it sits inside your head).</li>
 *   <li><b>Vignette + screen static + scanlines</b> — the screen closes in and the signal glitches
 *       around scares (HUD overlay only; no shaders/post-processing involved).</li>
 *   <li><b>Jumpscare chain</b> — locks the camera onto the entity's face, flashes the screen,
 *       then fades; a beat of post-scare tinnitus after.</li>
 *   <li><b>Chase music</b> — a tense ambient layer fades in while it runs you down.</li>
 * </ul>
 */
public final class ClientFx {
    private ClientFx() {}

    private static final Random RNG = new Random();
    private static float fear;          // smoothed 0..1
    private static float fearTarget;
    private static int heartbeatTimer;
    private static int beatPulse;       // ticks of "thump" left, drives the vignette pulse
    private static int jumpscareTicks = -1;
    private static int jumpscareEntity = -1;
    private static int tinnitusIn = -1;
    private static float shake;
    private static ChaseMusic chaseMusic;
    private static int lastStateSeen = -1;

    // ------------------------------------------------------------------ tick

    public static void tick(Minecraft mc) {
        LocalPlayer me = mc.player;
        if (me == null || mc.level == null) {
            reset();
            return;
        }
        // Find the nearest Tenant targeting us (within 128 blocks).
        TenantEntity t = null;
        // Starts at 128² so only Tenants closer than 128 blocks qualify. Squared distance avoids a
        // sqrt per entity.
        double best = 128.0 * 128.0;
        for (Entity e : mc.level.entitiesForRendering()) {
            if (e instanceof TenantEntity te && te.targetId() == me.getId()) {
                double d = te.distanceToSqr(me);
                if (d < best) {
                    best = d;
                    t = te;
                }
            }
        }
        // -1 means no Tenant is targeting us. Every state check below then fails.
        int state = t == null ? -1 : t.state();
        // With no Tenant, best stays 128² and dist is 128.
        double dist = Math.sqrt(best);

        // --- target fear by state ---
        fearTarget = 0f;
        if (t != null) {
            boolean onScreen = onScreen(me, t);
            switch (state) {
                case TenantEntity.WATCH -> fearTarget = onScreen ? 0.35f : 0.12f;
                case TenantEntity.STALK -> {
                    // Adds up to 0.3 as the Tenant closes from 40 blocks to 0. At 20 blocks on
                    // screen, the target is 0.3 + 0.15 = 0.45.
                    fearTarget = (onScreen ? 0.3f : 0.15f) + (float) Math.max(0, 1 - dist / 40) * 0.3f;
                }
                case TenantEntity.PEEK -> fearTarget = onScreen ? 0.32f : 0.1f;
                case TenantEntity.BEDSIDE -> fearTarget = 0.6f;
                case TenantEntity.CROUCH -> fearTarget = onScreen ? 0.5f : 0.25f;
                // At 30 blocks or more the target is 0.7. At 0 blocks it is 1.0.
                case TenantEntity.CHASE -> fearTarget = 0.7f + (float) Math.max(0, 1 - dist / 30) * 0.3f;
                case TenantEntity.JUMPSCARE -> fearTarget = 1f;
                case TenantEntity.BEHIND -> fearTarget = 0.55f;
                default -> fearTarget = 0.1f;
            }
        }
        // Rises 15% of the gap per tick but falls only 3%. From 0 toward 1, fear is 0.15 after one
        // tick, and decay takes roughly five times longer.
        fear += (fearTarget - fear) * (fearTarget > fear ? 0.15f : 0.03f);
        if (beatPulse > 0) beatPulse--;

        // --- heartbeat (accelerates with fear) ---
        if (fear > 0.22f) {
            if (--heartbeatTimer <= 0) {
                // The interval maps fear 0.22..1 onto 22..7 ticks. Fear 0.61 gives 14 ticks
                // between beats.
                heartbeatTimer = (int) Mth.lerp((fear - 0.22f) / 0.78f, 22f, 7f);
                beatPulse = 5;
                play(mc, SimpleSoundInstance.forUI(ModContent.HEARTBEAT.value(), 1f, 0.35f + 0.65f * fear));
            }
        } else {
            // Zeroing means the first beat fires on the very tick fear crosses 0.22 again.
            heartbeatTimer = 0;
        }

        // --- jumpscare edge ---
        if (state == TenantEntity.JUMPSCARE && lastStateSeen != TenantEntity.JUMPSCARE) {
            jumpscareTicks = 0;
            jumpscareEntity = t.getId();
            shake = 1f;
            play(mc, SimpleSoundInstance.forUI(ModContent.JUMPSCARE.value(), 1f, 1f));
            // The tinnitus plays 32 ticks after the scare.
            tinnitusIn = 32;
        }
        lastStateSeen = state;

        // --- jumpscare camera lock (point hard at the Tenant's face, then let go) ---
        if (jumpscareTicks >= 0) {
            jumpscareTicks++;
            Entity e = mc.level.getEntity(jumpscareEntity);
            // The camera stays locked for ticks 1 to 33. If the entity is gone, the lock is
            // skipped but the timer still runs.
            if (e != null && jumpscareTicks < TenantEntity.JUMPSCARE_TICKS) {
                // The target sits 2.35 blocks above the entity's feet.
                lockCamera(me, e.position().add(0, 2.35, 0), 0.6f);
            }
            // Ticks 34 to 54 leave only the HUD fade. After that the chain ends.
            if (jumpscareTicks > 54) jumpscareTicks = -1;
        }

        // --- tinnitus ---
        if (tinnitusIn >= 0 && --tinnitusIn == 0) {
            play(mc, SimpleSoundInstance.forUI(ModContent.TINNITUS.value(), 1f, 0.55f));
        }

        // --- camera shake (decays; stronger when the Tenant is right up on you during a chase) ---
        if (state == TenantEntity.CHASE) {
            // Shake grows to at most 0.35 at point blank and is 0 beyond 12 blocks. It never
            // lowers the jumpscare's 1.0.
            shake = Math.max(shake, (float) Math.max(0, 1 - dist / 12) * 0.35f);
        }
        if (shake > 0.01f && TenantConfig.get().cameraShake) {
            // At full shake, yaw jitters by up to ±2.4° and pitch by up to ±1.68° per tick.
            float a = shake * 2.4f;
            me.setYRot(me.getYRot() + (RNG.nextFloat() * 2 - 1) * a);
            me.setXRot(Mth.clamp(me.getXRot() + (RNG.nextFloat() * 2 - 1) * a * 0.7f, -90, 90));
        }
        // Decay continues even when cameraShake is off, so the state never builds up.
        shake *= 0.86f;

        // --- chase music layer ---
        if (state == TenantEntity.CHASE) {
            // A new instance is started only after the previous one has fully faded and stopped.
            if (chaseMusic == null || chaseMusic.isStopped()) {
                chaseMusic = new ChaseMusic();
                play(mc, chaseMusic);
            }
        }
        // Clearing the flag makes the music fade rather than cut off.
        if (chaseMusic != null) chaseMusic.active = (state == TenantEntity.CHASE);
    }

    private static void play(Minecraft mc, SoundInstance s) {
        mc.getSoundManager().play(s);
    }

    private static boolean onScreen(LocalPlayer me, Entity e) {
        Vec3 to = e.position().add(0, 2.2, 0).subtract(me.getEyePosition()).normalize();
        // A dot product above 0.6 means within about 53° of the view centre. The aim point is 2.2
        // blocks up the body.
        return me.getViewVector(1f).dot(to) > 0.6;
    }

    /** Smoothly rotate the camera toward a world point by a fraction. */
    private static void lockCamera(LocalPlayer me, Vec3 point, float k) {
        Vec3 d = point.subtract(me.getEyePosition());
        // Converts radians to degrees. The -90 shifts atan2's angle into Minecraft's yaw
        // convention.
        float yaw = (float) (Mth.atan2(d.z, d.x) * Mth.RAD_TO_DEG) - 90f;
        float pitch = (float) -(Mth.atan2(d.y, Math.sqrt(d.x * d.x + d.z * d.z)) * Mth.RAD_TO_DEG);
        // wrapDegrees makes the turn take the short way round the ±180 seam.
        me.setYRot(me.getYRot() + Mth.wrapDegrees(yaw - me.getYRot()) * k);
        me.setXRot(Mth.clamp(me.getXRot() + (pitch - me.getXRot()) * k, -90, 90));
    }

    /**
     * Runs every tick while no world is loaded. It clears timers so no scare resumes on rejoin,
     * and forgets the chase music, which the game stopped on leaving.
     */
    private static void reset() {
        fear = 0;
        fearTarget = 0;
        jumpscareTicks = -1;
        tinnitusIn = -1;
        lastStateSeen = -1;
        shake = 0;
        chaseMusic = null;
    }

    // ------------------------------------------------------------------ hud

    public static void renderHud(GuiGraphicsExtractor g, float partial) {
        int w = g.guiWidth(), h = g.guiHeight();
        TenantConfig c = TenantConfig.get();
        float pulse = beatPulse > 0 ? (beatPulse / 5f) : 0f;
        // The heartbeat pulse adds up to 12% of the current fear on top of 85% of fear.
        float v = Mth.clamp(fear * 0.85f + pulse * 0.12f * fear, 0f, 1f);
        // Tints the vignette dark red for as long as the camera lock lasts.
        boolean red = jumpscareTicks >= 0 && jumpscareTicks < TenantEntity.JUMPSCARE_TICKS;

        if (v > 0.02f) {
            vignette(g, w, h, v, red ? 0x2A0000 : 0x000000);
        }
        if (jumpscareTicks >= 0 && c.screenFlashes) {
            float t = jumpscareTicks + partial;
            if (t < 3.5f) {
                // The flash fades from alpha 200 to 0 over 3.5 ticks, interpolated by the partial
                // tick.
                int a = (int) (Mth.clamp(1f - t / 3.5f, 0f, 1f) * 200f);
                g.fill(0, 0, w, h, (a << 24) | 0xFFE8E8);
            }
            if (t < 12f) {
                // Static starts at alpha 170 and reaches 0 at 12 ticks.
                staticNoise(g, w, h, (int) (170f * (1f - t / 12f)));
            }
            // scanlines burst during the scare
            if (t > 4f && t < TenantEntity.JUMPSCARE_TICKS) {
                // Seeding from t×3 keeps the same scanlines within each third of a tick, so they
                // jump rather than flicker every frame.
                RandomSource rs = RandomSource.create((long) (t * 3));
                for (int i = 0; i < 3; i++) {
                    int y = rs.nextInt(h);
                    g.fill(0, y, w, y + 2 + rs.nextInt(10), 0xC0000000);
                }
            }
        }
    }

    private static void vignette(GuiGraphicsExtractor g, int w, int h, float strength, int rgb) {
        // Four quads per band — cheap, and reads as a dark frame closing in.
        int bands = 28;
        int maxInset = Math.min(w, h) / 2;
        for (int i = 0; i < bands; i++) {
            float t = i / (float) bands;        // 0 = edge band
            // The edge band gets alpha up to 34. Inner bands fall off with (1-t)^1.8 and are
            // skipped once they round to 0.
            int a = (int) (strength * Math.pow(1 - t, 1.8) * 34);
            if (a <= 0) continue;
            int col = (a << 24) | rgb;
            int d = (int) (t * maxInset * 0.9f);
            // Band thickness is at least 1 pixel, so small screens still draw.
            int step = Math.max(1, (int) (maxInset * 0.9f / bands));
            g.fill(d, d, w - d, d + step, col);                 // top
            g.fill(d, h - d - step, w - d, h - d, col);         // bottom
            // The left and right strips start below the top strip and end above the bottom strip,
            // so corners are not painted twice.
            g.fill(d, d + step, d + step, h - d - step, col);   // left
            g.fill(w - d - step, d + step, w - d, h - d - step, col); // right
        }
    }

    private static void staticNoise(GuiGraphicsExtractor g, int w, int h, int alpha) {
        for (int i = 0; i < 420; i++) {
            int x = RNG.nextInt(w), y = RNG.nextInt(h);
            int s = 1 + RNG.nextInt(4);
            int l = RNG.nextInt(256);
            // Grey speckles are twice as wide as tall, with a random grey level from 0 to 255.
            g.fill(x, y, x + s * 2, y + s, (alpha << 24) | (l << 16) | (l << 8) | l);
        }
    }

    // ------------------------------------------------------------------ chase music

    /** Tense ambient layer during a chase; volume follows a per-tick active flag. */
    static final class ChaseMusic extends AbstractTickableSoundInstance {
        boolean active = true;

        ChaseMusic() {
            super(ModContent.CHASE.value(), SoundSource.HOSTILE, RandomSource.create());
            this.looping = true;
            this.delay = 0;
            this.volume = 0.9f;
            // A relative position with no attenuation plays at constant volume wherever the player
            // turns.
            this.relative = true;
            this.attenuation = Attenuation.NONE; // inside your head
        }

        @Override
        public void tick() {
            if (!active) {
                // Fading from 0.9 at 0.03 per tick takes about 30 ticks to stop. Fading in at 0.05
                // per tick is faster.
                volume -= 0.03f; // fade out when the chase ends
                if (volume <= 0.02f) stop();
            } else if (volume < 0.9f) {
                volume = Math.min(0.9f, volume + 0.05f);
            }
        }
    }
}
