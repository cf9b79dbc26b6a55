// Stand-in for Minecraft's client (the game is not available here): the local player, the client level and the sound manager.
package net.minecraft.client;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.sounds.SoundManager;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public LocalPlayer player;
    public ClientLevel level;
    private final SoundManager soundManager = new SoundManager();

    public static Minecraft getInstance() { return INSTANCE; }

    public SoundManager getSoundManager() { return soundManager; }
}
