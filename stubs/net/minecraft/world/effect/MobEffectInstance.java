// Stand-in for Minecraft's MobEffectInstance (the game is not available here): an effect with a duration that counts down.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;

public final class MobEffectInstance {
    private final Holder<MobEffect> effect;
    private int duration;
    private final int amplifier;

    /**
     * ambient, visible and showIcon are dropped here; Minecraft keeps them on the instance.
     */
    public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier, boolean ambient,
                             boolean visible, boolean showIcon) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
    }

    public Holder<MobEffect> getEffect() { return effect; }

    /** One tick down; false once it has run out. */
    public boolean tick() { return --duration > 0; }

    @Override public String toString() { return effect.value() + " " + (amplifier + 1) + " (" + duration + " ticks)"; }
}
