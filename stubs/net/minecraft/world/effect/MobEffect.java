// Stand-in for Minecraft's MobEffect (the game is not available here): a named status effect.
package net.minecraft.world.effect;

public final class MobEffect {
    private final String name;

    public MobEffect(String name) { this.name = name; }

    @Override public String toString() { return name; }
}
