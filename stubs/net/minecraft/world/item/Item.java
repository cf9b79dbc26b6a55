// Stand-in for Minecraft's Item (the game is not available here): a named item.
package net.minecraft.world.item;

public final class Item {
    private final String name;

    Item(String name) { this.name = name; }

    @Override public String toString() { return name; }
}
