// Stand-in for Minecraft's SoundType (the game is not available here): a block's step sound.
package net.minecraft.world.level.block;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;

public final class SoundType {
    public static final SoundType STONE = new SoundType(SoundEvents.STONE_STEP);
    public static final SoundType WOOD = new SoundType(SoundEvents.WOOD_STEP);
    public static final SoundType GRASS = new SoundType(SoundEvents.GRASS_STEP);

    private final SoundEvent step;

    private SoundType(SoundEvent step) { this.step = step; }

    public SoundEvent getStepSound() { return step; }
}
