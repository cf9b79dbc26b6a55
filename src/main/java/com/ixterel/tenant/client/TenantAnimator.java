package com.ixterel.tenant.client;

import com.ixterel.tenant.ModContent;
import com.ixterel.tenant.entity.TenantEntity;

import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;

/**
 * Cerveau d'animation du Locataire, côté client.
 *
 * <p>Chaque frame produit une {@link Pose} : rotations par os, décalage de racine,
 * alpha, échelle.
 *
 * <p>Empilement :
 * <ol>
 *   <li>clip d'états (idle, walk, jumpscare, …) échantillonné puis fusionné
 *   <li>bruit respiratoire et de vie propre à chaque créature
 *   <li>regard : tête + globes oculaires vers l'entité ciblée
 *   <li>clignements qui ferment les paupières
 * </ol>
 *
 * <p>Pour la marche et le rampement, le temps du clip avance avec la distance
 * parcourue : rester immobile fige la foulée.
 */
public final class TenantAnimator {

    /** Pose émise pour un frame. Les tableaux sont réutilisés : ne pas conserver. */
    public static final class Pose {
        /** Rotations euler des os : 3 floats par os de {@link TenantMesh#boneNames}. */
        public final float[] euler;
        /** Décalage de la racine, issu du clip. */
        public final float[] root = new float[3];
        /** Opacité d'ensemble : fondu en disparition. */
        public float alpha = 1f;
        /** Yaw du buste en degrés, interpolé entre deux ticks. */
        public float bodyYaw;
        /** Incrémenté à chaque frame. */
        public int version;
        /** Facteur d'échelle au jumpscare : grossissement au début. */
        public float scale = 1f;

        Pose(int nb) { this.euler = new float[nb * 3]; }
    }

    private final TenantMesh mesh = TenantMesh.get();
    private final int nb = mesh.boneNames.length;
    private final Random rng;
    private final Pose pose = new Pose(nb);

    // buffers du fondu entre clips
    private final float[] cur = new float[nb * 3 + 3];
    private final float[] tmp = new float[nb * 3 + 3];
    private final float[] from = new float[nb * 3 + 3];
    private final float[] last = new float[nb * 3 + 3];
    private int lastState = -1;
    private String lastClip = "";
    private float blendStart = -10f;
    private float blendDur = 0.25f;

    // temps
    private float stateStart;
    private float lastNow = -1f;

    // distance parcourue et vitesse lissée
    private double lastX = Double.NaN, lastZ;
    private float dist, speed;

    // tic de bestiole
    private float nextTwitch;
    private float twitchStart = -10f, twitchHold, twitchZ, twitchX, twitchY;

    // clignements
    private float nextBlink;
    private float blinkStart = -10f, blinkDur = 0.14f;

    // saccades et divergence oculaire
    private float nextSaccade, sacYaw, sacPitch;
    private float divL, divR, divUntil;
    private float eyeYawS, eyePitchS;

    // sourire
    private float nextSmile, smileStart = -10f;

    // --- indices d'os résolus par nom ---
    private int boneIndex(String n) { return mesh.bone(n); }
    private final int HIPS = boneIndex("hips"), SPINE2 = boneIndex("spine2"), CHEST = boneIndex("chest");
    private final int NECK = boneIndex("neck"), HEAD = boneIndex("head"), JAW = boneIndex("jaw");
    private final int EYE_L = boneIndex("eye_l"), EYE_R = boneIndex("eye_r");
    private final int LID_L = boneIndex("lid_l"), LID_R = boneIndex("lid_r");
    private final int CLAV_L = boneIndex("clav_l"), CLAV_R = boneIndex("clav_r");
    private final int UARM_L = boneIndex("uarm_l"), UARM_R = boneIndex("uarm_r");
    private final int FARM_L = boneIndex("farm_l"), FARM_R = boneIndex("farm_r");
    private final int[] fingerBones;

