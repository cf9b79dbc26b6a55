// Stand-in for Minecraft's DyeColor (the game is not available here): the sign text colour the mod uses.
package net.minecraft.world.item;

public enum DyeColor { BLACK }
