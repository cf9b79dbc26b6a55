/*
 * Draws the entity by capturing a pose once per frame and submitting custom geometry from it.
 * extractRenderState stores the animator's pose for the partial tick in State. submit then queues
 * a body pass, whose render type depends on the pose's alpha, and, above an opacity threshold, an
 * eyes pass. Each pass asks MeshDrawer to prepare with that pass's matrices before emitting quads.
 * The vertex colour is white in both passes, with alpha taken from the pose.
 */
package com.ixterel.tenant.client;

import com.ixterel.tenant.TheTenant;
import com.ixterel.tenant.entity.TenantEntity;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;

/**
 * Rendu du Locataire : le maillage est transformé sommet par sommet
 * sous la pose calculée, puis soumis comme géométrie personnalisée
 * (net.minecraft.client.renderer.SubmitNodeCollector#submitCustomGeometry).
 *
 * <p>Les yeux reçoivent un pass séparé en {@code eyes()}, qui les laisse
 * briller dans le noir.
 */
public class TenantRenderer extends EntityRenderer<TenantEntity, TenantRenderer.State> {

    public static final Identifier TEXTURE = TheTenant.id("textures/entity/tenant.png");
    public static final Identifier EYES = TheTenant.id("textures/entity/tenant_eyes.png");

    public TenantRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
        this.shadowRadius = 0.45f;
    }

    /**
     * Couleur de sommet ARGB : blanc, alpha borné entre 0 et 255.
     */
    private static int argb(float alpha) {
        // Example: alpha 0.5 gives 127.5, truncated to 127; alpha 1.2 gives 306, clamped to 255; a
        // negative alpha clamps to 0.
        int a = Math.max(0, Math.min(255, (int) (alpha * 255f)));
        // With alpha in the top byte and 0xFFFFFF below, alpha 127 yields 0x7FFFFFFF; from 128
        // upwards the int is negative, but its bits are still valid ARGB.
        return (a << 24) | 0xFFFFFF;
    }

    public static class State extends EntityRenderState {
        /**
         * Stays null until extractRenderState runs; submit draws nothing in that case.
         */
        public TenantAnimator.Pose pose;
    }

    @Override
    public State createRenderState() {
        return new State();
    }

    @Override
    public void extractRenderState(TenantEntity e, State s, float partial) {
        super.extractRenderState(e, s, partial);
        // Computed once per extraction at the partial tick; both geometry callbacks later read
        // this same pose.
        s.pose = TenantAnimator.of(e).compute(e, partial);
    }

    @Override
    protected boolean affectedByCulling(TenantEntity e) {
        return false; // jamais écartée par le culling
    }

    private static RenderType bodyType(float alpha) {
        // Any alpha below 0.999 switches to the translucent type so a fading body blends; at full
        // opacity the cutout type with face culling is used.
        return alpha < 0.999f
                ? RenderTypes.entityTranslucent(TEXTURE)
                : RenderTypes.entityCutoutCull(TEXTURE);
    }

    private static RenderType eyesType() {
        return RenderTypes.eyes(EYES);
    }

    @Override
    public void submit(State s, PoseStack ps, SubmitNodeCollector collector,
            CameraRenderState camera) {
        super.submit(s, ps, collector, camera);
        // Copied into a local so the lambdas capture this frame's pose rather than reading the
        // state object later.
        TenantAnimator.Pose pose = s.pose;
        if (pose == null)
            return;

        // Also captured before the lambdas, because the callbacks may run after submit returns.
        int light = s.lightCoords;
        float alpha = pose.alpha;
        collector.submitCustomGeometry(ps, bodyType(alpha),
                (p, vc) -> {
                    MeshDrawer d = MeshDrawer.get();
                    // prepare is called before emit in each callback, so every pass transforms the
                    // mesh with the pose and normal matrices it receives.
                    d.prepare(p.pose(), p.normal(), pose);
                    d.emit(vc, d.allQuads(), light, OverlayTexture.NO_OVERLAY, argb(alpha));
                });

        // Yeux en pleine lumière, dessinés seulement au-delà d'une opacité de 0.4.
        if (alpha > 0.4f) {
            collector.submitCustomGeometry(ps, eyesType(),
                    (p, vc) -> {
                        MeshDrawer d = MeshDrawer.get();
                        d.prepare(p.pose(), p.normal(), pose);
                        // 0xF000F0 is the packed maximum block and sky light, so the eyes are lit
                        // fully whatever the surrounding light.
                        d.emit(vc, d.eyeQuads(), 0xF000F0, OverlayTexture.NO_OVERLAY, argb(alpha));
                    });
        }
    }
}
