// Stand-in for Minecraft's Player (the game is not available here): a named living entity with an offline UUID.
package net.minecraft.world.entity.player;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final String name;

    protected Player(Level level, String name) {
        super(EntityType.PLAYER, level);
        this.name = name;
        // Every player gets the offline-mode UUID made from its name; a real player takes its UUID
        // from its game profile, which on an online-mode server comes from the account.
        setUUID(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)));
    }

    public static AttributeSupplier.Builder createAttributes() {
        return new AttributeSupplier.Builder().add(Attributes.MAX_HEALTH, 20.0).add(Attributes.MOVEMENT_SPEED, 0.1);
    }

    public String getName() { return name; }

    @Override public Component getDisplayName() { return Component.literal(name); }
}
