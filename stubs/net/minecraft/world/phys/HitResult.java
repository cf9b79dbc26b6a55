// Stand-in for Minecraft's HitResult (the game is not available here): where a ray ended and whether it hit.
package net.minecraft.world.phys;

public abstract class HitResult {
    /**
     * No ENTITY type, unlike Minecraft.
     */
    public enum Type { MISS, BLOCK }

    private final Type type;
    private final Vec3 location;

    protected HitResult(Type type, Vec3 location) { this.type = type; this.location = location; }

    public Type getType() { return type; }
    public Vec3 getLocation() { return location; }
}
