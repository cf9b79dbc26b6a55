// Stand-in for Minecraft's EntityRenderState (the game is not available here): what a frame needs of an entity.
package net.minecraft.client.renderer.entity.state;

public class EntityRenderState {
    /** Block light in bits 4-7, sky light in bits 20-23. */
    public int lightCoords;
}
