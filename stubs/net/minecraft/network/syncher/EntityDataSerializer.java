// Stand-in for Minecraft's EntityDataSerializer (the game is not available here): the type of a synched value.
package net.minecraft.network.syncher;

public final class EntityDataSerializer<T> {
    EntityDataSerializer() {}
}
