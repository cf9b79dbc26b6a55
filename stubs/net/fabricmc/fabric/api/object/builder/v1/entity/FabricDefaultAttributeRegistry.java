// Stand-in for Fabric API's FabricDefaultAttributeRegistry (Fabric is not available here): gives an entity type its default attributes.
package net.fabricmc.fabric.api.object.builder.v1.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;

public final class FabricDefaultAttributeRegistry {
    private FabricDefaultAttributeRegistry() {}

    public static void register(EntityType<? extends LivingEntity> type, AttributeSupplier.Builder attrs) {
        // A second registration throws here, while Fabric replaces the earlier attributes.
        if (DefaultAttributes.getSupplier(type) != null)
            throw new IllegalStateException("Attributes of " + type + " are already registered");
        DefaultAttributes.put(type, attrs.build());
    }
}
