/*
 * Loads the entity's skinned mesh once from a gzip-compressed classpath resource and keeps it as a
 * lazily created shared instance. get() opens the resource and hands a DataInputStream to the
 * private constructor. The constructor reads a four-byte tag, then the bones, the vertices and the
 * quads, in that fixed order, each block preceded by its count. Per-vertex data goes into flat
 * parallel arrays indexed by vertex number. The eye quad subset is then derived from the first
 * vertex of each quad, and bone and mirrorBone resolve bones by name for callers that animate the
 * skeleton.
 */
package com.ixterel.tenant.client;

import com.ixterel.tenant.TheTenant;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/**
 * Chargement du maillage du Locataire (tenant.tnm). Client seulement.
 */
public final class TenantMesh {
    /**
     * Indexed by bone number, like boneParent; each parent value is stored exactly as read, with
     * no range check.
     */
    public final String[] boneNames;
    public final int[] boneParent;
    /**
     * Three floats per bone, so the pivot of bone i sits at indices i*3, i*3+1 and i*3+2.
     */
    public final float[] bonePivot;
    /**
     * Filled while reading; if two bones share a name, the later index wins because put overwrites
     * the earlier entry.
     */
    public final Map<String, Integer> boneIndex = new HashMap<>();

    public final int vertexCount;
    /** x,y,z par sommet. */
    public final float[] pos;
    /** nx,ny,nz par sommet. */
    public final float[] normal;
    /** u,v par sommet. */
    public final float[] uv;
    /** Indices d'os, deux par sommet. */
    public final short[] bone0;
    /**
     * Second bone index per vertex, read right after bone0; it is stored as a signed short, so
     * values above 32767 come out negative.
     */
    public final short[] bone1;
    public final float[] weight0;
    /**
     * Four vertex indices per quad, so quad q spans q*4 to q*4+3, and the quad count is length /
     * 4, as logged in get().
     */
    public final int[] quads;
    /** Sous-ensemble des quads portés par les os des yeux. */
    public final int[] eyeQuads;

    /**
     * Assigned only after the constructor finishes, so a failed load leaves it null and the next
     * call tries again.
     */
    private static TenantMesh instance;

    public static TenantMesh get() {
        if (instance == null) {
            // Try-with-resources closes the raw stream even when parsing throws.
            try (InputStream in = TenantMesh.class.getResourceAsStream(
                    "/assets/thetenant/models/entity/tenant.tnm")) {
                // getResourceAsStream returns null for a missing resource; turning that into an
                // IOException routes it to the same catch.
                if (in == null)
                    throw new IOException("tenant.tnm introuvable");
                instance = new TenantMesh(new DataInputStream(
                        new GZIPInputStream(in, 65536)));
                TheTenant.LOGGER.info(
                        "Maillage du Locataire : {} sommets, {} quads, {} os",
                        instance.vertexCount, instance.quads.length / 4,
                        instance.boneNames.length);
            } catch (IOException e) {
                // Every read or format failure becomes an unchecked exception, so callers of get()
                // never handle IOException.
                throw new IllegalStateException(
                        "Maillage du Locataire illisible", e);
            }
        }
        return instance;
    }

    private TenantMesh(DataInputStream in) throws IOException {
        byte[] magic = new byte[4];
        in.readFully(magic);
        // The stream must begin with the ASCII bytes T, N, M, 1; anything else is rejected before
        // any count is read.
        if (magic[0] != 'T' || magic[1] != 'N' || magic[2] != 'M' || magic[3] != '1')
            throw new IOException("format inconnu");

        // A negative count makes the array allocations throw NegativeArraySizeException instead of
        // IOException.
        int nb = in.readInt();
        boneNames = new String[nb];
        boneParent = new int[nb];
        bonePivot = new float[nb * 3];
        for (int i = 0; i < nb; i++) {
            // readUTF expects a two-byte length prefix followed by modified UTF-8.
            boneNames[i] = in.readUTF();
            boneParent[i] = in.readInt();
            bonePivot[i * 3] = in.readFloat();
            bonePivot[i * 3 + 1] = in.readFloat();
            bonePivot[i * 3 + 2] = in.readFloat();
            boneIndex.put(boneNames[i], i);
        }

        int nv = in.readInt();
        vertexCount = nv;
        pos = new float[nv * 3];
        normal = new float[nv * 3];
        uv = new float[nv * 2];
        bone0 = new short[nv];
        bone1 = new short[nv];
        weight0 = new float[nv];
        // Each vertex record is 40 bytes: eight floats (position, normal, uv), two shorts and one
        // float.
        for (int i = 0; i < nv; i++) {
            pos[i * 3] = in.readFloat();
            pos[i * 3 + 1] = in.readFloat();
            pos[i * 3 + 2] = in.readFloat();
            normal[i * 3] = in.readFloat();
            normal[i * 3 + 1] = in.readFloat();
            normal[i * 3 + 2] = in.readFloat();
            uv[i * 2] = in.readFloat();
            uv[i * 2 + 1] = in.readFloat();
            bone0[i] = in.readShort();
            bone1[i] = in.readShort();
            weight0[i] = in.readFloat();
        }

        int nq = in.readInt();
        quads = new int[nq * 4];
        // Reads nq*4 ints; example: 100 quads read 400 ints.
        for (int i = 0; i < nq * 4; i++)
            quads[i] = in.readInt();

        // Faces portées par les yeux : tout quad dont le premier sommet appartient à un os des yeux.
        int el = boneIndex.getOrDefault("eye_l", -1);
        int er = boneIndex.getOrDefault("eye_r", -1);
        // A first pass counts the matching quads so eyeQuads can be sized exactly; the second pass
        // copies them.
        int count = 0;
        for (int q = 0; q < nq; q++) {
            // Only the first vertex of the quad decides; example: quad 2 checks bone0[quads[8]].
            int b = bone0[quads[q * 4]];
            if (b == el || b == er)
                count++;
        }
        eyeQuads = new int[count * 4];
        int k = 0;
        for (int q = 0; q < nq; q++) {
            int b = bone0[quads[q * 4]];
            if (b == el || b == er) {
                // Copies all four indices of the quad, keeping their order.
                System.arraycopy(quads, q * 4, eyeQuads, k, 4);
                k += 4;
            }
        }
    }

    /**
     * Returns -1 for an unknown name, so callers must check before using the result as an index.
     */
    public int bone(String name) {
        Integer i = boneIndex.get(name);
        return i == null ? -1 : i;
    }

    /** Os miroir gauche/droite, d'après les suffixes _l et _r. */
    public int mirrorBone(int b) {
        // Example: "arm_l" maps to the index of "arm_r"; it returns -1 if that partner is missing,
        // and b itself for names without either suffix.
        String n = boneNames[b];
        if (n.endsWith("_l"))
            return bone(n.substring(0, n.length() - 2) + "_r");
        if (n.endsWith("_r"))
            return bone(n.substring(0, n.length() - 2) + "_l");
        return b;
    }
}
