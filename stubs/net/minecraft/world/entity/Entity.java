// Stand-in for Minecraft's Entity (the game is not available here): position, rotation, synched data and ticking only.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private static int nextId = 1;

    public enum RemovalReason { KILLED, DISCARDED }

    private int id = nextId++;
    private UUID uuid = UUID.randomUUID();
    private final EntityType<?> type;
    private final Level level;
    private double x, y, z;
    public double xo, zo;
    private float yRot, xRot;
    protected float yRotO;
    public float xRotO;
    public int tickCount;
    protected final SynchedEntityData entityData;
    protected final RandomSource random = RandomSource.create();
    private Vec3 deltaMovement = Vec3.ZERO;
    private RemovalReason removed;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        SynchedEntityData.Builder b = new SynchedEntityData.Builder();
        defineSynchedData(b);
        this.entityData = b.build();
    }

    protected void defineSynchedData(SynchedEntityData.Builder builder) {}

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public UUID getUUID() { return uuid; }
    public void setUUID(UUID uuid) { this.uuid = uuid; }
    public EntityType<?> getType() { return type; }
    public Level level() { return level; }
    public RandomSource getRandom() { return random; }
    public SynchedEntityData getEntityData() { return entityData; }

    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public double getEyeY() { return y + type.eyeHeight(); }
    public Vec3 position() { return new Vec3(x, y, z); }
    public Vec3 getEyePosition() { return new Vec3(x, getEyeY(), z); }
    public BlockPos blockPosition() { return BlockPos.containing(x, y, z); }

    public float getYRot() { return yRot; }
    public void setYRot(float yRot) { this.yRot = yRot; }
    public float getXRot() { return xRot; }
    public void setXRot(float xRot) { this.xRot = xRot; }
    public void setYHeadRot(float yHeadRot) {}

    /** The unit vector the entity looks along; yaw 0 faces +Z and 90 faces -X. */
    public Vec3 getViewVector(float partialTick) {
        // partialTick is ignored here, so the current rotation is used rather than one between
        // ticks. Example: yRot 90 and xRot 0 give yw = -π/2 and c = 1, so the vector is (-1, 0,
        // about 0).
        float p = xRot * Mth.DEG_TO_RAD, yw = -yRot * Mth.DEG_TO_RAD;
        float c = Mth.cos(p);
        return new Vec3(Mth.sin(yw) * c, -Mth.sin(p), Mth.cos(yw) * c);
    }

    public double distanceToSqr(Entity other) { return position().distanceToSqr(other.position()); }

    public void setPos(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }

    public void snapTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        xo = x; zo = z;
        this.yRot = yRot; this.xRot = xRot;
        yRotO = yRot; xRotO = xRot;
    }

    public AABB getBoundingBox() {
        double w = type.getWidth() / 2.0;
        return new AABB(x - w, y, z - w, x + w, y + type.getHeight(), z + w);
    }

    /** The stand-in world has no gravity, so there is nothing to turn off. */
    public void setNoGravity(boolean noGravity) {}
    public Vec3 getDeltaMovement() { return deltaMovement; }
    public void setDeltaMovement(Vec3 v) { deltaMovement = v; }

    public Component getDisplayName() { return Component.literal(type.toString()); }
    public DamageSources damageSources() { return new DamageSources(); }

    /**
     * Ignores the hit and returns false here; LivingEntity overrides it to take health.
     */
    public boolean hurtServer(ServerLevel level, DamageSource src, float amount) { return false; }

    public boolean isAlive() { return removed == null; }
    public boolean isRemoved() { return removed != null; }

    public void discard() { remove(RemovalReason.DISCARDED); }

    public void remove(RemovalReason reason) {
        if (removed != null) return;
        removed = reason;
        level.removeEntity(this);
        System.out.println("[entity] " + this + " is gone (" + reason.name().toLowerCase(java.util.Locale.ROOT) + ")");
    }

    /**
     * Only stores the previous position and rotation and counts ticks; it neither applies
     * deltaMovement nor runs the real base tick's fire and fluid handling.
     */
    public void tick() {
        xo = x; zo = z;
        yRotO = yRot; xRotO = xRot;
        tickCount++;
    }

    public boolean shouldBeSaved() { return true; }
    public boolean isPushable() { return false; }
    public boolean isPushedByFluid() { return true; }
    public void checkDespawn() {}

    @Override public String toString() { return type + " #" + id + " at " + position(); }
}
