// Stand-in for Minecraft's SoundEvents (the game is not available here): the game's sounds that the mod and the stand-in play.
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

/**
 * Holds only these ten sounds, built directly rather than registered; the real class defines every
 * game sound in the sound registry.
 */
public final class SoundEvents {
    private SoundEvents() {}

    public static final SoundEvent GRASS_STEP = of("block.grass.step");
    public static final SoundEvent STONE_STEP = of("block.stone.step");
    public static final SoundEvent WOOD_STEP = of("block.wood.step");
    public static final SoundEvent CREEPER_PRIMED = of("entity.creeper.primed");
    public static final SoundEvent STONE_BREAK = of("block.stone.break");
    public static final SoundEvent CHEST_OPEN = of("block.chest.open");
    public static final SoundEvent CHEST_CLOSE = of("block.chest.close");
    public static final SoundEvent WOODEN_DOOR_OPEN = of("block.wooden_door.open");
    public static final SoundEvent ZOMBIE_AMBIENT = of("entity.zombie.ambient");
    public static final SoundEvent FIRE_EXTINGUISH = of("block.fire.extinguish");

    private static SoundEvent of(String path) {
        return SoundEvent.createVariableRangeEvent(Identifier.withDefaultNamespace(path));
    }
}
