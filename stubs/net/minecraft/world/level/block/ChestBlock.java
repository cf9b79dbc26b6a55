// Stand-in for Minecraft's ChestBlock (the game is not available here): a chest holding a 27-slot container.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Never forms double chests, unlike Minecraft.
 */
public class ChestBlock extends Block {
    public ChestBlock(String name) { super(name, true, 0, SoundType.WOOD, false); }

    @Override public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return new ChestBlockEntity(); }
}
