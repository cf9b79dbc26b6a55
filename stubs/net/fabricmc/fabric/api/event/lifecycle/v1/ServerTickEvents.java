// Stand-in for Fabric API's ServerTickEvents (Fabric is not available here): the end of each server tick.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.MinecraftServer;

public final class ServerTickEvents {
    private ServerTickEvents() {}

    public static final Event<EndTick> END_SERVER_TICK = new Event<>(ls -> s -> ls.forEach(l -> l.onEndTick(s)));

    @FunctionalInterface
    public interface EndTick { void onEndTick(MinecraftServer server); }
}
