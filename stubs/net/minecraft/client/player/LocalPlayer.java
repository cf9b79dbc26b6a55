// Stand-in for Minecraft's LocalPlayer (the game is not available here): the client's copy of a server player, with the same id.
package net.minecraft.client.player;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    public LocalPlayer(ServerPlayer mirror) {
        super(mirror.level(), mirror.getName());
        setId(mirror.getId());
    }
}
