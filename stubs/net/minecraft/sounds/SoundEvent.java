// Stand-in for Minecraft's SoundEvent (the game is not available here): a named sound.
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

public final class SoundEvent {
    private final Identifier location;

    private SoundEvent(Identifier location) { this.location = location; }

    public static SoundEvent createVariableRangeEvent(Identifier id) { return new SoundEvent(id); }

    @Override public String toString() { return location.toString(); }
}
