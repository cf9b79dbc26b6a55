// Stand-in for Minecraft's ResourceKey (the game is not available here): a registry name and an id.
package net.minecraft.resources;

import net.minecraft.core.Registry;

public final class ResourceKey<T> {
    private final Identifier registry;
    private final Identifier location;

    private ResourceKey(Identifier registry, Identifier location) {
        this.registry = registry;
        this.location = location;
    }

    public static <T> ResourceKey<Registry<T>> createRegistryKey(Identifier name) {
        return new ResourceKey<>(Identifier.withDefaultNamespace("root"), name);
    }

    /**
     * New keys each call, equal only to themselves; Minecraft interns, reusing one per id.
     */
    public static <T> ResourceKey<T> create(ResourceKey<? extends Registry<T>> registry, Identifier id) {
        return new ResourceKey<>(registry.location, id);
    }

    public Identifier location() { return location; }

    @Override public String toString() { return "ResourceKey[" + registry + " / " + location + "]"; }
}
