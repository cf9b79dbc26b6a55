// Stand-in for Minecraft's MobEffects (the game is not available here): the effects the mod applies.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;

public final class MobEffects {
    private MobEffects() {}

    public static final Holder<MobEffect> DARKNESS = Holder.direct(new MobEffect("darkness"));
    public static final Holder<MobEffect> BLINDNESS = Holder.direct(new MobEffect("blindness"));
    public static final Holder<MobEffect> SLOWNESS = Holder.direct(new MobEffect("slowness"));
    public static final Holder<MobEffect> NAUSEA = Holder.direct(new MobEffect("nausea"));
}
