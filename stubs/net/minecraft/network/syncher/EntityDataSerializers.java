// Stand-in for Minecraft's EntityDataSerializers (the game is not available here): the serializers the mod uses.
package net.minecraft.network.syncher;

public final class EntityDataSerializers {
    private EntityDataSerializers() {}

    public static final EntityDataSerializer<Integer> INT = new EntityDataSerializer<>();
}
