// Stand-in for Minecraft's GameType (the game is not available here): a player's game mode.
package net.minecraft.world.level;

/**
 * There is no ADVENTURE mode here, unlike Minecraft.
 */
public enum GameType { SURVIVAL, CREATIVE, SPECTATOR }
