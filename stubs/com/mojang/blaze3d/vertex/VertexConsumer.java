// Stand-in for Blaze3D's VertexConsumer (the game is not available here): takes one vertex at a time.
package com.mojang.blaze3d.vertex;

@FunctionalInterface
public interface VertexConsumer {
    void addVertex(float x, float y, float z, int argb, float u, float v, int overlay, int light,
                   float nx, float ny, float nz);
}
