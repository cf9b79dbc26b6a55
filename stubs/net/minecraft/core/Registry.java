// Stand-in for Minecraft's Registry (the game is not available here): ids to values; a second registration of an id is refused.
package net.minecraft.core;

import net.minecraft.resources.Identifier;

public interface Registry<T> {
    void put(Identifier id, T value);

    Holder<T> wrapAsHolder(T value);

    static <V, T extends V> T register(Registry<V> reg, Identifier id, T value) {
        reg.put(id, value);
        return value;
    }

    static <T> Holder<T> registerForHolder(Registry<T> reg, Identifier id, T value) {
        reg.put(id, value);
        return reg.wrapAsHolder(value);
    }
}
