// Stand-in for Minecraft's EntityArgument (the game is not available here): an online player by name, or @s.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

public class EntityArgument implements ArgumentType<String> {
    public static EntityArgument player() { return new EntityArgument(); }

    @Override public String parse(String token) { return token; }

    public static ServerPlayer getPlayer(CommandContext<CommandSourceStack> ctx, String name) throws CommandSyntaxException {
        String sel = ctx.getArgument(name, String.class);
        if (sel.equals("@s")) return ctx.getSource().getPlayerOrException();
        ServerPlayer p = ctx.getSource().getServer().getPlayerList().getPlayerByName(sel);
        if (p == null) throw new CommandSyntaxException("No player was found");
        return p;
    }
}
