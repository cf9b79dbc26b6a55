// Stand-in for Minecraft's CommandBuildContext (the game is not available here): handed to command registration, unused by the mod.
package net.minecraft.commands;

public interface CommandBuildContext {}
