// Stand-in for Minecraft's SignTextSlot (the game is not available here): a sign's front or back.
package net.minecraft.world.level.block.entity;

public enum SignTextSlot { FRONT, BACK }
