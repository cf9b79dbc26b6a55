package com.ixterel.tenant.client;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.util.Mth;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

/**
 * Emits linear-blend-skinned quads for {@link TenantMesh} from the evaluated
 * bone poses. Skinning is done on the CPU.
 */
public final class MeshDrawer {
    /**
     * Lazily created on first use and never replaced, so every caller shares one set of scratch
     * buffers and one cached pose.
     */
    private static MeshDrawer instance;

    public static MeshDrawer get() {
        if (instance == null) instance = new MeshDrawer(TenantMesh.get());
        return instance;
    }

    private final TenantMesh mesh;
    private final int boneCount;
    /**
     * All buffers are sized once from the mesh given here; bone and vertex counts must not change
     * afterwards.
     */
    private MeshDrawer(TenantMesh mesh) {
        this.mesh = mesh;
        this.boneCount = mesh.boneNames.length;
        this.worldMats = new Matrix4f[boneCount];
        for (int i = 0; i < boneCount; i++) worldMats[i] = new Matrix4f();
        this.skinMat = new float[boneCount * 12];
        this.skinNrm = new float[boneCount * 9];
        int nv = mesh.vertexCount;
        skinX = new float[nv]; skinY = new float[nv]; skinZ = new float[nv];
        skinNx = new float[nv]; skinNy = new float[nv]; skinNz = new float[nv];
    }

    // scratch matrix
    private final Matrix4f tmp = new Matrix4f();

    private final Matrix4f[] worldMats;
    private final Matrix4f model = new Matrix4f();

    private final Matrix3f normalBase = new Matrix3f();
    private final Matrix3f boneNormal = new Matrix3f();
    private final float[] skinMat;   // 12 floats per bone, row-major 3×4
    private final float[] skinNrm;   // 9 floats per bone, row-major 3×3
    private final float[] skinX, skinY, skinZ;   // per-vertex skinned position
    private final float[] skinNx, skinNy, skinNz; // per-vertex skinned normal

    private TenantAnimator.Pose lastPose;
    private int lastVersion = -1;
    private final Matrix4f lastMat = new Matrix4f();

