// Stand-in for Minecraft's SoundSource (the game is not available here): sound categories.
package net.minecraft.sounds;

/**
 * Only four categories here; Minecraft's enum has more, such as MASTER and PLAYERS.
 */
public enum SoundSource { HOSTILE, AMBIENT, BLOCKS, RECORDS }
