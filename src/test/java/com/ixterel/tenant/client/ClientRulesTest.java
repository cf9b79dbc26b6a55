/*
 * Tests the client pieces without drawing a frame. It covers TenantMesh's bone and eye-quad tables
 * and its header check, TenantClips key sampling with looping, TenantAnimator's fade and growth
 * per tick, MeshDrawer moving vertices by bone rotation, and the heartbeat that only a chasing
 * Tenant brings. Only tenant() and the fear test start a fresh game; the rest read the mesh and
 * clips directly.
 */
package com.ixterel.tenant.client;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixterel.tenant.Game;
import com.ixterel.tenant.ModContent;
import com.ixterel.tenant.entity.TenantEntity;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.junit.jupiter.api.Test;

import net.minecraft.client.main.Main;

/** The rules under the client jobs: the mesh, the clips, the animator, the skinning and the fear. */
class ClientRulesTest {
    @Test
    void theShippedMeshHasItsBonesAndEyeQuadsAndAWrongHeaderIsRefused() throws Exception {
        TenantMesh m = TenantMesh.get();
        // The shipped mesh has 16 bones and 8 eye-quad vertices, that is two quads of four.
        assertEquals(16, m.boneNames.length);
        assertEquals(8, m.eyeQuads.length);
        // Stepping by 4 checks the first vertex of each eye quad; bone0 maps that vertex to a bone
        // whose name must start with "eye_".
        for (int i = 0; i < m.eyeQuads.length; i += 4)
            assertTrue(m.boneNames[m.bone0[m.eyeQuads[i]]].startsWith("eye_"));
        // Each parent index is lower than the bone's own index, so parents come before children
        // and bone 0's parent must be negative.
        for (int b = 0; b < m.boneParent.length; b++) assertTrue(m.boneParent[b] < b);
        // The private stream constructor is reached by reflection. A header it refuses must fail
        // with an IOException, which reflection wraps in InvocationTargetException.
        Constructor<TenantMesh> c = TenantMesh.class.getDeclaredConstructor(DataInputStream.class);
        c.setAccessible(true);
        InvocationTargetException e = assertThrows(InvocationTargetException.class,
            () -> c.newInstance(new DataInputStream(new ByteArrayInputStream("TNM2\0\0\0\0".getBytes()))));
        assertInstanceOf(IOException.class, e.getCause());
    }

    @Test
    void aClipPassesThroughItsKeysWrapsWhenLoopedAndHoldsItsEndOtherwise() {
        // Keys at times 0, 1 and 2 hold the values 0, 10 and 4; both clips are 3 long.
        float[] times = {0f, 1f, 2f};
        float[][] values = {{0f}, {10f}, {4f}};
        TenantClips.Clip loop = new TenantClips.Clip("l", 3f, true, 0f, times, values);
        TenantClips.Clip once = new TenantClips.Clip("o", 3f, false, 0f, times, values);
        float[] a = new float[1], b = new float[1];
        // Sampling exactly on a key returns that key's value, 10.
        loop.sample(1f, a);
        assertEquals(10f, a[0], 1e-5);
        loop.sample(0.4f, a);
        // 6.4 is 0.4 + 2 × 3 and -2.6 is 0.4 - 3, so a looped clip wraps both back to 0.4.
        loop.sample(6.4f, b);
        assertEquals(a[0], b[0], 1e-4);
        loop.sample(-2.6f, b);
        assertEquals(a[0], b[0], 1e-4);
        // Past its end, a non-looping clip holds the last key, 4.
        once.sample(9f, a);
        assertEquals(4f, a[0], 1e-5);
    }

    @Test
    void theAnimatorFadesAVanishAndGrowsAJumpscare() {
        TenantEntity e = tenant();
        TenantAnimator anim = TenantAnimator.of(e);
        e.setState(TenantEntity.VANISH);
        // Alpha is 1 when VANISH begins. Ten ticks later it is 1 - smooth(0.6) = 1 - 0.648 =
        // 0.352.
        assertEquals(1f, anim.compute(e, 0f).alpha);
        e.tickCount += 10;
        assertEquals(1f - smooth(0.6f), anim.compute(e, 0f).alpha, 1e-4);
        e.setState(TenantEntity.JUMPSCARE);
        // JUMPSCARE starts at scale 1 and reaches 1.6 three ticks later.
        assertEquals(1f, anim.compute(e, 0f).scale);
        e.tickCount += 3;
        assertEquals(1.6f, anim.compute(e, 0f).scale, 1e-5);
    }

    @Test
    void rotatingABoneMovesItsQuad() {
        TenantMesh m = TenantMesh.get();
        // euler holds three angles per bone, so bone("head") * 3 is the head's first angle.
        TenantAnimator.Pose pose = new TenantAnimator.Pose(m.boneNames.length);
        List<Float> still = eyes(pose);
        pose.euler[m.bone("head") * 3] = 30f;
        // version is bumped after every edit of euler. The last assertion, after the angle is
        // reset, shows the positions are rebuilt from the angles rather than piled onto the
        // previous pose.
        pose.version++;
        List<Float> turned = eyes(pose);
        assertNotEquals(still, turned);
        pose.euler[m.bone("head") * 3] = 0f;
        pose.version++;
        assertEquals(still, eyes(pose));
    }

    @Test
    void fearRisesToAHeartbeatForAChasingTenantOnly() {
        Game.fresh();
        Game.run("/tenant stage Dev 4", "time night");
        TenantEntity t = Game.sighting("watch");
        // A frozen watcher stays put. After 150 ticks to settle, a further 60 ticks with no
        // heartbeat show that watching alone never brings one.
        t.frozen = true;
        Game.run("tick 150");
        assertFalse(Game.run("tick 60").contains("heartbeat"));
        // After the switch to CHASE there is no heartbeat on the first tick and one on the second.
        t.setState(TenantEntity.CHASE);
        String out = Game.run("tick 1");
        assertFalse(out.contains("heartbeat"));
        assertTrue(Game.run("tick 1").contains("[client sound] thetenant:heartbeat"));
    }

    private static TenantEntity tenant() {
        Game.fresh();
        // Built with Dev and the WATCH state but never added to the level, so its tickCount moves
        // only when the test changes it.
        TenantEntity e = new TenantEntity(ModContent.TENANT, Main.server.overworld());
        e.setup(Main.dev, TenantEntity.WATCH, 800);
        return e;
    }

    /**
     * Smoothstep x²(3 - 2x); for example, 0.6 gives 0.648.
     */
    private static float smooth(float x) { return x * x * (3f - 2f * x); }

    private static List<Float> eyes(TenantAnimator.Pose pose) {
        MeshDrawer d = MeshDrawer.get();
        // Identity matrices leave the skinned positions unchanged, so the comparison sees only the
        // bone rotation.
        d.prepare(new Matrix4f(), new Matrix3f(), pose);
        List<Float> out = new ArrayList<>();
        // The emitter keeps only each vertex position and ignores colour, UV, overlay, light and
        // normal.
        d.emit((x, y, z, argb, u, v, overlay, light, nx, ny, nz) -> { out.add(x); out.add(y); out.add(z); },
            d.eyeQuads(), 0, 0, -1);
        return out;
    }
}
