// Stand-in for Minecraft's LivingEntity (the game is not available here): health from the type's attributes, effects, body and head rotation.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    public float yBodyRot, yBodyRotO, yHeadRot, yHeadRotO;
    private final AttributeSupplier attributes;
    private float health;
    private final Map<Holder<MobEffect>, MobEffectInstance> effects = new LinkedHashMap<>();

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        attributes = DefaultAttributes.getSupplier(type);
        if (attributes == null) throw new IllegalStateException("No default attributes for " + type);
        health = getMaxHealth();
    }

    public double getAttributeValue(Holder<Attribute> a) { return attributes.getValue(a); }
    public float getMaxHealth() { return (float) getAttributeValue(Attributes.MAX_HEALTH); }
    public float getHealth() { return health; }
    public void setHealth(float health) { this.health = Math.max(0, Math.min(health, getMaxHealth())); }

    @Override public void setYHeadRot(float yHeadRot) { this.yHeadRot = yHeadRot; }

    @Override public boolean isAlive() { return super.isAlive() && health > 0; }

    /**
     * Subtracts the full amount with no armour, invulnerability ticks or death handling: at zero
     * health it only prints that the entity died, which stays in the level while isAlive turns
     * false.
     */
    @Override public boolean hurtServer(ServerLevel level, DamageSource src, float amount) {
        if (!isAlive()) return false;
        setHealth(health - amount);
        System.out.println(String.format(Locale.ROOT, "[damage] %s took %.1f (%s), health %.1f",
                getDisplayName().getString(), amount, src, health));
        if (health <= 0) System.out.println("[entity] " + getDisplayName().getString() + " died");
        return true;
    }

    public boolean addEffect(MobEffectInstance e) {
        // A new instance replaces any old one of the same effect outright, where the real entity
        // merges them, keeping the stronger or longer one.
        effects.put(e.getEffect(), e);
        System.out.println("[effect] " + getDisplayName().getString() + " gets " + e);
        return true;
    }

    public boolean removeEffect(Holder<MobEffect> effect) { return effects.remove(effect) != null; }
    public boolean hasEffect(Holder<MobEffect> effect) { return effects.containsKey(effect); }
    public List<MobEffectInstance> getActiveEffects() { return new ArrayList<>(effects.values()); }

    protected void doPush(Entity e) {}

    @Override public void tick() {
        super.tick();
        yBodyRotO = yBodyRot;
        yHeadRotO = yHeadRot;
        for (Iterator<MobEffectInstance> it = effects.values().iterator(); it.hasNext(); ) {
            MobEffectInstance e = it.next();
            if (!e.tick()) {
                it.remove();
                System.out.println("[effect] " + getDisplayName().getString() + " is rid of " + e.getEffect().value());
            }
        }
    }
}
