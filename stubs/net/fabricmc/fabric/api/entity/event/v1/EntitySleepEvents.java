// Stand-in for Fabric API's EntitySleepEvents (Fabric is not available here): an entity wakes from its bed.
package net.fabricmc.fabric.api.entity.event.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;

public final class EntitySleepEvents {
    private EntitySleepEvents() {}

    public static final Event<StopSleeping> STOP_SLEEPING =
            new Event<>(ls -> (e, pos) -> ls.forEach(l -> l.onStopSleeping(e, pos)));

    @FunctionalInterface
    public interface StopSleeping { void onStopSleeping(LivingEntity entity, BlockPos sleepingPos); }
}
