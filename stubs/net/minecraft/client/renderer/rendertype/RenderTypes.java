// Stand-in for Minecraft's RenderTypes (the game is not available here): the entity passes the mod draws in.
package net.minecraft.client.renderer.rendertype;

import net.minecraft.resources.Identifier;

public final class RenderTypes {
    private RenderTypes() {}

    public static RenderType entityTranslucent(Identifier texture) { return new RenderType("entity_translucent", texture); }
    public static RenderType entityCutoutCull(Identifier texture) { return new RenderType("entity_cutout_cull", texture); }
    public static RenderType eyes(Identifier texture) { return new RenderType("eyes", texture); }
}
