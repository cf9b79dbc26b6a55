// Stand-in for Minecraft's BuiltInRegistries (the game is not available here): the registries the mod adds to.
package net.minecraft.core.registries;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;

public final class BuiltInRegistries {
    private BuiltInRegistries() {}

    public static final Registry<SoundEvent> SOUND_EVENT = new MappedRegistry<>("sound_event");
    public static final Registry<EntityType<?>> ENTITY_TYPE = new MappedRegistry<>("entity_type");
}
