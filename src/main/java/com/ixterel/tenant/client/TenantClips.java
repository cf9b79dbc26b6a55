/*
 * Loads the animation clips once from a JSON resource into a static map keyed by clip name, and
 * samples them with Catmull-Rom interpolation on each channel. The first call to get triggers the
 * load, which uses the mesh's bone order to lay out each key as three floats per bone followed by
 * three root floats. Sampling wraps looped clips modulo their length and clamps other clips to
 * their last key time.
 */
package com.ixterel.tenant.client;

import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Clips d'animation du Locataire, lus depuis {@code /assets/thetenant/animations/tenant.json}.
 *
 * <p>Échantillonnage <b>Catmull-Rom</b> par canal : la courbe passe exactement par chaque
 * clé. Un clip bouclé revient au début après {@code length} secondes ; sinon il reste
 * sur sa dernière clé.
 */
public final class TenantClips {

    /** Un clip décodé : temps des clés et valeurs par canal. */
    public static final class Clip {
        public final String name;
        public final float length;
        public final boolean loop;
        public final float blend;
        /**
         * Key times must be ascending, because sample picks a segment by scanning for the first
         * later key.
         */
        final float[] times;      // secondes, croissantes
        final float[][] values;   // [clé][3*nb os + 3 racine]

        Clip(String name, float length, boolean loop, float blend, float[] times, float[][] values) {
            this.name = name; this.length = length; this.loop = loop; this.blend = blend;
            this.times = times; this.values = values;
        }

        /** Pose au temps t dans {@code out}, même layout que les clés. */
        public void sample(float t, float[] out) {
            int n = times.length;
            // With a single key there is no curve, so that key is copied as is.
            if (n == 1) { System.arraycopy(values[0], 0, out, 0, out.length); return; }
            float tt;
            if (loop) {
                // Java's % keeps the sign of t, so a negative time is shifted up: t = -0.5 with
                // length 2 gives -0.5, then 1.5.
                tt = t % length;
                if (tt < 0f) tt += length;
            } else {
                tt = Math.max(0f, Math.min(t, times[n - 1]));
            }
            // i stays n - 1 when tt is at or past the last key time.
            int i = n - 1;
            for (int k = 0; k < n - 1; k++) {
                if (tt < times[k + 1]) { i = k; break; }
            }
            // For a looped clip, the last segment runs from the last key to length, then on to key
            // 0. A non-looped clip at its last key gets t1 = t0, so f = 0.
            float t0 = times[i], t1 = (i + 1 < n) ? times[i + 1] : (loop ? length : times[i]);
            float f = (t1 > t0) ? (tt - t0) / (t1 - t0) : 0f;
            // Looping wraps neighbour indices; otherwise the end keys are repeated. For example,
            // with n = 4, i = 0 and looping, the keys used are 3, 0, 1 and 2.
            int ip = loop ? Math.floorMod(i - 1, n) : Math.max(0, i - 1);
            int in1 = loop ? (i + 1) % n : Math.min(n - 1, i + 1);
            int in2 = loop ? (i + 2) % n : Math.min(n - 1, i + 2);
            float[] a = values[ip], b = values[i], c = values[in1], d = values[in2];
            float f2 = f * f, f3 = f2 * f;
            for (int k = 0; k < out.length; k++) {
                // Uniform Catmull-Rom gives b at f = 0 and c at f = 1, so the curve passes through
                // every key.
                out[k] = 0.5f * ((2f * b[k])
                        + (-a[k] + c[k]) * f
                        + (2f * a[k] - 5f * b[k] + 4f * c[k] - d[k]) * f2
                        + (-a[k] + 3f * b[k] - 3f * c[k] + d[k]) * f3);
            }
        }
    }

    private static Map<String, Clip> clips;

    public static Clip get(String name) {
        if (clips == null) load(TenantMesh.get());
        Clip c = clips.get(name);
        // An unknown name falls back to the idle clip, and gives null if idle is also absent.
        return c != null ? c : clips.get("idle");
    }

    private static void load(TenantMesh mesh) {
        clips = new HashMap<>();
        int nb = mesh.boneNames.length;
        try (InputStream in = TenantClips.class.getResourceAsStream(
                "/assets/thetenant/animations/tenant.json")) {
            var root = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8))
                                 .getAsJsonObject();
            for (var e : root.getAsJsonObject("clips").entrySet()) {
                var c = e.getValue().getAsJsonObject();
                var keys = c.getAsJsonArray("keys");
                float[] times = new float[keys.size()];
                // New arrays are zero-filled, so bones a key does not list stay at zero.
                float[][] vals = new float[keys.size()][nb * 3 + 3];
                for (int k = 0; k < keys.size(); k++) {
                    var key = keys.get(k).getAsJsonObject();
                    times[k] = key.get("t").getAsFloat();
                    var r = key.getAsJsonArray("root");
                    for (int j = 0; j < 3; j++) vals[k][nb * 3 + j] = r.get(j).getAsFloat();
                    for (var be : key.getAsJsonObject("bones").entrySet()) {
                        int b = mesh.bone(be.getKey());
                        if (b < 0) continue; // os inconnu du mesh : sauté, pas d'exception
                        var v = be.getValue().getAsJsonArray();
                        for (int j = 0; j < 3; j++) vals[k][b * 3 + j] = v.get(j).getAsFloat();
                    }
                }
                clips.put(e.getKey(), new Clip(e.getKey(), c.get("length").getAsFloat(),
                        c.get("loop").getAsBoolean(), c.get("blend").getAsFloat(), times, vals));
            }
        } catch (Exception ex) {
            // Any failure while reading or parsing the file, including a missing resource, is
            // raised again as an unchecked exception.
            throw new IllegalStateException("Animations du Locataire illisibles", ex);
        }
    }
}