    public TenantAnimator(TenantEntity e) {
        this.rng = new Random(e.getId() * 31L + e.animSeed());
        float t0 = e.tickCount / 20f;
        this.nextTwitch = t0 + 1.5f + rng.nextFloat() * 4f;
        this.nextBlink = t0 + 2f + rng.nextFloat() * 3f;
        this.nextSaccade = t0 + 0.5f;
        this.nextSmile = t0 + 8f + rng.nextFloat() * 10f;

        // Doigts : gauche puis droite, 3 phalanges par doigt, index à pouce. Indices
        // pré-calculés pour éviter la recherche par nom à chaque frame.
        String[] fingers = {"index", "middle", "ring", "pinky", "thumb"};
        fingerBones = new int[fingers.length * 3 * 2];
        int k = 0;
        for (String s : new String[]{"_l", "_r"})
            for (String fn : fingers)
                for (int i = 1; i <= 3; i++)
                    fingerBones[k++] = boneIndex(fn + i + s);
    }

    /** L'animateur du Locataire, créé à la demande et gardé sur l'entité. */
    public static TenantAnimator of(TenantEntity e) {
        if (e.clientAnim instanceof TenantAnimator a) return a;
        TenantAnimator a = new TenantAnimator(e);
        e.clientAnim = a;
        return a;
    }

    private static float smooth(float x) {
        x = Mth.clamp(x, 0f, 1f);
        return x * x * (3f - 2f * x);
    }

    /** Somme de trois sinus de fréquences différentes : bruit lisse pseudo-aléatoire. */
    private static float noise(float t, float seed) {
        return Mth.sin(t * 1.31f + seed) * 0.5f
             + Mth.sin(t * 2.73f + seed * 1.7f) * 0.3f
             + Mth.sin(t * 5.19f + seed * 2.3f) * 0.2f;
    }

    private void add(int bone, float x, float y, float z) {
        if (bone < 0) return;
        pose.euler[bone * 3] += x;
        pose.euler[bone * 3 + 1] += y;
        pose.euler[bone * 3 + 2] += z;
    }

    private String clipFor(TenantEntity e, int state) {
        boolean moving = speed > 0.02f;
        return switch (state) {
            case TenantEntity.WATCH, TenantEntity.BEHIND -> "still";
            case TenantEntity.STALK -> moving ? "walk" : "still";
            case TenantEntity.PEEK -> "peek";
            case TenantEntity.BEDSIDE -> "bedside";
            case TenantEntity.CROUCH -> "crouch";
            case TenantEntity.CHASE -> "crawl";
            case TenantEntity.JUMPSCARE -> "jumpscare";
            case TenantEntity.VANISH -> "vanish";
            default -> moving ? "walk" : "idle";
        };
    }

