// Stand-in for Minecraft's EntityType (the game is not available here): an entity kind's id, size and eye height.
package net.minecraft.world.entity;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    public static final EntityType<Player> PLAYER =
            new EntityType<>(null, 0.6f, 1.8f, 1.62f, Identifier.withDefaultNamespace("player"));

    private final EntityFactory<T> factory;
    private final float width, height, eyeHeight;
    private final Identifier id;

    private EntityType(EntityFactory<T> factory, float width, float height, float eyeHeight, Identifier id) {
        this.factory = factory;
        this.width = width;
        this.height = height;
        this.eyeHeight = eyeHeight;
        this.id = id;
    }

    public float getWidth() { return width; }
    public float getHeight() { return height; }
    public float eyeHeight() { return eyeHeight; }

    @Override public String toString() { return id.toString(); }

    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private float width = 0.6f, height = 1.8f;

        private Builder(EntityFactory<T> factory) { this.factory = factory; }

        /**
         * The category is dropped here, unlike the real builder, which keeps it.
         */
        public static <T extends Entity> Builder<T> of(EntityFactory<T> factory, MobCategory cat) { return new Builder<>(factory); }

        public Builder<T> sized(float width, float height) {
            this.width = width;
            this.height = height;
            return this;
        }

        /**
         * These three settings are accepted and dropped; the real builder records tracking range,
         * fire immunity and whether entities of the type are saved.
         */
        public Builder<T> clientTrackingRange(int range) { return this; }
        public Builder<T> fireImmune() { return this; }
        public Builder<T> noSave() { return this; }

        /** The eye sits at 85% of the height. */
        public EntityType<T> build(ResourceKey<EntityType<?>> key) {
            return new EntityType<>(factory, width, height, height * 0.85f, key.location());
        }
    }
}
