// Stand-in for Minecraft's Mob (the game is not available here): a living entity that walks where its navigation leads.
package net.minecraft.world.entity;

import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.level.Level;

public abstract class Mob extends LivingEntity {
    private final PathNavigation navigation;
    private boolean persistenceRequired;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        navigation = new PathNavigation(this);
        registerGoals();
    }

    public static AttributeSupplier.Builder createMobAttributes() {
        return new AttributeSupplier.Builder()
                .add(Attributes.MAX_HEALTH, 20.0)
                .add(Attributes.MOVEMENT_SPEED, 0.7)
                .add(Attributes.FOLLOW_RANGE, 16.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.0);
    }

    public void setPersistenceRequired() { persistenceRequired = true; }
    public PathNavigation getNavigation() { return navigation; }
    protected void registerGoals() {}
    public boolean removeWhenFarAway(double distSqr) { return !persistenceRequired; }
    public int getMaxHeadYRot() { return 40; }

    /**
     * Moves by navigation right after the base tick; no goal selectors or other AI run in this
     * stub.
     */
    @Override public void tick() {
        super.tick();
        navigation.tick();
    }
}
