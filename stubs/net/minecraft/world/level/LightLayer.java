// Stand-in for Minecraft's LightLayer (the game is not available here): the light layer the mod reads.
package net.minecraft.world.level;

/**
 * There is no SKY layer here, unlike Minecraft.
 */
public enum LightLayer { BLOCK }
