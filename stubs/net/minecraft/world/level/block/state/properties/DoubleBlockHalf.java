// Stand-in for Minecraft's DoubleBlockHalf (the game is not available here): the halves of a door.
package net.minecraft.world.level.block.state.properties;

import java.util.Locale;

public enum DoubleBlockHalf {
    UPPER, LOWER;

    @Override public String toString() { return name().toLowerCase(Locale.ROOT); }
}
