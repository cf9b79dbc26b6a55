// Stand-in for Minecraft's StandingSignBlock (the game is not available here): a sign on the ground, in 16 rotations.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.SignBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public class StandingSignBlock extends Block {
    public static final Property<Integer> ROTATION = new Property<>("rotation");

    public StandingSignBlock(String name) {
        super(name, false, 0, SoundType.WOOD, false);
        registerDefaultState(defaultBlockState().setValue(ROTATION, 0));
    }

    @Override public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return new SignBlockEntity(); }
}
