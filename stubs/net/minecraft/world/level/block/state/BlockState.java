// Stand-in for Minecraft's BlockState (the game is not available here): a block with its property values.
package net.minecraft.world.level.block.state;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.StringJoiner;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class BlockState {
    private final Block block;
    private final Map<Property<?>, Comparable<?>> values;

    public BlockState(Block block, Map<Property<?>, Comparable<?>> values) {
        this.block = block;
        this.values = values;
    }

    public Block getBlock() { return block; }
    public boolean is(Block b) { return block == b; }
    public boolean is(TagKey<Block> tag) { return block.tags().contains(tag); }
    public boolean isAir() { return block == Blocks.AIR; }
    public SoundType getSoundType() { return block.soundType(); }
    public FluidState getFluidState() { return block.fluid() ? FluidState.WATER : FluidState.EMPTY; }

    public VoxelShape getCollisionShape(Level level, BlockPos pos) {
        // Full block or nothing here, where the game uses the block's own shape.
        return block.hasCollision(this) ? VoxelShape.BLOCK : VoxelShape.EMPTY;
    }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T getValue(Property<T> p) {
        if (!values.containsKey(p)) throw new IllegalArgumentException(block + " has no property " + p);
        return (T) values.get(p);
    }

    /**
     * Accepts any property here; the game throws for one the block does not have.
     */
    public <T extends Comparable<T>, V extends T> BlockState setValue(Property<T> p, V value) {
        Map<Property<?>, Comparable<?>> m = new LinkedHashMap<>(values);
        m.put(p, value);
        return new BlockState(block, m);
    }

    @Override public String toString() {
        if (values.isEmpty()) return block.toString();
        StringJoiner j = new StringJoiner(",", "[", "]");
        values.forEach((k, v) -> j.add(k + "=" + v));
        return block + j.toString();
    }
}
