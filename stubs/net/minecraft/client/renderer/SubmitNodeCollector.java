// Stand-in for Minecraft's SubmitNodeCollector (the game is not available here): draws custom geometry at once, counting its vertices.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.rendertype.RenderType;

public class SubmitNodeCollector {
    /**
     * Runs the renderer at once and only counts vertices; Minecraft queues the geometry to draw
     * later.
     */
    public void submitCustomGeometry(PoseStack ps, RenderType type, CustomGeometryRenderer r) {
        int[] count = {0};
        r.render(ps.last(), (x, y, z, argb, u, v, overlay, light, nx, ny, nz) -> count[0]++);
        String tex = "/assets/" + type.texture().getNamespace() + "/" + type.texture().getPath();
        boolean found = SubmitNodeCollector.class.getResource(tex) != null;
        System.out.println("[render] " + type + " " + type.texture() + (found ? " (found)" : " (MISSING)")
                + " " + count[0] + " vertices");
    }

    @FunctionalInterface
    public interface CustomGeometryRenderer {
        void render(PoseStack.Pose p, VertexConsumer vc);
    }
}
