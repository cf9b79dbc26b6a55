// Stand-in for Minecraft's BlockPos (the game is not available here): integer block coordinates.
package net.minecraft.core;

import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

public class BlockPos {
    protected int x, y, z;

    public BlockPos(int x, int y, int z) { this.x = x; this.y = y; this.z = z; }

    public static BlockPos containing(double x, double y, double z) { return new BlockPos(Mth.floor(x), Mth.floor(y), Mth.floor(z)); }
    public static BlockPos containing(Vec3 v) { return containing(v.x, v.y, v.z); }

    public int getX() { return x; }
    public int getY() { return y; }
    public int getZ() { return z; }

    public BlockPos above() { return above(1); }
    public BlockPos above(int n) { return new BlockPos(x, y + n, z); }
    public BlockPos below() { return new BlockPos(x, y - 1, z); }
    public BlockPos relative(Direction d) { return new BlockPos(x + d.dx, y + d.dy, z + d.dz); }
    /**
     * Always copies; Minecraft returns the same object unless it is mutable.
     */
    public BlockPos immutable() { return new BlockPos(x, y, z); }

    public double distSqr(BlockPos o) {
        double dx = x - o.x, dy = y - o.y, dz = z - o.z;
        return dx * dx + dy * dy + dz * dz;
    }

    @Override public boolean equals(Object o) {
        return o instanceof BlockPos p && p.x == x && p.y == y && p.z == z;
    }
    @Override public int hashCode() { return (y + z * 31) * 31 + x * 961; }
    /**
     * Prints x y z; Minecraft prints BlockPos{x=…, y=…, z=…}.
     */
    @Override public String toString() { return x + " " + y + " " + z; }

    public static class MutableBlockPos extends BlockPos {
        public MutableBlockPos() { super(0, 0, 0); }

        public MutableBlockPos set(int x, int y, int z) {
            this.x = x; this.y = y; this.z = z;
            return this;
        }
    }
}
