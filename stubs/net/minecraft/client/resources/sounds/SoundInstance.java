// Stand-in for Minecraft's SoundInstance (the game is not available here): a sound the client plays.
package net.minecraft.client.resources.sounds;

import net.minecraft.sounds.SoundEvent;

public interface SoundInstance {
    enum Attenuation { NONE, LINEAR }

    SoundEvent getSound();
    float getVolume();
    float getPitch();
}
