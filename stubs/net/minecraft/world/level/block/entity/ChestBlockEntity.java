// Stand-in for Minecraft's ChestBlockEntity (the game is not available here): a chest's 27 slots.
package net.minecraft.world.level.block.entity;

import java.util.Arrays;
import java.util.StringJoiner;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class ChestBlockEntity extends BlockEntity implements Container {
    private final ItemStack[] items = new ItemStack[27];

    public ChestBlockEntity() { Arrays.fill(items, ItemStack.EMPTY); }

    @Override public int getContainerSize() { return items.length; }
    @Override public ItemStack getItem(int slot) { return items[slot]; }
    /**
     * Stores the stack without calling setChanged, which the game's chest does.
     */
    @Override public void setItem(int slot, ItemStack stack) { items[slot] = stack; }

    @Override public String toString() {
        StringJoiner j = new StringJoiner(", ");
        for (int i = 0; i < items.length; i++) if (!items[i].isEmpty()) j.add(i + ": " + items[i]);
        return "items {" + j + "}";
    }
}
