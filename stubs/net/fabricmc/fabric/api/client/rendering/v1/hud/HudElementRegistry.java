// Stand-in for Fabric API's HudElementRegistry (Fabric is not available here): the HUD elements, in painting order.
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.Identifier;

public final class HudElementRegistry {
    private static final List<HudElement> ELEMENTS = new ArrayList<>();

    private HudElementRegistry() {}

    public static void addLast(Identifier id, HudElement element) { ELEMENTS.add(element); }

    public static List<HudElement> elements() { return ELEMENTS; }
}