    /** Calcule la pose pour ce frame. */
    public Pose compute(TenantEntity e, float pt) {
        // Clip time is in seconds, derived from ticks plus the partial tick, so it is smooth
        // between ticks. For example, tick 40 at pt 0.5 gives 2.025 s.
        float now = (e.tickCount + pt) / 20f;
        int state = e.state();

        // --- position interpolée et distance parcourue ---
        double x = Mth.lerp(pt, e.xo, e.getX());
        double z = Mth.lerp(pt, e.zo, e.getZ());
        // lastX starts as NaN, so the first frame only records a position. It adds neither
        // distance nor speed.
        if (!Double.isNaN(lastX)) {
            float d = (float) Math.sqrt((x - lastX) * (x - lastX) + (z - lastZ) * (z - lastZ));
            if (d < 2f) dist += d; // >2 blocs entre deux frames = téléportation, pas une foulée
            // dt is floored at 1 ms, so the division below can never be by zero.
            float dt = Math.max(0.001f, now - lastNow);
            // d / (dt * 20) is blocks per tick. For example, 0.1 blocks over 0.05 s gives 0.1. The
            // speed is only updated when time has advanced, so repeated frames at the same instant
            // leave it unchanged. The 0.15 lerp smooths it over several frames.
            if (now > lastNow) speed = Mth.lerp(0.15f, speed, d / (dt * 20f));
        }
        lastX = x; lastZ = z; lastNow = now;

        // --- sélection du clip et fondu au changement ---
        String clipName = clipFor(e, state);
        TenantClips.Clip clip = TenantClips.get(clipName);
        // A new fade starts when either the state or the clip changes. The walk and still clips
        // can swap inside one state as speed crosses 0.02.
        if (state != lastState || !clipName.equals(lastClip)) {
            // `last` porte la sortie de la frame précédente : c'est le départ du fondu
            System.arraycopy(last, 0, from, 0, last.length);
            blendStart = now;
            // première frame : rien à fondre
            blendDur = (lastState < 0) ? 0f : clip.blend;
            // stateStart only resets on a real state change. A walk/still swap keeps the clip time
            // and the timers that are based on the state.
            if (state != lastState) stateStart = now;
            lastState = state;
            lastClip = clipName;
        }
        float ct = switch (clipName) {
            // The stride is tied to distance. 1.75 blocks walked covers one full clip length, so
            // 3.5 blocks is two loops, and standing still freezes the stride.
            case "walk" -> dist / 1.75f * clip.length;              // foulée cadencée par la distance
            // The crawl also creeps forward slowly with time (0.15 s per second), so it never
            // freezes completely.
            case "crawl" -> dist / 2.6f * clip.length + (now - stateStart) * 0.15f;
            default -> now - stateStart;
        };
        clip.sample(ct, cur);
        // Mirroring is applied to the raw sample before the fade. The fade therefore moves between
        // mirrored poses.
        if (state == TenantEntity.PEEK && e.mirrored()) mirror(cur);
        // w follows an eased 0..1 curve. With blend 0.25 s and 0.125 s elapsed, it gives
        // smooth(0.5) = 0.5.
        float w = (blendDur <= 0f) ? 1f : smooth((now - blendStart) / blendDur);
        // last keeps the faded output including the root. The next clip change fades from it, so a
        // change in the middle of a fade does not jump.
        for (int i = 0; i < cur.length; i++) last[i] = (w >= 1f) ? cur[i] : Mth.lerp(w, from[i], cur[i]);
        // Only the bone part is copied into euler. The last 3 floats are the root and go to
        // pose.root.
        System.arraycopy(last, 0, pose.euler, 0, nb * 3);
        pose.root[0] = last[nb * 3];
        pose.root[1] = last[nb * 3 + 1];
        pose.root[2] = last[nb * 3 + 2];
        pose.version++;
        pose.alpha = 1f;
        // In JUMPSCARE the scale grows from 1 to 1.6 over 0.12 s, then holds at 1.6.
        pose.scale = (state == TenantEntity.JUMPSCARE)
            ? 1f + 0.6f * smooth((now - stateStart) / 0.12f) : 1f;
        pose.bodyYaw = Mth.rotLerp(pt, e.yBodyRotO, e.yBodyRot);

        // The seed depends only on animSeed, so each creature keeps its own noise phase. The %
        // 1000 keeps the float argument small.
        float seed = (e.animSeed() % 1000) * 0.37f;
        boolean violent = state == TenantEntity.JUMPSCARE || state == TenantEntity.VANISH;
        boolean staring = state == TenantEntity.WATCH || state == TenantEntity.BEHIND
                       || state == TenantEntity.BEDSIDE || state == TenantEntity.PEEK;

        // respiration
        float br = Mth.sin(now * 1.45f + seed + 0.35f * noise(now * 0.2f, seed));
        add(CHEST, -1.4f * br, 0, 0);
        add(SPINE2, -0.5f * br, 0, 0);
        add(CLAV_L, 0, 0, 1.1f * br);    // les clavicules lèvent avec la poitrine
        add(CLAV_R, 0, 0, -1.1f * br);
        add(NECK, 0.6f * br, 0, 0);

        // bruit lent de la tête, réduit à 35 % quand elle fixe
        float still = staring ? 0.35f : 1f;
        add(HEAD, 2.2f * still * noise(now * 0.6f, seed + 1f),
                  3f * still * noise(now * 0.45f, seed + 2f),
                  1.5f * still * noise(now * 0.5f, seed + 3f));
        add(HIPS, 0, 0, 1.2f * noise(now * 0.25f, seed + 4f)); // dandinement des hanches

        // --- tic : secousse de la tête, hors jumpscare, disparition et rampement ---
        if (!violent && state != TenantEntity.CHASE && now >= nextTwitch) {
            twitchStart = now;
            twitchHold = 0.3f + rng.nextFloat() * (staring ? 1.6f : 0.9f);
            twitchZ = (rng.nextBoolean() ? 1 : -1) * (18f + rng.nextFloat() * 26f);
            twitchX = (rng.nextFloat() * 2f - 1f) * 14f;
            twitchY = (rng.nextFloat() * 2f - 1f) * 20f;
            nextTwitch = now + (staring ? 3.5f : 2.5f) + rng.nextFloat() * 6f;
            crack(e);
        }
        float tw = now - twitchStart;
        // The envelope rises in 0.07 s, holds for twitchHold, then falls over 0.8 s. The 0.9 s
        // window covers the rise plus the fall.
        if (tw >= 0f && tw < twitchHold + 0.9f) {
            float env = tw < 0.07f ? smooth(tw / 0.07f)
                      : tw < 0.07f + twitchHold ? 1f
                      : 1f - smooth((tw - 0.07f - twitchHold) / 0.8f);
            // The jitter only lasts for the first 0.25 s, and its amplitude shrinks linearly to
            // zero.
            float jitter = (tw < 0.25f) ? Mth.sin(tw * 90f) * (0.25f - tw) * 12f : 0f;
            add(HEAD, twitchX * env, twitchY * env, twitchZ * env + jitter);
            add(NECK, twitchX * 0.3f * env, twitchY * 0.3f * env, twitchZ * 0.35f * env);
        }

        // --- regard : cou et tête suivent la rotation de la tête de l'entité ---
        float headYaw = Mth.rotLerp(pt, e.yHeadRotO, e.yHeadRot);
        float pitch = Mth.lerp(pt, e.xRotO, e.getXRot());
        // The angle is wrapped to -180..180, so a yaw seam near ±180 does not spin the neck.
        float delta = Mth.wrapDegrees(headYaw - pose.bodyYaw);
        // regard atténué en rampant et au jumpscare
        float lookK = (state == TenantEntity.CHASE) ? 0.4f
                    : (state == TenantEntity.JUMPSCARE) ? 0.3f : 1f;
        // The pitch is split 30/70 and the yaw 35/65 between neck and head. The total turn equals
        // the entity's look, scaled by lookK.
        add(NECK, pitch * 0.30f * lookK, -delta * 0.35f * lookK, 0f);
        add(HEAD, pitch * 0.70f * lookK, -delta * 0.65f * lookK, 0f);

        Entity target = e.level().getEntity(e.targetId());
        boolean onMe = target != null && target == Minecraft.getInstance().player;
        float wantYaw = 0f, wantPitch = 0f;
        if (target != null) {
            double dx = target.getX() - x, dz = target.getZ() - z;
            // Eye height is taken as 2.55 blocks above the entity's feet. The target is aimed at
            // its eye position.
            double dy = target.getEyeY() - (e.getY() + 2.55);
            // atan2(dz, dx) minus 90° converts to the yaw convention used by headYaw, so the
            // difference below is relative to the head.
            float ty = (float) (Mth.atan2(dz, dx) * (180f / (float) Math.PI)) - 90f;
            float tp = (float) -(Mth.atan2(dy, Math.sqrt(dx * dx + dz * dz)) * (180f / (float) Math.PI));
            // The eyes only cover what the head has not turned: at most ±32° yaw and ±25° pitch.
            wantYaw = Mth.clamp(Mth.wrapDegrees(ty - headYaw), -32f, 32f);
            wantPitch = Mth.clamp(tp - pitch, -25f, 25f);
        }
        // saccades : yeux verrouillés sur le joueur local quand elle le fixe, errants sinon
        if (now >= nextSaccade) {
            boolean locked = onMe && staring;
            sacYaw = locked ? 0f : (rng.nextFloat() * 2f - 1f) * 9f;
            sacPitch = locked ? 0f : (rng.nextFloat() * 2f - 1f) * 5f;
            nextSaccade = now + (locked ? 2f : 0.35f + rng.nextFloat() * 2.2f);
            // divergence occasionnelle des yeux quand la cible n'est pas le joueur local
            if (!onMe && !violent && rng.nextFloat() < 0.08f) {
                divL = (rng.nextFloat() * 2f - 1f) * 24f;
                divR = (rng.nextFloat() * 2f - 1f) * 24f;
                divUntil = now + 0.6f + rng.nextFloat();
            }
        }
        // This is an exponential approach toward the target each frame. It depends on frame rate,
        // not on time.
        eyeYawS = Mth.lerp(0.35f, eyeYawS, wantYaw);
        eyePitchS = Mth.lerp(0.35f, eyePitchS, wantPitch);
        float dl = now < divUntil ? divL : 0f;
        float dr = now < divUntil ? divR : 0f;
        // tremblement oculaire
        float tremor = 0.6f * noise(now * 9f, seed + 5f);
        // The tremor is added to one eye and subtracted from the other, so the eyes shake in
        // opposite directions.
        add(EYE_L, eyePitchS + sacPitch + tremor, -(eyeYawS + sacYaw + dl), 0f);
        add(EYE_R, eyePitchS + sacPitch - tremor, -(eyeYawS + sacYaw + dr), 0f);

        // --- clignements ---
        if (now >= nextBlink) {
            blinkStart = now;
            blinkDur = (rng.nextFloat() < 0.25f) ? 0.55f : 0.13f;  // un clignement sur quatre traîne
            // plus espacés quand elle fixe le joueur local
            nextBlink = now + ((onMe && staring)
                ? (9f + rng.nextFloat() * 12f) : (2.5f + rng.nextFloat() * 5f));
        }
        float bt = now - blinkStart;
        // A sine over the blink duration closes the lid to its peak at mid-blink, then reopens it.
        // It reaches 72° at bt = blinkDur / 2.
        if (bt >= 0f && bt < blinkDur) {
            // fermeture des paupières, jusqu'à 72°
            float c = Mth.sin(bt / blinkDur * (float) Math.PI);
            add(LID_L, 72f * c, 0f, 0f);
            add(LID_R, 72f * c, 0f, 0f);
        }

        // --- mâchoire entrouverte qui suit la respiration ---
        add(JAW, 1.2f + 1.2f * (br * 0.5f + 0.5f), 0f, 0f);

        // --- sourire, quand elle fixe ---
        if (staring && now >= nextSmile) {
            smileStart = now;
            nextSmile = now + 12f + rng.nextFloat() * 14f;
        }
        float st = now - smileStart;
        if (st >= 0f && st < 4.5f) {
            // The smile rises over 1.8 s, holds until 3 s, then closes over 1.5 s, for 4.5 s in
            // total.
            float env = (st < 1.8f) ? smooth(st / 1.8f)
                      : (st < 3.0f) ? 1f : 1f - smooth((st - 3.0f) / 1.5f);
            add(JAW, 17f * env, 0f, 0f);
        }

        // --- en rampant : les dents claquent ---
        if (state == TenantEntity.CHASE) {
            add(JAW, 8f * Mth.abs(Mth.sin(now * 9f)), 0f, 0f);
        }

        // --- les doigts frémissent en permanence, en sens opposés d'une main à l'autre ---
        // Les indices sont pré-calculés dans fingerBones : ici, aucune recherche par nom.
        for (int i = 0; i < fingerBones.length; i++) {
            int fb = fingerBones[i];
            if (fb < 0) continue;
            // The first half of fingerBones is the left hand, because of the order in the
            // constructor. Each finger has its own frequency through i % 5.
            float side = (i < fingerBones.length / 2) ? 1f : -1f; // gauche puis droite
            float n = noise(now * (0.8f + (i % 5) * 0.13f), seed + i * 0.71f);
            add(fb, 0f, 0f, -side * 7f * n);
        }

        // --- jumpscare : tremblement violent qui s'apaise ---
        if (state == TenantEntity.JUMPSCARE) {
            float t = now - stateStart;
            // There is no shaking for the first 0.1 s. After that the amplitude falls from about
            // 1.1 and is floored at 0.25 for the rest of the state.
            float amp = (t < 0.1f) ? 0f : Math.max(0.25f, 1.2f - t * 0.9f); // s'apaise après le choc
            float f = now * 31f;                  // bruit rapide
            add(HEAD, 7f * amp * noise(f, seed + 11f), 6f * amp * noise(f * 1.1f, seed + 12f),
                      9f * amp * noise(f * 0.9f, seed + 13f));
            add(NECK, 4f * amp * noise(f * 1.2f, seed + 14f), 0f, 5f * amp * noise(f, seed + 15f));
            add(CHEST, 3f * amp * noise(f * 0.8f, seed + 16f), 0, 0);
            add(JAW, 6f * amp * noise(f * 1.4f, seed + 17f), 0, 0);
            add(UARM_L, 6f * amp * noise(f, seed + 18f), 0, 5f * amp * noise(f * 1.3f, seed + 19f));
            add(UARM_R, 6f * amp * noise(f * 1.1f, seed + 20f), 0, 5f * amp * noise(f * 0.7f, seed + 21f));
        } else if (state == TenantEntity.VANISH) {
            // disparition : tout tremble, amplitude croissante, puis fondu
            float t = now - stateStart;
            float f = now * 40f;
            // The amplitude grows without bound with time: after 1 s it is 4 times the starting
            // value.
            float amp = 1f + t * 3f;
            add(HEAD, 12f * amp * noise(f, seed + 30f), 14f * amp * noise(f * 1.3f, seed + 31f),
                      16f * amp * noise(f * 0.8f, seed + 32f));
            add(CHEST, 6f * amp * noise(f * 1.1f, seed + 33f), 5f * amp * noise(f, seed + 34f), 0);
            add(FARM_L, 20f * amp * noise(f * 0.9f, seed + 35f), 0, 0);
            add(FARM_R, 20f * amp * noise(f * 1.2f, seed + 36f), 0, 0);
            // Alpha stays at 1 until 0.2 s, then fades to 0 at 0.7 s.
            pose.alpha = 1f - smooth((t - 0.2f) / 0.5f);
        }
        return pose;
    }

