// Stand-in for Minecraft's BlockHitResult (the game is not available here): a ray's block hit or miss.
package net.minecraft.world.phys;

public class BlockHitResult extends HitResult {
    public BlockHitResult(Type type, Vec3 location) { super(type, location); }
}
