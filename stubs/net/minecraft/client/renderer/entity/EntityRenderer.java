// Stand-in for Minecraft's EntityRenderer (the game is not available here): fills a render state and submits it.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LightLayer;

public abstract class EntityRenderer<T extends Entity, S extends EntityRenderState> {
    protected float shadowRadius;

    protected EntityRenderer(EntityRendererProvider.Context ctx) {}

    public abstract S createRenderState();

    public void extractRenderState(T entity, S state, float partialTick) {
        int block = entity.level().getBrightness(LightLayer.BLOCK, entity.blockPosition());
        // Sky light is 15 minus sky darkening where the sky is visible, else 0; Minecraft reads
        // the sky light layer.
        int sky = entity.level().canSeeSky(entity.blockPosition()) ? 15 - entity.level().getSkyDarken() : 0;
        state.lightCoords = block << 4 | sky << 20;
    }

    protected boolean affectedByCulling(T entity) { return true; }

    public void submit(S state, PoseStack ps, SubmitNodeCollector collector, CameraRenderState camera) {}
}
