// Stand-in for Minecraft's AbstractTickableSoundInstance (the game is not available here): a sound that updates itself each tick until stopped.
package net.minecraft.client.resources.sounds;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public abstract class AbstractTickableSoundInstance implements SoundInstance {
    private final SoundEvent sound;
    protected boolean looping;
    protected int delay;
    protected float volume = 1f;
    protected float pitch = 1f;
    protected boolean relative;
    protected Attenuation attenuation = Attenuation.LINEAR;
    private boolean stopped;

    /**
     * Source and random are ignored here; Minecraft's sound instance keeps the source and the
     * random.
     */
    protected AbstractTickableSoundInstance(SoundEvent sound, SoundSource source, RandomSource random) {
        this.sound = sound;
    }

    public abstract void tick();

    protected void stop() { stopped = true; }

    public boolean isStopped() { return stopped; }

    @Override public SoundEvent getSound() { return sound; }
    @Override public float getVolume() { return volume; }
    @Override public float getPitch() { return pitch; }
}
