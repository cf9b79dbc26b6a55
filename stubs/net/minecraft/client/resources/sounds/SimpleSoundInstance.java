// Stand-in for Minecraft's SimpleSoundInstance (the game is not available here): a sound played once.
package net.minecraft.client.resources.sounds;

import net.minecraft.sounds.SoundEvent;

public class SimpleSoundInstance implements SoundInstance {
    private final SoundEvent sound;
    private final float volume, pitch;

    private SimpleSoundInstance(SoundEvent sound, float volume, float pitch) {
        this.sound = sound;
        this.volume = volume;
        this.pitch = pitch;
    }

    /** A sound of the interface, heard the same wherever the player turns. */
    public static SimpleSoundInstance forUI(SoundEvent sound, float pitch, float volume) {
        return new SimpleSoundInstance(sound, volume, pitch);
    }

    @Override public SoundEvent getSound() { return sound; }
    @Override public float getVolume() { return volume; }
    @Override public float getPitch() { return pitch; }
}
