// Stand-in for Minecraft's BlockTags (the game is not available here): the block tags the mod reads.
package net.minecraft.tags;

import net.minecraft.world.level.block.Block;

public final class BlockTags {
    private BlockTags() {}

    public static final TagKey<Block> WOODEN_DOORS = new TagKey<>("minecraft:wooden_doors");
}
