// Stand-in for Minecraft's MappedRegistry (the game is not available here): a map of ids to values.
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;

public final class MappedRegistry<T> implements Registry<T> {
    private final String name;
    private final Map<Identifier, T> values = new LinkedHashMap<>();

    public MappedRegistry(String name) { this.name = name; }

    @Override public void put(Identifier id, T value) {
        if (values.containsKey(id))
            throw new IllegalStateException("Duplicate registration in " + name + ": " + id);
        values.put(id, value);
    }

    @Override public Holder<T> wrapAsHolder(T value) { return Holder.direct(value); }
}