    /**
     * Bakes per-bone skinning and normal matrices combined with the render
     * transform, then skins every vertex of the mesh into the per-vertex buffers
     * read by {@link #emit}.
     */
    public void prepare(Matrix4f poseMat, Matrix3f normalMat, TenantAnimator.Pose pose) {
        // Skip when already baked for the same pose version at the same transform.
        if (pose == lastPose && pose.version == lastVersion && lastMat.equals(poseMat)) return;
        // The cache keys on pose identity, version and transform, so a pose mutated in place must
        // bump its version to be re-skinned.
        lastPose = pose;
        lastVersion = pose.version;
        lastMat.set(poseMat);
        // Render transform = placement matrix + a Y-rotation by bodyYaw around
        // the local origin, so the model turns in place.
        float yawRad = -pose.bodyYaw * Mth.DEG_TO_RAD;  // -bodyYaw: model y-rotations go the other way from MC's body
        // Degrees to radians: a bodyYaw of 90 gives -1.5708 radians.
        model.set(poseMat).rotateY(yawRad);
        // Scale around y=2.42 in mesh coords.
        if (pose.scale != 1f) {
            // Translating up, scaling, then translating back keeps the point at y=2.42 fixed, so a
            // scale of 0.5 pulls everything toward that height.
            model.translate(0f, 2.42f, 0f).scale(pose.scale).translate(0f, -2.42f, 0f);
        }
        normalBase.set(normalMat).rotateY(yawRad);

        float[] euler = pose.euler;
        // Parents are read from worldMats already filled this pass, so each bone's parent index
        // must be lower than its own.
        for (int b = 0; b < boneCount; b++) {
            float px = mesh.bonePivot[b * 3], py = mesh.bonePivot[b * 3 + 1], pz = mesh.bonePivot[b * 3 + 2];
            Matrix4f m = worldMats[b];
            int p = mesh.boneParent[b];
            if (p < 0) {
                // Root bone: apply root translation in local space.
                m.identity().translate(pose.root[0], pose.root[1], pose.root[2]);
            } else {
                // Starting from the parent's world matrix chains the local rotations down the
                // hierarchy.
                m.set(worldMats[p]);
            }
            // local rotation around bone pivot — euler holds [x, y, z] degrees,
            // applied via rotateZYX(rz, ry, rx).
            m.translate(px, py, pz)
             .rotateZYX(euler[b * 3 + 2] * Mth.DEG_TO_RAD,
                        euler[b * 3 + 1] * Mth.DEG_TO_RAD,
                        euler[b * 3    ] * Mth.DEG_TO_RAD)
             .translate(-px, -py, -pz);

            // Bake position transform into 3×4 skinning matrix: skin = model * worldMat.
            model.mul(m, tmp);
            // row-major 3×4: each row is (x, y, z, translation)
            int mb = b * 12;
            // Transposed copy of the JOML column-major matrix, so each group of four is one output
            // row dotted with (x, y, z, 1).
            skinMat[mb + 0] = tmp.m00(); skinMat[mb + 1] = tmp.m10(); skinMat[mb + 2]  = tmp.m20(); skinMat[mb + 3]  = tmp.m30();
            skinMat[mb + 4] = tmp.m01(); skinMat[mb + 5] = tmp.m11(); skinMat[mb + 6]  = tmp.m21(); skinMat[mb + 7]  = tmp.m31();
            skinMat[mb + 8] = tmp.m02(); skinMat[mb + 9] = tmp.m12(); skinMat[mb + 10] = tmp.m22(); skinMat[mb + 11] = tmp.m32();

            // Bake normal transform: normalBase × worldMat (3×3 only, no translate).
            m.get3x3(boneNormal);
            // Only the upper 3×3 is used, so translation never reaches the normals; non-uniform
            // scale would leave them skewed.
            normalBase.mul(boneNormal, boneNormal);
            int nb = b * 9;
            skinNrm[nb + 0] = boneNormal.m00; skinNrm[nb + 1] = boneNormal.m10; skinNrm[nb + 2] = boneNormal.m20;
            skinNrm[nb + 3] = boneNormal.m01; skinNrm[nb + 4] = boneNormal.m11; skinNrm[nb + 5] = boneNormal.m21;
            skinNrm[nb + 6] = boneNormal.m02; skinNrm[nb + 7] = boneNormal.m12; skinNrm[nb + 8] = boneNormal.m22;
        }

        // Per-vertex LBS with up to two bones. Normals are re-normalized after blending.
        float[] P = mesh.pos;
        float[] N = mesh.normal;
        float[] w0 = mesh.weight0;
        short[] b0 = mesh.bone0, b1 = mesh.bone1;
        int nv = mesh.vertexCount;
        for (int i = 0; i < nv; i++) {
            float vx = P[i * 3], vy = P[i * 3 + 1], vz = P[i * 3 + 2];
            float nx = N[i * 3], ny = N[i * 3 + 1], nz = N[i * 3 + 2];
            // Bone indices must lie in [0, boneCount) or the matrix arrays are read out of bounds.
            int mb0 = b0[i] * 12, mb1 = b1[i] * 12;
            int nb0 = b0[i] * 9,  nb1 = b1[i] * 9;
            // The second weight is implied, so the two always sum to one; a weight0 of 0.7 gives
            // 0.3 to bone1.
            float ww0 = w0[i], ww1 = 1f - ww0;
            // Position
            float px = skinMat[mb0]   * vx + skinMat[mb0+1] * vy + skinMat[mb0+2]  * vz + skinMat[mb0+3];
            float py = skinMat[mb0+4] * vx + skinMat[mb0+5] * vy + skinMat[mb0+6]  * vz + skinMat[mb0+7];
            float pz = skinMat[mb0+8] * vx + skinMat[mb0+9] * vy + skinMat[mb0+10] * vz + skinMat[mb0+11];
            // Normal
            float qx = skinNrm[nb0]   * nx + skinNrm[nb0+1] * ny + skinNrm[nb0+2] * nz;
            float qy = skinNrm[nb0+3] * nx + skinNrm[nb0+4] * ny + skinNrm[nb0+5] * nz;
            float qz = skinNrm[nb0+6] * nx + skinNrm[nb0+7] * ny + skinNrm[nb0+8] * nz;
            // Near-zero second weights skip the second bone's work; the first bone's result then
            // stands at its full value.
            if (ww1 > 1e-4f) {
                float px1 = skinMat[mb1]   * vx + skinMat[mb1+1] * vy + skinMat[mb1+2]  * vz + skinMat[mb1+3];
                float py1 = skinMat[mb1+4] * vx + skinMat[mb1+5] * vy + skinMat[mb1+6]  * vz + skinMat[mb1+7];
                float pz1 = skinMat[mb1+8] * vx + skinMat[mb1+9] * vy + skinMat[mb1+10] * vz + skinMat[mb1+11];
                px = px * ww0 + px1 * ww1; py = py * ww0 + py1 * ww1; pz = pz * ww0 + pz1 * ww1;
                float qx1 = skinNrm[nb1]   * nx + skinNrm[nb1+1] * ny + skinNrm[nb1+2] * nz;
                float qy1 = skinNrm[nb1+3] * nx + skinNrm[nb1+4] * ny + skinNrm[nb1+5] * nz;
                float qz1 = skinNrm[nb1+6] * nx + skinNrm[nb1+7] * ny + skinNrm[nb1+8] * nz;
                qx = qx * ww0 + qx1 * ww1; qy = qy * ww0 + qy1 * ww1; qz = qz * ww0 + qz1 * ww1;
            }
            float L = Mth.sqrt(qx * qx + qy * qy + qz * qz);
            // Degenerate normals near zero length are kept unscaled instead of dividing by zero.
            if (L > 1e-6f) { qx /= L; qy /= L; qz /= L; }
            skinX[i] = px; skinY[i] = py; skinZ[i] = pz;
            skinNx[i] = qx; skinNy[i] = qy; skinNz[i] = qz;
        }
    }

    /**
     * Emit the vertices whose indices are listed in {@code quads}. The caller
     * chooses the index list — e.g., all quads or only the eye quads.
     */
    public void emit(VertexConsumer vc, int[] quads, int light, int overlay, int tint) {
        float[] uv = mesh.uv;
        // Each entry is a vertex index, four entries per quad.
        for (int v : quads) {
            vertex(vc, skinX[v], skinY[v], skinZ[v], tint, uv[v * 2], uv[v * 2 + 1],
                    overlay, light, skinNx[v], skinNy[v], skinNz[v]);
        }
    }

    public int[] allQuads() { return mesh.quads; }
    public int[] eyeQuads() { return mesh.eyeQuads; }

    private static void vertex(VertexConsumer vc, float x, float y, float z, int tint,
                               float u, float v, int overlay, int light,
                               float nx, float ny, float nz) {
        vc.addVertex(x, y, z, tint, u, v, overlay, light, nx, ny, nz);
    }
}
