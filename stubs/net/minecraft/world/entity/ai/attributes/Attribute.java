// Stand-in for Minecraft's Attribute (the game is not available here): a named attribute.
package net.minecraft.world.entity.ai.attributes;

public final class Attribute {
    private final String name;

    public Attribute(String name) { this.name = name; }

    @Override public String toString() { return name; }
}
