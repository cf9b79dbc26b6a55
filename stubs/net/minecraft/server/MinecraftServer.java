// Stand-in for Minecraft's MinecraftServer (the game is not available here): one level, its players, its commands and its world folder.
package net.minecraft.server;

import com.mojang.brigadier.CommandDispatcher;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.storage.LevelResource;

public class MinecraftServer {
    private final Path worldDir;
    /**
     * This stub holds a single level, which overworld returns; the real server keeps one level per
     * dimension.
     */
    private final ServerLevel level = new ServerLevel();
    private final PlayerList playerList = new PlayerList();
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    public MinecraftServer(Path worldDir) {
        this.worldDir = worldDir;
        try {
            Files.createDirectories(worldDir);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public ServerLevel overworld() { return level; }
    public PlayerList getPlayerList() { return playerList; }
    public CommandDispatcher<CommandSourceStack> getCommandDispatcher() { return dispatcher; }
    public Path getWorldPath(LevelResource r) { return worldDir.resolve(r.id()).normalize(); }

    /** A player joins at (0.5, 64, 0.5). */
    public ServerPlayer join(String name, int permissionLevel) {
        ServerPlayer p = new ServerPlayer(level, name, permissionLevel);
        p.snapTo(0.5, 64, 0.5, 0, 0);
        level.addPlayer(p);
        playerList.add(p);
        return p;
    }

    /** Runs a command line as the given source; its feedback or error prints. */
    public int runCommand(String line, CommandSourceStack source) {
        try {
            return dispatcher.execute(line, source);
        } catch (com.mojang.brigadier.exceptions.CommandSyntaxException e) {
            source.sendFailure(net.minecraft.network.chat.Component.literal(e.getMessage()));
            return 0;
        }
    }
}
