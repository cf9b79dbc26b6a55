// Stand-in for Minecraft's DoorBlock (the game is not available here): two halves that open and close together.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.Property;

public class DoorBlock extends Block {
    public static final Property<DoubleBlockHalf> HALF = new Property<>("half");
    public static final Property<Boolean> OPEN = new Property<>("open");

    public DoorBlock(String name) {
        super(name, true, 0, SoundType.WOOD, false);
        registerDefaultState(defaultBlockState().setValue(HALF, DoubleBlockHalf.LOWER).setValue(OPEN, false));
    }

    /**
     * Open doors lose all collision here; the game keeps a thin panel.
     */
    @Override public boolean hasCollision(BlockState s) { return !s.getValue(OPEN); }

    public void setOpen(Entity who, Level level, BlockState state, BlockPos pos, boolean open) {
        if (!state.is(this) || state.getValue(OPEN) == open) return;
        BlockPos other = state.getValue(HALF) == DoubleBlockHalf.LOWER ? pos.above() : pos.below();
        level.setBlock(pos, state.setValue(OPEN, open), 10);
        BlockState o = level.getBlockState(other);
        if (o.is(this)) level.setBlock(other, o.setValue(OPEN, open), 10);
        // Plays the open sound even when closing, unlike the game.
        level.playSound(who, pos, SoundEvents.WOODEN_DOOR_OPEN, SoundSource.BLOCKS, 1.0F, 1.0F);
    }
}
