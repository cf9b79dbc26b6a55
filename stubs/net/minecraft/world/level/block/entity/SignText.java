// Stand-in for Minecraft's SignText (the game is not available here): the lines of one side of a sign.
package net.minecraft.world.level.block.entity;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.DyeColor;

public record SignText(List<Component> messages, List<Component> filteredMessages, DyeColor color, boolean glowing) {}
