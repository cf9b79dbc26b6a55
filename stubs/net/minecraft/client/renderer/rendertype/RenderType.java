// Stand-in for Minecraft's RenderType (the game is not available here): a named pass with its texture.
package net.minecraft.client.renderer.rendertype;

import net.minecraft.resources.Identifier;

public class RenderType {
    private final String name;
    private final Identifier texture;

    RenderType(String name, Identifier texture) {
        this.name = name;
        this.texture = texture;
    }

    public Identifier texture() { return texture; }

    @Override public String toString() { return name; }
}
