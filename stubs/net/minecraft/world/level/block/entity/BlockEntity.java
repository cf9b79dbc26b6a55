// Stand-in for Minecraft's BlockEntity (the game is not available here): extra data held by a placed block.
package net.minecraft.world.level.block.entity;

public class BlockEntity {
    /**
     * Does nothing here; Minecraft marks the data for saving.
     */
    public void setChanged() {}
}