    /** Miroir gauche/droite : permute les os symétriques et inverse leurs Y et Z. */
    private void mirror(float[] v) {
        // The copy is needed because v is rewritten in place while it is being read through
        // mirrored indices.
        System.arraycopy(v, 0, tmp, 0, v.length);
        for (int b = 0; b < nb; b++) {
            int m = mesh.mirrorBone(b);
            v[b * 3] = tmp[m * 3];
            v[b * 3 + 1] = -tmp[m * 3 + 1];
            v[b * 3 + 2] = -tmp[m * 3 + 2];
        }
        // Only the root X is negated. Root Y and Z keep their values.
        v[nb * 3] = -tmp[nb * 3]; // la racine glisse elle aussi de gauche à droite
    }

    /** Craquement d'os, joué si le joueur local est à moins de 32 blocs. */
    private void crack(TenantEntity e) {
        Minecraft mc = Minecraft.getInstance();
        // 1024 is 32 squared, compared against a squared distance to avoid a square root.
        if (mc.player == null || mc.player.distanceToSqr(e) >= 1024.0) return;
        e.level().playLocalSound(e.getX(), e.getY() + 2.4, e.getZ(), ModContent.BONE_CRACK.value(),
            SoundSource.HOSTILE, 0.8f, 0.85f + rng.nextFloat() * 0.3f, false);
    }
}
