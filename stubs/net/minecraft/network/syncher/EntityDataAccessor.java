// Stand-in for Minecraft's EntityDataAccessor (the game is not available here): the key of one synched value.
package net.minecraft.network.syncher;

public final class EntityDataAccessor<T> {
    final int id;

    EntityDataAccessor(int id) { this.id = id; }
}
