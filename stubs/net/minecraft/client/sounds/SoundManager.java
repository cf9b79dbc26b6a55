// Stand-in for Minecraft's SoundManager (the game is not available here): prints what it plays, ticks tickable sounds and drops them once stopped.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;

public class SoundManager {
    private final List<AbstractTickableSoundInstance> playing = new ArrayList<>();
    private long ticks;

    /**
     * Prints instead of playing audio and keeps only tickable sounds; Minecraft's sound engine
     * plays each instance.
     */
    public void play(SoundInstance s) {
        System.out.println(String.format(Locale.ROOT, "[client sound] %s volume %.2f pitch %.2f (client tick %d)",
                s.getSound(), s.getVolume(), s.getPitch(), ticks));
        if (s instanceof AbstractTickableSoundInstance t) playing.add(t);
    }

    public void tick() {
        ticks++;
        for (Iterator<AbstractTickableSoundInstance> it = playing.iterator(); it.hasNext(); ) {
            AbstractTickableSoundInstance s = it.next();
            s.tick();
            if (s.isStopped()) {
                it.remove();
                System.out.println("[client sound] " + s.getSound() + " stopped (client tick " + ticks + ")");
            }
        }
    }
}
