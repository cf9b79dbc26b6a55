// Stand-in for Minecraft's ItemStack (the game is not available here): an item and a count.
package net.minecraft.world.item;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(null, 0);

    private final Item item;
    private final int count;

    public ItemStack(Item item) { this(item, 1); }

    public ItemStack(Item item, int count) { this.item = item; this.count = count; }

    public boolean isEmpty() { return item == null || count <= 0; }

    public ItemStack copy() { return isEmpty() ? EMPTY : new ItemStack(item, count); }

    @Override public String toString() { return isEmpty() ? "empty" : count + " " + item; }
}
