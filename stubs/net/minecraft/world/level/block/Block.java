// Stand-in for Minecraft's Block (the game is not available here): collision, light, step sound, fluid and tags of a block.
package net.minecraft.world.level.block;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class Block {
    private final String name;
    private final boolean solid;
    private final int light;
    private final SoundType soundType;
    private final boolean fluid;
    private final Set<TagKey<Block>> tags = new HashSet<>();
    private BlockState defaultState = new BlockState(this, new LinkedHashMap<>());

    public Block(String name, boolean solid, int light, SoundType soundType, boolean fluid) {
        this.name = name;
        this.solid = solid;
        this.light = light;
        this.soundType = soundType;
        this.fluid = fluid;
    }

    /** Drops an item at the block; the stand-in has no item entities, so the drop prints. */
    public static void popResource(Level level, BlockPos pos, ItemStack stack) {
        System.out.println("[item] " + stack + " dropped at " + pos);
    }

    public BlockState defaultBlockState() { return defaultState; }

    protected void registerDefaultState(BlockState s) { defaultState = s; }

    public boolean hasCollision(BlockState s) { return solid; }

    public int lightEmission() { return light; }

    public SoundType soundType() { return soundType; }

    public boolean fluid() { return fluid; }

    public Set<TagKey<Block>> tags() { return tags; }

    /** The block entity a newly placed block of this kind holds, or null. */
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return null; }

    @Override public String toString() { return "minecraft:" + name; }
}
