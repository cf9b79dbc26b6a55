/*
 * Spawns the Tenant through sighting triggers and ticks the world to follow it. It checks that
 * each sighting spawns in its own state, that a watched Tenant vanishes, and that a stalker turns
 * into a chase ending in a jumpscare, or vanishes at stage 3. It also covers removal at the end of
 * the lifetime or when Dev is out of reach, and the anger and laugh after a hit. The last test
 * checks what waking in bed adds. Game.sighting retries until a spot is found, and Game.tickUntil
 * ticks one at a time toward a state.
 */
package com.ixterel.tenant.haunt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixterel.tenant.Compat;
import com.ixterel.tenant.Game;
import com.ixterel.tenant.TenantConfig;
import com.ixterel.tenant.entity.TenantEntity;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.minecraft.client.main.Main;

/** The Tenant's sightings, spawned from the launcher and played out over ticks. */
class SightingTest {
    @BeforeEach
    void start() {
        Game.fresh();
        Game.run("/tenant stage Dev 4", "time night");
    }

    @Test
    void eachSightingSpawnsTheTenantInItsState() {
        for (int x = -12; x <= 12; x += 2) Game.run("fill " + x + " 64 10 " + x + " 67 10 stone");
        assertEquals(TenantEntity.WATCH, Game.sighting("watch").state());
        assertEquals(TenantEntity.PEEK, Game.sighting("peek").state());
        assertEquals(TenantEntity.STALK, Game.sighting("stalk").state());
        assertEquals(TenantEntity.CHASE, Game.sighting("chase").state());
        assertEquals(TenantEntity.BEHIND, Game.sighting("behind").state());
        assertEquals(TenantEntity.JUMPSCARE, Game.sighting("jumpscare").state());
        // Crouch is tried from the centre of the closed room, and bedside from beside the bed at
        // (10, 64, 16), after the crouching Tenant has been discarded.
        Game.room();
        Game.run("tp 13.5 64 13.5 0 0");
        assertEquals(TenantEntity.CROUCH, Game.sighting("crouch").state());
        Game.run("tp 11.5 64 14.5 0 0");
        HauntDirector.get().activeTenant(Main.dev).discard();
        assertEquals(TenantEntity.BEDSIDE, Game.sighting("bedside").state());
    }

    @Test
    void aWatchedTenantVanishes() {
        TenantEntity t = Game.sighting("watch");
        // Once Dev has looked at it, the watcher must be removed within 100 ticks.
        Game.run("tick 5", "look");
        assertTrue(Game.tickUntil(t, -1, 100));
    }

    @Test
    void aStalkerBecomesAChaseThatEndsInAJumpscareLeavingOneHealth() {
        // The damage of 40 would be lethal, yet health ends at exactly 1, with Darkness and
        // Slowness applied. After jumpscareCanKill is switched on, the next jumpscare kills within
        // 10 ticks.
        TenantConfig.get().jumpscareDamage = 40;
        TenantEntity t = Game.sighting("stalk");
        assertTrue(Game.tickUntil(t, TenantEntity.CHASE, 200));
        assertTrue(Game.tickUntil(t, TenantEntity.JUMPSCARE, 200));
        Game.run("tick 10");
        assertEquals(1.0f, Main.dev.getHealth());
        assertTrue(Compat.hasEffect(Main.dev, Compat.Effect.DARKNESS) && Compat.hasEffect(Main.dev, Compat.Effect.SLOWNESS));
        TenantConfig.get().jumpscareCanKill = true;
        assertTrue(Game.trigger("jumpscare").contains("[chat] Triggered"));
        assertTrue(Game.run("tick 10").contains("[entity] Dev died"));
    }

    @Test
    void aStalkerWithoutAChaseVanishesAtNineBlocks() {
        // At stage 3 the stalker never chases; it reaches VANISH while still closer than 9 blocks.
        Game.run("/tenant stage Dev 3");
        TenantEntity t = Game.sighting("stalk");
        assertTrue(Game.tickUntil(t, TenantEntity.VANISH, 200));
        assertTrue(Math.sqrt(t.distanceToSqr(Main.dev)) < 9);
    }

    @Test
    void theTenantGoesWhenItsLifetimeEndsOrDevIsOutOfReach() {
        TenantEntity far = Game.sighting("watch");
        // 300 blocks away, the watcher is removed within 30 ticks. A second watcher left alone
        // reaches VANISH within 1390 ticks, and neither leaves with the vanish sound.
        String out = Game.run("tp 300 64 0");
        assertTrue(Game.tickUntil(far, -1, 30));
        Game.run("tp 0.5 64 0.5 0 0");
        TenantEntity old = Game.sighting("watch");
        assertTrue(Game.tickUntil(old, TenantEntity.VANISH, 1390));
        assertFalse((out + Game.run("tick 20")).contains("thetenant:vanish"), "both leave silently");
    }

    @Test
    void hittingTheTenantAngersItAndALaughFollows() {
        Game.sighting("watch");
        String out = Game.run("hit");
        // A hit plays growl and vanish and sets anger to 1. The laugh comes after tick 39 and
        // within 100 ticks in all.
        assertTrue(out.contains("thetenant:growl") && out.contains("thetenant:vanish"), out);
        assertEquals(1, HauntDirector.get().state(Main.dev).anger);
        assertFalse(Game.run("tick 39").contains("thetenant:laugh"));
        assertTrue(Game.run("tick 61").contains("thetenant:laugh"));
    }

    @Test
    void wakingInTheMorningAddsProgressAndMayBringAMessageOrTheBedside() {
        Game.room();
        Game.run("tp 11.5 64 14.5 0 0");
        String out = "";
        for (int i = 0; i < 12; i++) {
            long before = HauntDirector.get().state(Main.dev).playTicks;
            // Each sleep adds 6000 ticks on top of the 40 ticked; after 12 nights there must be an
            // action-bar message and at least one sighting.
            out += Game.run("sleep 10 64 16", "tick 40");
            assertEquals(before + 6000 + 40, HauntDirector.get().state(Main.dev).playTicks);
        }
        assertTrue(out.contains("[actionbar] ") && HauntDirector.get().state(Main.dev).sightings > 0, out);
    }
}
