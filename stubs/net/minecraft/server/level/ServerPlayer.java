// Stand-in for Minecraft's ServerPlayer (the game is not available here): the server's player, with its connection and game mode.
package net.minecraft.server.level;

import net.minecraft.network.chat.Component;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;

public class ServerPlayer extends Player {
    public ServerGamePacketListenerImpl connection = new ServerGamePacketListenerImpl(this);
    /**
     * Fixed at construction in this stub; the real server works out a player's permission level
     * from its operator list.
     */
    private final int permissionLevel;
    private GameType gameMode = GameType.SURVIVAL;

    public ServerPlayer(ServerLevel level, String name, int permissionLevel) {
        super(level, name);
        this.permissionLevel = permissionLevel;
    }

    @Override public ServerLevel level() { return (ServerLevel) super.level(); }

    public int permissionLevel() { return permissionLevel; }

    public GameType gameMode() { return gameMode; }
    public void setGameMode(GameType mode) { gameMode = mode; }
    public boolean isCreative() { return gameMode == GameType.CREATIVE; }
    public boolean isSpectator() { return gameMode == GameType.SPECTATOR; }

    public void sendOverlayMessage(Component msg) { System.out.println("[actionbar] " + msg.getString()); }
}
