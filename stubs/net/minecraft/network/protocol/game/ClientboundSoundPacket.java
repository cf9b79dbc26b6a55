// Stand-in for Minecraft's ClientboundSoundPacket (the game is not available here): a sound sent to one player.
package net.minecraft.network.protocol.game;

import java.util.Locale;

import net.minecraft.core.Holder;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;

public final class ClientboundSoundPacket {
    private final Holder<SoundEvent> sound;
    private final SoundSource source;
    private final double x, y, z;
    private final float volume, pitch;

    /**
     * The seed is dropped here; Minecraft keeps it in the packet.
     */
    public ClientboundSoundPacket(Holder<SoundEvent> sound, SoundSource source, double x, double y, double z,
                                  float volume, float pitch, long seed) {
        this.sound = sound; this.source = source;
        this.x = x; this.y = y; this.z = z;
        this.volume = volume; this.pitch = pitch;
    }

    @Override public String toString() {
        return String.format(Locale.ROOT, "%s (%s) at (%.1f, %.1f, %.1f) volume %.2f pitch %.2f",
                sound.value(), source.name().toLowerCase(Locale.ROOT), x, y, z, volume, pitch);
    }
}
