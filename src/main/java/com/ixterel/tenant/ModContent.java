/*
 * Registers twenty sound events and the Tenant entity type, then attaches the entity's default
 * attributes. Every field is a public static that stays null until register() runs. register()
 * must therefore run before any other code reads these fields. Each sound is registered under an
 * id built by TheTenant.id from its name, and the registry holder is kept.
 */
package com.ixterel.tenant;

import com.ixterel.tenant.entity.TenantEntity;

import net.fabricmc.fabric.api.object.builder.v1.entity.FabricDefaultAttributeRegistry;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;

/** Registers the Tenant entity and the mod's sound events. */
public final class ModContent {
    /**
     * Null until register() assigns it.
     */
    public static EntityType<TenantEntity> TENANT;

    public static Holder<SoundEvent> BREATH, GROWL, BONE_CRACK, STEP, CRAWL, KNOCK;
    public static Holder<SoundEvent> WHISPER, WHISPER_WORDS, I_SEE_YOU, SCREAM_DISTANT, VANISH, MUSIC_BOX;
    public static Holder<SoundEvent> LAUGH, JUMPSCARE, STING, DRONE;
    public static Holder<SoundEvent> HEARTBEAT, STATIC, TINNITUS, CHASE;

    private ModContent() {}

    public static void register() {
        BREATH = sound("breath");
        GROWL = sound("growl");
        BONE_CRACK = sound("bone_crack");
        STEP = sound("step");
        CRAWL = sound("crawl");
        KNOCK = sound("knock");
        WHISPER = sound("whisper");
        WHISPER_WORDS = sound("whisper_words");
        I_SEE_YOU = sound("i_see_you");
        SCREAM_DISTANT = sound("scream_distant");
        VANISH = sound("vanish");
        MUSIC_BOX = sound("music_box");
        LAUGH = sound("laugh");
        JUMPSCARE = sound("jumpscare");
        STING = sound("sting");
        DRONE = sound("drone");
        HEARTBEAT = sound("heartbeat");
        STATIC = sound("static");
        TINNITUS = sound("tinnitus");
        CHASE = sound("chase");

        // The same id is used for the registry entry and for the resource key passed to build(),
        // so the two stay matched.
        Identifier id = TheTenant.id("tenant");
        // Hitbox is 0.7 wide and 2.75 tall, with a client tracking range of 16 chunks. The entity
        // is immune to fire, and noSave keeps it out of saved chunk data, so it does not come back
        // after the chunk is unloaded.
        EntityType.Builder<TenantEntity> b = EntityType.Builder.of(TenantEntity::new, MobCategory.MISC)
                .sized(0.7f, 2.75f)
                .clientTrackingRange(16)
                .fireImmune()
                .noSave();
        TENANT = Registry.register(BuiltInRegistries.ENTITY_TYPE, id,
                b.build(ResourceKey.create(Registries.ENTITY_TYPE, id)));
        // Runs after the type is registered, because it needs the registered TENANT and the
        // attribute set from TenantEntity.createAttributes().
        FabricDefaultAttributeRegistry.register(TENANT, TenantEntity.createAttributes());
    }

    /**
     * Creates a variable-range sound event with the same id it is registered under, and returns
     * the holder that the fields store.
     */
    private static Holder<SoundEvent> sound(String name) {
        Identifier id = TheTenant.id(name);
        return Registry.registerForHolder(BuiltInRegistries.SOUND_EVENT, id,
                SoundEvent.createVariableRangeEvent(id));
    }
}
