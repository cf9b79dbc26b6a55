// Stand-in for Minecraft's BedBlock (the game is not available here): a bed.
package net.minecraft.world.level.block;

/**
 * Holds no block entity, unlike Minecraft's bed.
 */
public class BedBlock extends Block {
    public BedBlock(String name) { super(name, true, 0, SoundType.WOOD, false); }
}
