// Stand-in for Minecraft's TagKey (the game is not available here): a named tag.
package net.minecraft.tags;

public final class TagKey<T> {
    private final String name;

    TagKey(String name) { this.name = name; }

    @Override public String toString() { return "#" + name; }
}
