/*
 * Static helpers that wrap the Minecraft calls the mod uses for effects, teleporting, damage,
 * overlay text, per-player sounds, darkness checks and sign text. Callers pick one of four effects
 * from a small enum, which is mapped to the matching effect holder before each effect call. Sounds
 * go out as a packet on a single player's connection, and damage is applied only when the entity
 * is in a server level.
 */
package com.ixterel.tenant;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.SignBlockEntity;
import net.minecraft.world.level.block.entity.SignText;
import net.minecraft.world.level.block.entity.SignTextSlot;

/** Thin version-compatibility shims around Minecraft APIs. */
public final class Compat {
    private Compat() {}

    /**
     * Only these four effects can be applied, removed or checked; the switch in effect() covers
     * each constant, so it needs no default branch.
     */
    public enum Effect { DARKNESS, BLINDNESS, SLOWNESS, NAUSEA }

    private static Holder<MobEffect> effect(Effect e) {
        return switch (e) {
            case DARKNESS -> MobEffects.DARKNESS;
            case BLINDNESS -> MobEffects.BLINDNESS;
            case SLOWNESS -> MobEffects.SLOWNESS;
            case NAUSEA -> MobEffects.NAUSEA;
        };
    }

    public static void addEffect(LivingEntity e, Effect effect, int ticks, int amp) {
        // ticks is the duration and amp the amplifier, where 0 is level I; the three false flags
        // make the effect non-ambient, with no particles and no HUD icon.
        e.addEffect(new MobEffectInstance(effect(effect), ticks, amp, false, false, false));
    }

    public static void removeEffect(LivingEntity e, Effect effect) {
        e.removeEffect(effect(effect));
    }

    public static boolean hasEffect(LivingEntity e, Effect effect) {
        return e.hasEffect(effect(effect));
    }

    public static void snapTo(Entity e, double x, double y, double z, float yaw, float pitch) {
        e.snapTo(x, y, z, yaw, pitch);
    }

    public static boolean hurt(Entity target, DamageSource src, float amount) {
        // The instanceof pattern short-circuits, so an entity in a client-side level is never hurt
        // and the call returns false.
        return target.level() instanceof ServerLevel sl && target.hurtServer(sl, src, amount);
    }

    public static void actionBar(ServerPlayer p, Component c) {
        p.sendOverlayMessage(c);
    }

    /** Plays an anonymous world sound (not from a block/entity source) to one player. */
    public static void playTo(ServerPlayer p, Holder<SoundEvent> s, SoundSource src,
                              double x, double y, double z, float volume, float pitch) {
        // The packet goes only to this player's connection, so nobody else hears the sound; the
        // seed is drawn from the player's own random source.
        p.connection.send(new ClientboundSoundPacket(s, src, x, y, z, volume, pitch, p.getRandom().nextLong()));
    }

    public static void playTo(ServerPlayer p, SoundEvent s, SoundSource src,
                              double x, double y, double z, float volume, float pitch) {
        // Wraps a plain sound event as a holder from the built-in registry, then uses the holder
        // overload.
        playTo(p, BuiltInRegistries.SOUND_EVENT.wrapAsHolder(s), src, x, y, z, volume, pitch);
    }

    /** True when the sky light has dropped enough to call it "night" in this level. */
    public static boolean isDark(Level level) {
        // Sky darkening values of 7 and above count as dark.
        return level.getSkyDarken() >= 7;
    }

    public static void setSignFront(SignBlockEntity sign, List<Component> lines) {
        // Four blank components, built fresh on each call.
        List<Component> empty = new ArrayList<>();
        for (int i = 0; i < 4; i++) empty.add(Component.empty());
        // The caller's lines become the first list, and the blank list is passed as the second;
        // the text is black and not glowing.
        SignText text = new SignText(lines, empty, DyeColor.BLACK, false);
        // Only the front slot is set.
        sign.setText(text, SignTextSlot.FRONT);
    }

    /** Current server level of a player. */
    public static ServerLevel level(ServerPlayer p) {
        return p.level();
    }
}
