// Stand-in for Minecraft's Level (the game is not available here): one flat world of placed blocks, light, time and entities.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class Level {
    /** Placed blocks; elsewhere stone below y 64 and air from y 64 up. */
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, Integer> lights = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    private int topY = 63;
    protected final Map<Integer, Entity> entities = new LinkedHashMap<>();
    protected final List<Player> players = new ArrayList<>();
    protected long dayTime;

    public long getDayTime() { return dayTime; }
    public void setDayTime(long t) { dayTime = t; }

    /**
     * Only 0 or 11 here, switching at 13000 and 23000; the game changes it gradually with sun and
     * weather.
     */
    public int getSkyDarken() {
        long t = dayTime % 24000;
        return t >= 13000 && t < 23000 ? 11 : 0;
    }

    public boolean isClientSide() { return !(this instanceof ServerLevel); }

    public int getSeaLevel() { return 63; }

    public Entity getEntity(int id) { return entities.get(id); }

    public List<Entity> getEntities() { return new ArrayList<>(entities.values()); }

    public void removeEntity(Entity e) { entities.remove(e.getId()); }

    public BlockState getBlockState(BlockPos pos) {
        BlockState s = blocks.get(pos);
        if (s != null) return s;
        return (pos.getY() < 64 ? Blocks.STONE : Blocks.AIR).defaultBlockState();
    }

    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        BlockPos p = pos.immutable();
        BlockState old = getBlockState(p);
        blocks.put(p, state);
        topY = Math.max(topY, p.getY());
        if (state.getBlock().lightEmission() > 0) lights.put(p, state.getBlock().lightEmission()); else lights.remove(p);
        if (old.getBlock() != state.getBlock()) {
            BlockEntity be = state.getBlock().newBlockEntity(p, state);
            if (be != null) blockEntities.put(p, be); else blockEntities.remove(p);
        }
        // Flag 2 sends the change to the clients, so the player sees it.
        if ((flags & 2) != 0) System.out.println("[block] " + p + " is now " + state);
        // Always true here; the game returns false for an unchanged state or a position outside
        // the world.
        return true;
    }

    public boolean removeBlock(BlockPos pos, boolean isMoving) {
        return setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
    }

    public BlockEntity getBlockEntity(BlockPos pos) { return blockEntities.get(pos); }

    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {}

    /** Block light: the largest emission less the Manhattan distance, at least 0. */
    public int getBrightness(LightLayer layer, BlockPos pos) {
        // Blocks in between and the layer argument are ignored here, unlike the game's propagated
        // light.
        int best = 0;
        for (Map.Entry<BlockPos, Integer> e : lights.entrySet()) {
            BlockPos l = e.getKey();
            int d = Math.abs(l.getX() - pos.getX()) + Math.abs(l.getY() - pos.getY()) + Math.abs(l.getZ() - pos.getZ());
            best = Math.max(best, e.getValue() - d);
        }
        return best;
    }

    /** True when every block above is air. */
    public boolean canSeeSky(BlockPos pos) {
        for (int y = pos.getY() + 1; y <= topY; y++)
            if (!getBlockState(new BlockPos(pos.getX(), y, pos.getZ())).isAir()) return false;
        return true;
    }

    /**
     * Only blocks count here; the game also checks entities and the world border.
     */
    public boolean noCollision(Entity entity, AABB box) {
        for (int x = (int) Math.floor(box.minX); x < box.maxX; x++)
            for (int y = (int) Math.floor(box.minY); y < box.maxY; y++)
                for (int z = (int) Math.floor(box.minZ); z < box.maxZ; z++) {
                    BlockPos p = new BlockPos(x, y, z);
                    if (!getBlockState(p).getCollisionShape(this, p).isEmpty()) return false;
                }
        return true;
    }

    /** Walks the ray in steps of 0.1; the first block with collision is the hit. */
    public BlockHitResult clip(ClipContext c) {
        // Sampling every 0.1 can miss corners that the game's exact grid walk hits.
        Vec3 d = c.to.subtract(c.from);
        int steps = (int) Math.ceil(d.length() / 0.1);
        for (int i = 0; i <= steps; i++) {
            Vec3 at = steps == 0 ? c.from : c.from.add(d.scale(i / (double) steps));
            BlockPos p = BlockPos.containing(at);
            if (!getBlockState(p).getCollisionShape(this, p).isEmpty()) return new BlockHitResult(HitResult.Type.BLOCK, at);
        }
        return new BlockHitResult(HitResult.Type.MISS, c.to);
    }

    /** A sound heard by each player; anonymous when the source is null. */
    public void playSound(Entity source, double x, double y, double z, SoundEvent sound, SoundSource src,
                          float volume, float pitch) {
        // All server players but the source hear it at any distance, unlike the game's range set
        // by volume.
        for (Player p : players) {
            if (p != source && p instanceof ServerPlayer sp)
                sp.connection.send(new ClientboundSoundPacket(BuiltInRegistries.SOUND_EVENT.wrapAsHolder(sound),
                        src, x, y, z, volume, pitch, 0L));
        }
    }

    public void playSound(Entity source, BlockPos pos, SoundEvent sound, SoundSource src, float volume, float pitch) {
        playSound(source, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, sound, src, volume, pitch);
    }

    /** A sound played on this client only. */
    public void playLocalSound(double x, double y, double z, SoundEvent sound, SoundSource src, float volume,
                               float pitch, boolean distanceDelay) {
        System.out.println(String.format(Locale.ROOT, "[client sound] %s (%s) at (%.1f, %.1f, %.1f) volume %.2f pitch %.2f",
                sound, src.name().toLowerCase(Locale.ROOT), x, y, z, volume, pitch));
    }
}
