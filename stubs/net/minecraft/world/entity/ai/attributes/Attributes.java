// Stand-in for Minecraft's Attributes (the game is not available here): the attributes the mod sets.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.Holder;

public final class Attributes {
    private Attributes() {}

    public static final Holder<Attribute> MAX_HEALTH = Holder.direct(new Attribute("max_health"));
    public static final Holder<Attribute> MOVEMENT_SPEED = Holder.direct(new Attribute("movement_speed"));
    public static final Holder<Attribute> FOLLOW_RANGE = Holder.direct(new Attribute("follow_range"));
    public static final Holder<Attribute> KNOCKBACK_RESISTANCE = Holder.direct(new Attribute("knockback_resistance"));
}
