// Stand-in for Minecraft's Blocks (the game is not available here): the blocks of the stand-in world, by name.
package net.minecraft.world.level.block;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.tags.BlockTags;

public final class Blocks {
    private static final Map<String, Block> BY_NAME = new HashMap<>();

    private Blocks() {}

    public static final Block AIR = reg(new Block("air", false, 0, SoundType.GRASS, false));
    public static final Block STONE = reg(new Block("stone", true, 0, SoundType.STONE, false));
    public static final Block OAK_PLANKS = reg(new Block("oak_planks", true, 0, SoundType.WOOD, false));
    public static final Block OAK_DOOR = reg(new DoorBlock("oak_door"));
    public static final Block CHEST = reg(new ChestBlock("chest"));
    public static final Block RED_BED = reg(new BedBlock("red_bed"));
    public static final Block WATER = reg(new Block("water", false, 0, SoundType.GRASS, true));
    public static final Block TORCH = reg(new Block("torch", false, 14, SoundType.WOOD, false));
    public static final Block WALL_TORCH = reg(new Block("wall_torch", false, 14, SoundType.WOOD, false));
    public static final Block SOUL_TORCH = reg(new Block("soul_torch", false, 10, SoundType.WOOD, false));
    public static final Block SOUL_WALL_TORCH = reg(new Block("soul_wall_torch", false, 10, SoundType.WOOD, false));
    public static final Block OAK_SIGN = reg(new StandingSignBlock("oak_sign"));

    static {
        // Only the door gets a tag here; the game loads tags from data packs, so many more blocks
        // carry them.
        OAK_DOOR.tags().add(BlockTags.WOODEN_DOORS);
    }

    private static Block reg(Block b) {
        BY_NAME.put(b.toString().substring("minecraft:".length()), b);
        return b;
    }

    /** The block of that name (without namespace), or null. */
    public static Block byName(String name) { return BY_NAME.get(name); }
}
