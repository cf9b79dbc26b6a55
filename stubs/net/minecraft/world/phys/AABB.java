// Stand-in for Minecraft's AABB (the game is not available here): an axis-aligned box.
package net.minecraft.world.phys;

public class AABB {
    public final double minX, minY, minZ, maxX, maxY, maxZ;

    /**
     * Corners are not sorted, unlike Minecraft.
     */
    public AABB(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        this.minX = minX; this.minY = minY; this.minZ = minZ;
        this.maxX = maxX; this.maxY = maxY; this.maxZ = maxZ;
    }

    public AABB move(Vec3 d) {
        return new AABB(minX + d.x, minY + d.y, minZ + d.z, maxX + d.x, maxY + d.y, maxZ + d.z);
    }
}
