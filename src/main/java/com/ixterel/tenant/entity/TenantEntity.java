/*
 * Server-driven entity whose behaviour is a state machine over the int constants below. Only the
 * state, the target's entity id and a flags word are synced to clients; the target UUID, the
 * per-state counters and the remaining lifetime live only on the server. Each server tick goes
 * through tickServer: VANISH counts down to discard, frozen halts, and a lost or distant target or
 * a disabled config triggers a silent vanish. An expired lifetime also vanishes; otherwise the
 * tick is dispatched to a per-state handler. Handlers use Sight checks and HauntDirector callbacks
 * to escalate into a jumpscare or a vanish.
 */
package com.ixterel.tenant.entity;

import com.ixterel.tenant.Compat;
import com.ixterel.tenant.ModContent;
import com.ixterel.tenant.TenantConfig;
import com.ixterel.tenant.haunt.HauntDirector;
import com.ixterel.tenant.haunt.Sight;

import java.util.UUID;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.phys.Vec3;

/**
 * Le Locataire.
 *
 * <p>
 * Ses états sont pilotés par le réalisateur
 * ({@link com.ixterel.tenant.haunt.HauntDirector}).
 * Toutes les décisions sont prises côté serveur : le client ne
 * reçoit en entity data que l'état, la cible et deux indicateurs visuels.
 */
public class TenantEntity extends PathfinderMob {
    // --- états ----------------------------------------------------------
    public static final int IDLE = 0;
    public static final int WATCH = 1; // observe à distance
    public static final int STALK = 2; // se rapproche hors champ
    public static final int PEEK = 3; // épie depuis un coin
    public static final int BEDSIDE = 4; // au chevet du joueur
    public static final int CROUCH = 5; // accroupi
    public static final int CHASE = 6; // poursuite
    public static final int JUMPSCARE = 7; // attaque au visage
    public static final int VANISH = 8; // disparition
    public static final int BEHIND = 9; // dans le dos du joueur

    /**
     * Both counts are compared with stateTicks; at 20 ticks per second, 34 ticks is 1.7 s and 14
     * ticks is 0.7 s.
     */
    public static final int JUMPSCARE_TICKS = 34;
    public static final int VANISH_TICKS = 14;

    /**
     * Holds one of the state constants above; changed only through setState, which also resets the
     * counters.
     */
    private static final EntityDataAccessor<Integer> DATA_STATE = SynchedEntityData.defineId(TenantEntity.class,
            EntityDataSerializers.INT);
    /**
     * Holds the target's network entity id, so clients can find it; -1 means no target.
     */
    private static final EntityDataAccessor<Integer> DATA_TARGET = SynchedEntityData.defineId(TenantEntity.class,
            EntityDataSerializers.INT);
    /** bit 0 : mirror ; bits 8-27 : graine d'animation. */
    private static final EntityDataAccessor<Integer> DATA_FLAGS = SynchedEntityData.defineId(TenantEntity.class,
            EntityDataSerializers.INT);

    /** État client de l'animateur (non synchronisé). */
    public Object clientAnim;

    /**
     * Server-only; resolved again on every tick through target(), so a player who leaves makes it
     * return null.
     */
    private UUID targetUuid;
    /**
     * Counts ticks spent in the current state; tickServer increments it first, so a handler sees 1
     * on the first tick after a change.
     */
    private int stateTicks;
    /**
     * The default is replaced by setup; it is decremented only on ticks that reach the lifetime
     * check.
     */
    private int lifetime = 800; // l'entité ne vit pas éternellement
    /**
     * Reset to 0 on every state change; handlers increment it while the player looks at the
     * entity.
     */
    private int seenTicks;
    private int unseenTicks;
    private int stepTimer;
    private int returnState = -1;
    private boolean fleeSilently;
    /** Figé : présent mais immobile. */
    public boolean frozen;

