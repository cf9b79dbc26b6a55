// Stand-in for Minecraft's CommandSourceStack (the game is not available here): who runs a command, with what rights; feedback prints.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class CommandSourceStack {
    private final MinecraftServer server;
    private final ServerPlayer player;
    private final int permissionLevel;

    public CommandSourceStack(MinecraftServer server, ServerPlayer player, int permissionLevel) {
        this.server = server;
        this.player = player;
        this.permissionLevel = permissionLevel;
    }

    public MinecraftServer getServer() { return server; }

    public boolean hasPermission(int level) { return permissionLevel >= level; }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (player == null) throw new CommandSyntaxException("A player is required to run this command here");
        return player;
    }

    /**
     * broadcastToOps is ignored here; Minecraft also tells other operators when it is true.
     */
    public void sendSuccess(Supplier<Component> msg, boolean broadcastToOps) {
        System.out.println("[chat] " + msg.get().getString());
    }

    public void sendFailure(Component msg) { System.out.println("[chat] (error) " + msg.getString()); }
}
