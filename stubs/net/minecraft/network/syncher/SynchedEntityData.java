// Stand-in for Minecraft's SynchedEntityData (the game is not available here): an entity's synched values, by key.
package net.minecraft.network.syncher;

import java.util.Map;
import java.util.TreeMap;

import net.minecraft.world.entity.Entity;

public final class SynchedEntityData {
    private static int nextId;
    private final Map<Integer, Object> values;

    private SynchedEntityData(Map<Integer, Object> values) { this.values = values; }

    /**
     * One global counter numbers every key; Minecraft counts per entity class, continuing from the
     * parent's ids.
     */
    public static <T> EntityDataAccessor<T> defineId(Class<? extends Entity> owner, EntityDataSerializer<T> s) {
        return new EntityDataAccessor<>(nextId++);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(EntityDataAccessor<T> key) { return (T) values.get(key.id); }

    public <T> void set(EntityDataAccessor<T> key, T value) {
        if (!values.containsKey(key.id)) throw new IllegalArgumentException("Undefined data key " + key.id);
        values.put(key.id, value);
    }

    @Override public String toString() { return values.values().toString(); }

    public static final class Builder {
        private final Map<Integer, Object> values = new TreeMap<>();

        public <T> Builder define(EntityDataAccessor<T> key, T value) {
            values.put(key.id, value);
            return this;
        }

        public SynchedEntityData build() { return new SynchedEntityData(values); }
    }
}