    public TenantEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
        // Together with removeWhenFarAway returning false and the empty checkDespawn, this keeps
        // the game from despawning it by distance.
        setPersistenceRequired();
    }

    public static AttributeSupplier.Builder createAttributes() {
        // The high health and full knockback resistance matter little, since hurtServer never
        // applies damage.
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 200.0D)
                .add(Attributes.MOVEMENT_SPEED, 0.30D)
                .add(Attributes.FOLLOW_RANGE, 128.0D)
                .add(Attributes.KNOCKBACK_RESISTANCE, 1.0D);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(DATA_STATE, IDLE);
        builder.define(DATA_TARGET, -1);
        builder.define(DATA_FLAGS, 0);
    }

    // --- synchronisé ----------------------------------------------------
    public int state() {
        return entityData.get(DATA_STATE);
    }

    public int targetId() {
        return entityData.get(DATA_TARGET);
    }

    public boolean mirrored() {
        return (entityData.get(DATA_FLAGS) & 1) != 0;
    }

    public int animSeed() {
        // The unsigned shift drops the mirror bit; setup stores a 20-bit value, so the seed ranges
        // from 0 to 1048575.
        return entityData.get(DATA_FLAGS) >>> 8;
    }

    public void setMirrored(boolean m) {
        int f = entityData.get(DATA_FLAGS);
        // Sets or clears bit 0 only, leaving the seed in bits 8-27 untouched.
        entityData.set(DATA_FLAGS, m ? (f | 1) : (f & ~1));
    }

    public void setState(int s) {
        // Re-setting the current state does nothing, so the counters keep running.
        if (s != state()) {
            entityData.set(DATA_STATE, s);
            stateTicks = 0;
            seenTicks = 0;
            unseenTicks = 0;
        }
    }

    // --- serveur base ---------------------------------------------------
    /**
     * Lie l'entité à un joueur cible et tire la graine d'animation ;
     * le bit mirror est conservé.
     */
    public void setup(ServerPlayer target, int state, int lifetimeTicks) {
        this.targetUuid = target.getUUID();
        entityData.set(DATA_TARGET, target.getId());
        // nextInt(1 << 20) shifted by 8 fills bits 8-27, then the existing bit 0 is OR'd back in.
        entityData.set(DATA_FLAGS, (random.nextInt(1 << 20) << 8) | (entityData.get(DATA_FLAGS) & 1));
        this.lifetime = lifetimeTicks;
        // If state equals the current state, setState changes nothing and the counters are not
        // reset.
        setState(state);
        // Instant facing also overwrites the previous-rotation fields, so the first frame does not
        // turn in from the old heading.
        faceTowards(target, true);
    }

    public int stateTicks() {
        return stateTicks;
    }

    public ServerPlayer target() {
        // Returns null on the client, or when no player with that UUID is in this server level.
        if (targetUuid != null && level() instanceof ServerLevel sl) {
            Player p = sl.getPlayerByUUID(targetUuid);
            return p instanceof ServerPlayer sp ? sp : null;
        }
        return null;
    }

    @Override
    protected void registerGoals() {
        // Aucun goal : le réalisateur dirige.
    }

    @Override
    public boolean removeWhenFarAway(double d) {
        return false;
    }

    @Override
    public void checkDespawn() {
    }

    @Override
    public boolean shouldBeSaved() {
        // False keeps the entity out of saved chunk data, so it never survives a reload.
        return false;
    }

    @Override
    public boolean isPushable() {
        return false;
    }

    @Override
    protected void doPush(Entity e) {
    }

    @Override
    public boolean isPushedByFluid() {
        return false;
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // Always returns false, so the hit is only a trigger: no damage is applied.
        return onAttacked(source);
    }

    private boolean onAttacked(DamageSource source) {
        // Only hits caused by a player count, and they are ignored while the entity is vanishing
        // or mid-jumpscare.
        if (source.getEntity() instanceof ServerPlayer p && state() != VANISH && state() != JUMPSCARE) {
            level().playSound(null, getX(), getY() + 2.3, getZ(), ModContent.GROWL.value(),
                    SoundSource.HOSTILE, 1.4f, 0.8f);
            HauntDirector.get().onTenantHit(p);
            vanish(false);
        }
        return false;
    }

    // --- mouvement & IA (serveur) ----------------------------------------
    @Override
    public void tick() {
        super.tick();
        // Clients only animate from the synced data; all state changes happen here.
        if (!level().isClientSide())
            tickServer();
    }

    private void tickServer() {
        stateTicks++;
        ServerPlayer t = target();
        // Checked before frozen and the target checks, so a vanishing entity is always discarded
        // once stateTicks reaches 14.
        if (state() == VANISH) {
            getNavigation().stop();
            if (stateTicks >= VANISH_TICKS)
                discard();
            return;
        }
        // Checked before the target and lifetime checks, so a frozen entity neither vanishes nor
        // uses up its lifetime.
        if (frozen) {
            getNavigation().stop();
            return;
        }
        // 160 * 160 compares squared distances, meaning 160 blocks.
        if (t == null || !t.isAlive() || t.level() != level() || distanceToSqr(t) > 160 * 160D
                || !TenantConfig.get().enabled) {
            // Cible perdue, trop loin ou mod désactivé : disparition silencieuse.
            vanish(true);
            return;
        }
        // During CHASE and JUMPSCARE the lifetime keeps falling below zero without effect; those
        // states end through their own handlers.
        if (--lifetime <= 0 && state() != CHASE && state() != JUMPSCARE) {
            // The vanish is silent when the entity is off screen, and audible when the player can
            // see it.
            vanish(!Sight.onScreen(t, this));
            return;
        }

        switch (state()) {
            case WATCH -> tickWatch(t);
            case STALK -> tickStalk(t);
            case PEEK -> tickPeek(t);
            case BEDSIDE -> tickBedside(t);
            case CROUCH -> tickCrouch(t);
            case CHASE -> tickChase(t);
            case JUMPSCARE -> tickJumpscare(t);
            case BEHIND -> tickBehind(t);
            // IDLE and any value without a handler only turn toward the target.
            default -> faceTowards(t, false);
        }
    }

    /** Debout, immobile, tourné vers le joueur. */
    private void tickWatch(ServerPlayer t) {
        getNavigation().stop();
        faceTowards(t, false);
        double d = Math.sqrt(distanceToSqr(t));
        if (Sight.lookingAt(t, this, 0.97)) {
            seenTicks++;
            // Fires only on exactly the sixth looked-at tick, with a 35% chance.
            if (seenTicks == 6 && random.nextFloat() < 0.35f)
                HauntDirector.get().sting(t, 0.9f);
            // The limit is 22 to 51 ticks; example: seed 45 gives 45 % 30 = 15, so it vanishes
            // once seenTicks exceeds 37.
            if (seenTicks > 22 + (animSeed() % 30))
                vanish(false);
        } else if (Sight.onScreen(t, this)) {
            // Visible en bord d'écran : il part plus tard
            if (++seenTicks > 90)
                vanish(false);
        }
        // Approché de trop près, il s'efface
        if (d < 14)
            vanish(false);
    }

    /** Épie depuis un coin ; s'efface après quelques ticks de regard ou si le joueur approche. */
    private void tickPeek(ServerPlayer t) {
        getNavigation().stop();
        faceTowards(t, false);
        if (Sight.lookingAt(t, this, 0.975)) {
            seenTicks++;
            // The limit is 10 to 34 ticks, taken from the seed.
            if (seenTicks > 10 + (animSeed() % 25))
                vanish(false);
        }
        // 36 is 6 squared, so it vanishes within 6 blocks.
        if (distanceToSqr(t) < 36)
            vanish(false);
    }

    /** Avance hors champ ; à l'écran, il s'immobilise. */
    private void tickStalk(ServerPlayer t) {
        boolean seen = Sight.onScreen(t, this);
        double d = Math.sqrt(distanceToSqr(t));
        if (seen) {
            getNavigation().stop();
            faceTowards(t, false);
            if (++seenTicks > 45)
                vanish(false);
        } else {
            // Each unseen tick takes one off the counter, never going below 0, so repeated
            // glimpses still add up toward 45.
            seenTicks = Math.max(0, seenTicks - 1);
            // Pathing is recomputed every 10 ticks instead of every tick.
            if (stateTicks % 10 == 0)
                getNavigation().moveTo(t, 1.25);
            footsteps(18, ModContent.STEP.value(), 0.9f);
        }
        // Fires on every tick within 9 blocks, until the director changes the state or removes the
        // entity.
        if (d < 9)
            HauntDirector.get().onStalkerArrived(t, this);
    }

    /** Au chevet du joueur : regardé, il attaque ou disparaît. */
    private void tickBedside(ServerPlayer t) {
        getNavigation().stop();
        faceTowards(t, false);
        if (Sight.lookingAt(t, this, 0.90)) {
            seenTicks++;
            // Fires once, on the first looked-at tick since the state began.
            if (seenTicks == 1)
                HauntDirector.get().sting(t, 1f);
            // seenTicks is not reset when the player looks away, so looks add up until they pass
            // 24 in total.
            if (seenTicks > 24) {
                if (HauntDirector.get().canJumpscare(t) && random.nextFloat() < 0.5f)
                    startJumpscare(t);
                else
                    vanish(false);
            }
        }
    }

    /** Accroupi : vu ou approché, craquement puis attaque ou disparition. */
    private void tickCrouch(ServerPlayer t) {
        getNavigation().stop();
        faceTowards(t, false);
        double d = Math.sqrt(distanceToSqr(t));
        // Getting closer than 5 blocks counts the same as being looked at, even without looking.
        if (Sight.lookingAt(t, this, 0.95) || d < 5) {
            seenTicks++;
            if (seenTicks == 1)
                level().playSound(null, getX(), getY() + 1.2, getZ(), ModContent.BONE_CRACK.value(),
                        SoundSource.HOSTILE, 1f, 0.9f);
            if (seenTicks > 18) {
                if (HauntDirector.get().canJumpscare(t) && random.nextFloat() < 0.4f)
                    startJumpscare(t);
                else
                    vanish(false);
            }
        }
    }

    /** Poursuite du joueur. */
    private void tickChase(ServerPlayer t) {
        // Repaths every 5 ticks, faster than the stalking speed of 1.25.
        if (stateTicks % 5 == 0)
            getNavigation().moveTo(t, 1.75);
        faceTowards(t, false);
        footsteps(5, ModContent.CRAWL.value(), 1f);
        // Obscurité appliquée périodiquement pendant la poursuite.
        if (stateTicks % 40 == 0 && TenantConfig.get().darknessEffect) {
            // A 60-tick effect applied every 40 ticks overlaps itself, so the darkness stays on
            // throughout the chase.
            Compat.addEffect(t, Compat.Effect.DARKNESS, 60, 0);
        }
        double d2 = distanceToSqr(t);
        // 1.7 squared is about 2.89, so contact under 1.7 blocks triggers the jumpscare.
        if (d2 < 1.7D * 1.7D) {
            startJumpscare(t);
            return;
        }
        // La poursuite s'efface seule une fois le joueur réfugié en lumière.
        if (stateTicks > 40 && level().getBrightness(LightLayer.BLOCK, t.blockPosition()) >= 12) {
            level().playSound(null, getX(), getY() + 2, getZ(), ModContent.GROWL.value(),
                    SoundSource.HOSTILE, 1.5f, 0.7f);
            vanish(false);
            return;
        }
        // 640 ticks is 32 s at 20 ticks per second.
        if (stateTicks > 640) { // poursuite trop longue : décrochage
            level().playSound(null, getX(), getY() + 2, getZ(), ModContent.SCREAM_DISTANT.value(),
                    SoundSource.HOSTILE, 2f, 1f);
            vanish(false);
        }
    }

    /** Se tient dans le dos du joueur ; regardé, il attaque ou disparaît. */
    private void tickBehind(ServerPlayer t) {
        Vec3 look = t.getViewVector(1f);
        Vec3 flat = new Vec3(look.x, 0, look.z);
        // Looking straight up or down leaves almost no horizontal component, so +z is used instead
        // to avoid normalizing a near-zero vector.
        if (flat.lengthSqr() < 1.0E-4)
            flat = new Vec3(0, 0, 1);
        flat = flat.normalize();
        // The target point lies 1.9 blocks behind the player, against the horizontal look
        // direction.
        Vec3 want = t.position().subtract(flat.scale(1.9)); // le joueur lui tourne le dos
        // 0.09 is 0.3 squared, so it only moves when more than 0.3 blocks off target and when the
        // destination box is free of collisions.
        if (want.distanceToSqr(position()) > 0.09 && level().noCollision(this, getBoundingBox().move(want.subtract(position()))))
            Compat.snapTo(this, want.x, t.getY(), want.z, getYRot(), 0f);
        faceTowards(t, true);
        // Fires at ticks 10, 60, 110 and so on.
        if (stateTicks % 50 == 10)
            HauntDirector.get().breathAt(t, this);
        // The stateTicks > 10 guard gives the player a short grace period after it appears.
        if (Sight.lookingAt(t, this, 0.55) && stateTicks > 10) {
            if (HauntDirector.get().canJumpscare(t))
                startJumpscare(t);
            else {
                HauntDirector.get().sting(t, 1f);
                vanish(false);
            }
        }
    }

    /** Apparaît juste devant le regard du joueur. */
    public void startJumpscare(ServerPlayer t) {
        // With jumpscares turned off in the config, it vanishes with a sound instead.
        if (!TenantConfig.get().jumpscares) {
            vanish(false);
            return;
        }
        getNavigation().stop();
        Vec3 eye = t.getEyePosition();
        Vec3 look = t.getViewVector(1f);
        Vec3 flat = new Vec3(look.x, 0, look.z);
        flat = flat.lengthSqr() < 1.0E-4 ? new Vec3(0, 0, 1) : flat.normalize();
        Vec3 p = eye.add(flat.scale(0.65));
        // Abaisse l'entité pour placer sa tête à hauteur des yeux du joueur.
        Compat.snapTo(this, p.x, eye.y - 2.52, p.z, 0, 0);
        // Without gravity it stays hanging at that height; tickJumpscare restores gravity when the
        // scare ends.
        setNoGravity(true);
        faceTowards(t, true);
        // setState resets stateTicks, so the hit at tick 7 and the end at tick 34 count from here.
        setState(JUMPSCARE);
        HauntDirector.get().onJumpscare(t, this);
    }

    private void tickJumpscare(ServerPlayer t) {
        faceTowards(t, true);
        setDeltaMovement(Vec3.ZERO);
        if (stateTicks == 7)
            HauntDirector.get().jumpscareHit(t, this);
        // Once stateTicks reaches JUMPSCARE_TICKS, gravity comes back before the silent vanish.
        if (stateTicks >= JUMPSCARE_TICKS) {
            setNoGravity(false);
            vanish(true);
        }
    }

    /** S'efface, avec un son sauf en mode silencieux. */
    public void vanish(boolean silent) {
        // This guard prevents a second vanish sound and a second director notification while
        // vanishing.
        if (state() == VANISH)
            return; // déjà en train de disparaître
        getNavigation().stop();
        fleeSilently = silent;
        if (!silent)
            level().playSound(null, getX(), getY() + 1.5, getZ(), ModContent.VANISH.value(),
                    SoundSource.HOSTILE, 1.2f, 1f);
        setState(VANISH);
        // remove also notifies the director, so a vanished entity reaches onTenantGone again when
        // it is discarded.
        HauntDirector.get().onTenantGone(this);
    }

    @Override
    public void remove(RemovalReason reason) {
        super.remove(reason);
        // Covers removals that do not go through vanish, on the server only.
        if (!level().isClientSide())
            HauntDirector.get().onTenantGone(this);
    }

    private void footsteps(int period, SoundEvent sound, float volume) {
        // Below 1.0E-4, a horizontal speed under 0.01 blocks per tick, no step plays and the timer
        // does not advance.
        double sp = getDeltaMovement().horizontalDistanceSqr();
        if (sp < 1.0E-4)
            return;
        // One sound every period moving ticks, with the pitch randomized between 0.85 and 1.15.
        if (++stepTimer >= period) {
            stepTimer = 0;
            level().playSound(null, getX(), getY(), getZ(), sound, SoundSource.HOSTILE, volume,
                    0.85f + random.nextFloat() * 0.3f);
        }
    }

    // --- orientation ----------------------------------------------------
    public void faceTowards(Entity t, boolean instant) {
        double dx = t.getX() - getX();
        double dz = t.getZ() - getZ();
        // Vise les yeux de la cible.
        double dy = t.getEyeY() - (getY() + 2.55);
        // Subtracting 90° converts atan2 into the game's yaw convention; example: a target
        // straight along +z gives atan2(1, 0) = 90°, so yaw is 0.
        float yaw = (float) (Mth.atan2(dz, dx) * (180.0 / Math.PI)) - 90f;
        // Negated so that a target above gives a negative, upward-looking pitch, later clamped to
        // ±80°.
        float pitch = (float) -(Mth.atan2(dy, Math.sqrt(dx * dx + dz * dz)) * (180.0 / Math.PI));
        // Le corps rejoint le cap de 6° par tick, sauf en mode instantané.
        float body = instant ? yaw : Mth.approachDegrees(getYRot(), yaw, 6f);
        setYRot(body);
        yBodyRot = body;
        setYHeadRot(yaw);
        setXRot(Mth.clamp(pitch, -80f, 80f));
        if (instant) {
            // Setting the previous values too removes interpolation, so the turn appears at once
            // on the next frame.
            yRotO = body;
            yBodyRotO = body;
            yHeadRotO = yaw;
        }
    }

    @Override
    public int getMaxHeadYRot() {
        // Allows the head to turn up to 160° from the body.
        return 160;
    }
}
