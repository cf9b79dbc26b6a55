// Stand-in for Minecraft's ServerGamePacketListenerImpl (the game is not available here): a player's connection; what is sent prints.
package net.minecraft.server.network;

import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    private final ServerPlayer player;

    public ServerGamePacketListenerImpl(ServerPlayer player) { this.player = player; }

    /**
     * Only prints here; in Minecraft the packet goes to the client.
     */
    public void send(ClientboundSoundPacket packet) {
        System.out.println("[sound] to " + player.getName() + ": " + packet);
    }
}
