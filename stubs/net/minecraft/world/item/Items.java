// Stand-in for Minecraft's Items (the game is not available here): items by name.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

public final class Items {
    private static final Map<String, Item> BY_NAME = new HashMap<>();

    private Items() {}

    public static final Item TORCH = byName("torch");
    public static final Item SOUL_TORCH = byName("soul_torch");

    /** The item of that name; a name first met makes a new item, as the launcher's {@code put} needs. */
    public static Item byName(String name) { return BY_NAME.computeIfAbsent(name, Item::new); }
}
